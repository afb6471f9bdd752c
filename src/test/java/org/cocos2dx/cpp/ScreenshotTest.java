/*
 * Checks saveImage in three cases. With write permission granted, a decodable PNG of the given
 * name appears under MoonGarden in external storage, the media scanner is told of it, and sharing
 * starts a chooser around an image/png send intent. Without the permission, it is requested with
 * code 1000 and the save follows the grant. With a rationale due, a dialog appears whose positive
 * button opens the app's settings page. Each test starts with storage marked mounted and two 4x4
 * PNGs in the app's files folder.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

// Saving and sharing a screenshot, and the save kept for a granted permission.
@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private AppActivity activity;

    @Before
    public void launchWithAnImage() throws Exception {
        // Storage is marked mounted before the activity starts, so any check of the storage state
        // finds it writable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        for (String name : new String[] {"shot1.png", "shot2.png"}) {
            FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), name));
            // A 4x4 bitmap is enough for a valid PNG, and the quality of 100 is ignored because
            // PNG is lossless.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
    }

    private static File saved(String name) {
        return new File(Environment.getExternalStorageDirectory(), "MoonGarden/" + name);
    }

    @Test
    public void saveImageWritesThePngAndSharesIt() {
        // The permission is granted before the call, so saveImage writes at once instead of
        // asking.
        shadowOf(activity.getApplication()).grantPermissions(WRITE);

        JniHelperInstance.saveImage("shot1.png", false);
        File file = saved("shot1.png");
        assertNotNull(BitmapFactory.decodeFile(file.getPath()));
        Intent scan = shadowOf(activity).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
        // With share false, no activity is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        JniHelperInstance.saveImage("shot2.png", true);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(saved("shot2.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void missingPermissionIsRequestedAndTheSaveRedoneWhenGranted() {
        JniHelperInstance.saveImage("shot1.png", false);
        // The request must carry code 1000, the same code that is fed back to
        // onRequestPermissionsResult below.
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(saved("shot1.png").exists());

        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        // Android would call this after the user answers; here the grant is recorded first and
        // then the result is delivered by hand.
        activity.onRequestPermissionsResult(1000, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(saved("shot1.png").exists());
    }

    @Test
    public void dueRationaleShowsTheDialogAndYesOpensTheAppSettings() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);

        JniHelperInstance.saveImage("shot1.png", false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Permission!", shadowOf(dialog).getTitle());
        assertFalse(saved("shot1.png").exists());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog delivers its button listener through a message on the main looper, so idle
        // runs it before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
