/*
 * Checks sign-in and the score, achievement and screen calls of JniHelperInstance against
 * AppActivity's GoogleApiClient. The assertions read the client's recorded scores, unlocked set
 * and step counts. Sign-in succeeds only when a Google account exists, so launchSignedIn adds one
 * before building the activity; CloudSaveTest reuses it and goOffline. Failures are checked
 * through ShadowJniHelper.calls, the log of native callbacks that @Before empties.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.raldatra.jnihelper.ShadowJniHelper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

// Sign-in, scores, achievements and their screens, through JniHelperInstance's statics.
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

    @Before
    public void clearNativeCalls() {
        ShadowJniHelper.calls.clear();
    }

    static void addGoogleAccount() {
        // A com.google account is what lets sign-in succeed in these tests; without one, launch
        // ends in the error toast.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("player@example.com", "com.google"));
    }

    /**
     * By the time setup() returns, sign-in has completed.
     */
    static AppActivity launchSignedIn() {
        addGoogleAccount();
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    static void goOffline(AppActivity activity) {
        // With no active network, isInternetConnected turns false, and these calls treat that as
        // offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void signInAtLaunchStoresItAndSignInGameCenterSignsInAgain() {
        AppActivity activity = launchSignedIn();
        assertTrue(activity.isSignedIn());
        assertTrue(activity.getSharedPreferences("appData", Context.MODE_PRIVATE).getBoolean("GPGS_INITIALIZED", false));

        // signInGameCenter must sign in again after signOut.
        activity.signOut();
        JniHelperInstance.signInGameCenter();
        assertTrue(activity.isSignedIn());
    }

    @Test
    public void signInWithoutGoogleAccountFailsWithToast() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertFalse(activity.isSignedIn());
        // The toast text is compared exactly, spelling included, so changing the message breaks
        // this test.
        assertEquals("error occured! please try again to sign in google play service.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateLeaderboardSubmitsOnlineScoresWithAnId() {
        AppActivity activity = launchSignedIn();
        GoogleApiClient client = activity.getApiClient();

        JniHelperInstance.updateLeaderboard("lb_stage", 120);
        JniHelperInstance.updateLeaderboard("lb_zero", 0);
        JniHelperInstance.updateLeaderboard("", 50);
        // Example: of 120 for lb_stage, 0 for lb_zero and 50 under an empty id, only the first is
        // submitted, stored as a long.
        assertEquals(Collections.singletonMap("lb_stage", 120L), client.scores);

        goOffline(activity);
        JniHelperInstance.updateLeaderboard("lb_offline", 10);
        assertFalse(client.scores.containsKey("lb_offline"));
        // An offline score is dropped with no native failure callback, unlike the screens below.
        assertTrue(ShadowJniHelper.calls.isEmpty());
    }

    @Test
    public void signedOutScoreWaitsForSignInOnceSignInHasSucceeded() {
        AppActivity activity = launchSignedIn();
        GoogleApiClient client = activity.getApiClient();
        activity.signOut();

        JniHelperInstance.updateLeaderboard("lb_stage", 300);
        // Signed out, updateLeaderboard signs in first and then submits the held score.
        assertTrue(activity.isSignedIn());
        assertEquals(Long.valueOf(300), client.scores.get("lb_stage"));

        // The replayed request is cleared: a later sign-in submits nothing again.
        client.scores.clear();
        activity.signOut();
        JniHelperInstance.signInGameCenter();
        assertTrue(client.scores.isEmpty());
    }

    @Test
    public void signedOutScoreIsDroppedWhenSignInNeverSucceeded() {
        // A first launch with no account, so sign-in has never succeeded when the second launch
        // starts. There, the score is neither submitted nor held for later.
        Robolectric.buildActivity(AppActivity.class).setup();   // first launch, no Google account
        addGoogleAccount();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        JniHelperInstance.updateLeaderboard("lb_stage", 120);
        assertFalse(activity.isSignedIn());
        assertTrue(activity.getApiClient().scores.isEmpty());
    }

    @Test
    public void achievementsAreUnlockedAndIncremented() {
        GoogleApiClient client = launchSignedIn().getApiClient();

        JniHelperInstance.unlockAchievement("ach_first");
        JniHelperInstance.incrementAchievement("ach_steps", 3);
        JniHelperInstance.incrementAchievement("ach_steps", 3);
        assertEquals(Collections.singleton("ach_first"), client.unlocked);
        // Example: two increments of 3 leave 6 steps recorded for ach_steps.
        assertEquals(Integer.valueOf(6), client.steps.get("ach_steps"));
    }

    @Test
    public void screensOpenSignedInAndFailOffline() {
        AppActivity activity = launchSignedIn();
        ShadowActivity shadow = shadowOf(activity);

        JniHelperInstance.showLeaderboard();
        ShadowActivity.IntentForResult leaderboards = shadow.getNextStartedActivityForResult();
        assertEquals(Games.LeaderboardsApi.ACTION_SHOW_LEADERBOARDS, leaderboards.intent.getAction());
        assertEquals(50001, leaderboards.requestCode);
        // The screen's result goes to the game helper: the user signed out there.
        shadow.receiveResult(leaderboards.intent, GameHelper.RESULT_RECONNECT_REQUIRED, null);
        assertFalse(activity.isSignedIn());

        // Signed out: sign-in starts and the screen opens once it succeeds.
        JniHelperInstance.showAchievements();
        assertTrue(activity.isSignedIn());
        ShadowActivity.IntentForResult achievements = shadow.getNextStartedActivityForResult();
        assertEquals(Games.AchievementsApi.ACTION_SHOW_ACHIEVEMENTS, achievements.intent.getAction());
        assertEquals(50001, achievements.requestCode);

        goOffline(activity);
        JniHelperInstance.showLeaderboard();
        JniHelperInstance.showAchievements();
        // Offline, each screen call reports -1 to the native side once and opens nothing.
        assertEquals(Arrays.asList("nativeActionFailResult[-1]", "nativeActionFailResult[-1]"), ShadowJniHelper.calls);
        // null means no further activity was started for a result.
        assertEquals(null, shadow.getNextStartedActivityForResult());
    }
}
