/*
 * Checks the rewarded-video path that JniHelperInstance.showAds drives, and what AppActivity does
 * when it is destroyed. Each test starts with an empty native call log and a freshly set-up
 * AppActivity. It reads the private _rewardedVideoAd by reflection and idles the main looper
 * wherever a load must complete.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvotor.HeroesOnline.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.raldatra.jnihelper.ShadowJniHelper;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

// Rewarded video ads, and shutdown.
@RunWith(RobolectricTestRunner.class)
public class AdsAndShutdownTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void launch() {
        ShadowJniHelper.calls.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    private RewardedVideoAd ad() {
        // Reads the private field by name, so renaming it in AppActivity breaks these tests.
        return ReflectionHelpers.getField(activity, "_rewardedVideoAd");
    }

    @Test
    public void firstShowAdsStartsLoadingAndReportsZero() {
        JniHelperInstance.showAds();
        assertEquals(activity.getString(R.string.admob_app_id), MobileAds.applicationId);
        assertEquals(activity.getString(R.string.admob_reward_ad_id), ad().adUnitId);
        // No ad has loaded on the first call. It sets the app and unit ids from resources, starts
        // a load and reports 0 at once.
        assertEquals(Arrays.asList("nativeShowAdsResult[0]"), ShadowJniHelper.calls);
    }

    @Test
    public void loadedAdRewardsAndTheNextOneIsRequested() {
        JniHelperInstance.showAds();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowJniHelper.calls.clear();

        JniHelperInstance.showAds();
        JniHelperInstance.showAds();   // the next ad has not loaded yet
        // Example: after the looper idles, the loaded ad yields 10. A call right after yields 0
        // because its replacement is still loading, and idling again finishes that load.
        assertEquals(Arrays.asList("nativeShowAdsResult[10]", "nativeShowAdsResult[0]"), ShadowJniHelper.calls);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad().isLoaded());
    }

    @Test
    public void pauseAndResumeReachTheAdOnceItExists() {
        // A pause and resume before any ad exists must not fail.
        controller.pause().resume();
        JniHelperInstance.showAds();
        controller.pause();
        assertTrue(ad().paused);
        controller.resume();
        assertFalse(ad().paused);
    }

    @Test
    public void shutdownDestroysTheAdTellsTheNativeSideAndDisposesTheStore() {
        JniHelperInstance.showAds();
        JniHelperInstance.initInAppStore();
        ShadowJniHelper.calls.clear();

        // Destroy must destroy the ad, send nativeOnDestroy and clear InAppManager's helper, so a
        // later initInAppStore sets up again.
        controller.pause().stop().destroy();
        assertTrue(ad().destroyed);
        assertEquals(Arrays.asList("nativeOnDestroy[]"), ShadowJniHelper.calls);
        assertNull(InAppManager.INSTANCE._helper);
    }
}
