/*
 * Forwards calls from the native side to AppActivity and to the in-app, push and notice managers.
 * Game-services, ad and image calls build any GameServicesArg on the calling thread, each request
 * with its own fixed reqType, and post the AppActivity method through runOnUiThread. The in-app,
 * push, notice and internet-check calls run on the caller's thread instead. Every static reaches
 * the activity through JniHelper's _activity, so none works until that field holds the
 * AppActivity.
 */
package org.cocos2dx.cpp;

import com.belvotor.HeroesOnline.BuildConfig;
import com.raldatra.jnihelper.JniHelper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The JniHelper that the native side calls. Each static here hides JniHelper's default of the same
 * signature and hands the call to the class that implements it, on the UI thread where that class
 * touches the UI. The statics that no class implements keep JniHelper's defaults.
 */
public class JniHelperInstance extends JniHelper {

    public JniHelperInstance(AppActivity activity, Cocos2dxGLSurfaceView glView) {
        super(activity, glView);
    }

    /**
     * The cast throws ClassCastException unless JniHelper's activity is an AppActivity. It is read
     * on every call, so a posted task uses whichever activity is stored when it runs.
     */
    private static AppActivity app() {
        return (AppActivity) _activity;
    }

    /**
     * Activity.runOnUiThread runs the action at once on the UI thread and queues it from any other
     * thread, so a call from the game thread returns before its work is done.
     */
    private static void runOnUiThread(Runnable action) {
        _activity.runOnUiThread(action);
    }

    /*** gameCenter API **/
    public static void signInGameCenter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A call while already signed in does nothing.
                if (!app().isSignedIn()) {
                    app().beginUserInitiatedSignIn();
                }
            }
        });
    }

    public static void updateLeaderboard(String leaderboardId, int score) {
        final GameServicesArg arg = new GameServicesArg(2, leaderboardId, score, null);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app().updateScore(arg);
            }
        });
    }

    public static void showLeaderboard() {
        final GameServicesArg arg = new GameServicesArg(5, "", 0, null);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app().showLeaderboard(arg);
            }
        });
    }

    /*** achievement API */
    public static void unlockAchievement(String achievementId) {
        final GameServicesArg arg = new GameServicesArg(3, achievementId, 0, null);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app().unlockAchievement(arg);
            }
        });
    }

    public static void incrementAchievement(String achievementId, int numSteps) {
        // numSteps travels in the score field; GameServicesTest shows two calls of 3 adding up to
        // 6.
        final GameServicesArg arg = new GameServicesArg(4, achievementId, numSteps, null);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app().incrementAchievement(arg);
            }
        });
    }

    public static void showAchievements() {
        final GameServicesArg arg = new GameServicesArg(6, "", 0, null);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app().showAchievements(arg);
            }
        });
    }

    /*** cloud save API */
    public static void saveData(byte[] d) {
        // The array is stored, not copied, so the caller must leave it unchanged until the posted
        // save has run.
        final GameServicesArg arg = new GameServicesArg(7, "", 0, d);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app().saveGamePlayData(arg, true);
            }
        });
    }

    public static void loadData() {
        final GameServicesArg arg = new GameServicesArg(8, "", 0, null);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app().loadGamePlayData(arg, true);
            }
        });
    }

    /*** ad API */
    public static void showAds() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app().showRewardAd();
            }
        });
    }

    public static void initAds() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app().initFullAd();
            }
        });
    }

    public static void displayInterstitialAds() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app().displayFullAD();
            }
        });
    }

    /*** inapp API */
    public static void initInAppStore() {
        // Not posted, like requestPurchase: both run on the calling thread.
        InAppManager.INSTANCE.InAppInit(app(), AppActivity.BASE64_PUBLIC_KEY, BuildConfig.DEBUG);
    }

    public static void requestPurchase(String itemId, String purchaseToken) {
        InAppManager.INSTANCE.InAppBuyItem(itemId, purchaseToken);
    }

    /*** local push API */
    public static void registPush(String title, final String text, long remain_time) {
        // PushManager.init must have run first, since PushManager holds no context before it.
        PushManager.INSTANCE.registPush(title, text, remain_time);
    }

    public static void cancelPush() {
        PushManager.INSTANCE.cancelPush();
    }

    /*** IGAWorks API */
    public static void initIGAWorks(String idx) {
        IGAWorksManager.INSTANCE.init(app(), idx);
    }

    public static void setIGAWorksPushOn(final boolean isPushOn) {
        IGAWorksManager.INSTANCE.enablePush(isPushOn);
    }

    public static void showIGAWorksPopupNotice() {
        IGAWorksManager.INSTANCE.showPopupNotice();
    }

    /*** device API */
    public static boolean isInternetConnected() {
        // Run directly, because a posted task could not return the answer to the caller.
        return app().isInternetConnected();
    }

    public static void saveImage(final String path, final boolean showAlert) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app().SaveImageAndroidJNI(path, showAlert);
            }
        });
    }
}
