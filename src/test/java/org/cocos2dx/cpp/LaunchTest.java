/*
 * Launches AppActivity the way Android does and checks what it leaves in place: the window flag,
 * the volume stream, the static activity references and the stored preferences. It also drives
 * device statics that JniHelperInstance inherits from JniHelper, plus a static callback into the
 * native side. Results are read from Robolectric shadows and ShadowJniHelper.calls.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.view.WindowManager;

import com.raldatra.jnihelper.JniHelper;
import com.raldatra.jnihelper.ShadowJniHelper;
import com.tnkfactory.ad.cocos2dx.TnkAdCocos2dxPlugin;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

// Launch (also the README's start command), vibrate, web page, quit, internet check and a callback to the native side.
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void clearNativeCalls() {
        ShadowJniHelper.calls.clear();
    }

    @Test
    public void launch() throws Exception {
        // As Android launches the app: the launcher activity that the manifest declares.
        Application app = RuntimeEnvironment.getApplication();
        // A manifest without a launcher activity makes resolveActivity return null, and the next
        // line fails.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, launcher.activityInfo.name);
        // Built from the resolved class name with the launch intent and then cast, so the launcher
        // must be AppActivity.
        AppActivity activity = (AppActivity) Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();

        boolean keepScreenOn = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
        SharedPreferences prefs = activity.getSharedPreferences("appData", Context.MODE_PRIVATE);
        // Printed for reading in the test log; the checks follow.
        System.out.println("Launched " + launcher.activityInfo.name + ": resumed " + activity.getWindow().getDecorView().isShown()
                + ", keep-screen-on " + keepScreenOn + ", volume stream " + activity.getVolumeControlStream()
                + ", JniHelper owner " + JniHelper.getOwnerActivity() + ", prefs appData " + prefs.getAll()
                + ", game helper set up " + (activity._gameHelper != null) + ", toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        assertTrue(keepScreenOn);
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        assertSame(activity, JniHelper.getOwnerActivity());
        assertSame(activity, UnityAdsJNI.activity);
        assertSame(activity, TnkAdCocos2dxPlugin.currentActivity);
        // FIRST_LAUNCHING is cleared once the first launch has run.
        assertFalse(prefs.getBoolean("FIRST_LAUNCHING", true));
        // A first launch sets up the game helper even though no Google account exists in this
        // test.
        assertNotNull(activity._gameHelper);

        // A later launch, sign-in never having succeeded (no Google account): no helper at launch.
        assertNull(Robolectric.buildActivity(AppActivity.class).setup().get()._gameHelper);
    }

    @Test
    public void deviceCallsFromTheNativeSide() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));

        // Example: vibrate(300) leaves the vibrator running for 300 ms until cancelVibrate; both
        // are JniHelper's own statics.
        JniHelperInstance.vibrate(300);
        assertTrue(vibrator.isVibrating());
        assertEquals(300, vibrator.getMilliseconds());
        JniHelperInstance.cancelVibrate();
        assertFalse(vibrator.isVibrating());

        // loadWeb starts an ACTION_VIEW intent with the address as its data.
        JniHelperInstance.loadWeb("https://example.com/notice");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/notice", web.getDataString());

        assertTrue(JniHelperInstance.isInternetConnected());
        // Clearing the active network is what turns the check false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(JniHelperInstance.isInternetConnected());

        JniHelperInstance.appFinish();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callbackReachesTheNativeSide() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // A static on JniHelper itself; the constant reaches the native side as -1.
        JniHelper.handleActionFailResult(AppActivity.ACTION_FAIL_RESULT_INTERNET_NOT_CONNECTED);
        assertEquals(Arrays.asList("nativeActionFailResult[-1]"), ShadowJniHelper.calls);
    }
}
