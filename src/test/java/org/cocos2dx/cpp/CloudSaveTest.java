/*
 * Drives cloud save and load through JniHelperInstance on a signed-in AppActivity from
 * GameServicesTest. The checks read the stored snapshot bytes and the calls made to the native
 * side. AsyncTask work runs inline and its results are posted to the main looper, so each test
 * runs runPostedWork before asserting. Loading goes through the snapshot picker, whose request the
 * test answers with a chosen SnapshotMetadata.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.Snapshots;
import com.belvotor.HeroesOnline.R;
import com.raldatra.jnihelper.ShadowJniHelper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

// Cloud save and load through Play Games snapshots.
@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest {
    /**
     * Three arbitrary bytes; the load test expects them back as [7, 1, 42].
     */
    private static final byte[] DATA = {7, 1, 42};

    @Before
    public void setUp() {
        ShadowJniHelper.calls.clear();
        // AsyncTask work runs as it is started; its onPostExecute waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void runPostedWork() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Leaves one snapshot named "snapshot" holding DATA, for tests that load it back.
     */
    static AppActivity launchAndSave() {
        AppActivity activity = GameServicesTest.launchSignedIn();
        JniHelperInstance.saveData(DATA);
        runPostedWork();
        return activity;
    }

    @Test
    public void saveDataWritesTheSnapshot() {
        AppActivity activity = launchAndSave();
        assertArrayEquals(DATA, activity.getApiClient().snapshots.get("snapshot"));
        assertEquals(Arrays.asList("nativeSaveDataOk[]"), ShadowJniHelper.calls);
    }

    @Test
    public void saveDataSignedOutSavesAfterSignInAndOfflineFails() {
        AppActivity activity = GameServicesTest.launchSignedIn();
        GoogleApiClient client = activity.getApiClient();
        activity.signOut();
        // Signed out, the save signs in again first and then writes.
        JniHelperInstance.saveData(DATA);
        runPostedWork();
        assertTrue(activity.isSignedIn());
        assertArrayEquals(DATA, client.snapshots.get("snapshot"));

        ShadowJniHelper.calls.clear();
        client.snapshots.clear();
        // Offline, the save is refused before anything is written, and the native side receives
        // ACTION_FAIL_RESULT_INTERNET_NOT_CONNECTED, which LaunchTest shows arriving as -1.
        GameServicesTest.goOffline(activity);
        JniHelperInstance.saveData(DATA);
        runPostedWork();
        assertTrue(client.snapshots.isEmpty());
        assertEquals(Arrays.asList("nativeActionFailResult[-1]"), ShadowJniHelper.calls);
    }

    @Test
    public void loadDataReturnsThePickedSnapshot() {
        AppActivity activity = launchAndSave();
        ShadowJniHelper.calls.clear();

        JniHelperInstance.loadData();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Snapshots.ACTION_SELECT_SNAPSHOT, picker.intent.getAction());
        // pick answers this exact request, so the request code seen here is the one the result
        // comes back with.
        assertEquals(9002, picker.requestCode);

        pick(activity, picker, "snapshot");
        // A progress dialog with the loading_from_cloud text is up while the snapshot is read, and
        // it closes once the posted work runs.
        ShadowProgressDialog loading = shadowOf((android.app.ProgressDialog) ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.loading_from_cloud), loading.getMessage());

        runPostedWork();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The loaded bytes reach nativeLoadDataResult unchanged.
        assertEquals(Collections.singletonList("nativeLoadDataResult[[7, 1, 42]]"), ShadowJniHelper.calls);
    }

    @Test
    public void pickedSnapshotThatDoesNotExistIsNotLoaded() {
        AppActivity activity = GameServicesTest.launchSignedIn();
        JniHelperInstance.loadData();
        // A name with no saved snapshot: the load shows an error toast and makes no native call.
        pick(activity, shadowOf(activity).getNextStartedActivityForResult(), "missing");
        runPostedWork();
        assertEquals("Error: Snapshot not found", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowJniHelper.calls.isEmpty());
    }

    private static void pick(AppActivity activity, ShadowActivity.IntentForResult picker, String name) {
        // Sets the same extra the Play Games picker returns, so AppActivity reads it as a real
        // selection.
        Intent result = new Intent().putExtra(Snapshots.EXTRA_SNAPSHOT_METADATA, new SnapshotMetadata(name));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
    }
}
