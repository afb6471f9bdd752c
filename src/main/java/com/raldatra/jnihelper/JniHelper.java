/*
 * Connects the Android activity to native game code through static methods. The constructor stores
 * the activity and the GL surface view in static fields that every other method reads, so it must
 * run before any static call. Helpers such as vibrate, appFinish and loadWeb act directly on the
 * stored activity. The handle* callbacks are called from Java code such as InAppManager. They wrap
 * their arguments in a Runnable and queue it on the GL view, so the matching native method runs on
 * the renderer thread, in the order the callbacks were queued.
 */
package com.raldatra.jnihelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class JniHelper {
    /**
     * Target of every handle* callback's queueEvent; it is null until a JniHelper is constructed,
     * so a callback arriving earlier throws NullPointerException.
     */
    protected static Cocos2dxGLSurfaceView _glSurfaceView = null;
    /**
     * Read by every activity-based helper; like _glSurfaceView, it stays null until the
     * constructor runs.
     */
    protected static Activity _activity = null;
    protected static Handler _handler = null;

    /**
     * Writes static fields, so each new instance replaces the activity and view used by all static
     * methods, including callbacks already pending.
     */
    public JniHelper(Activity activity, Cocos2dxGLSurfaceView glView) {
        _activity = activity;
        _glSurfaceView = glView;
    }

    public void initialize(String publicKey){}

    public static Activity getOwnerActivity(){
        return _activity;
    }

    //vibrate
    static public void vibrate(long time) {
        // The time argument is a duration in milliseconds, passed unchanged to Vibrator.vibrate.
        Vibrator v = (Vibrator) _activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(time);
    }


    /**
     * cancel vibrate
     */
    static public void cancelVibrate() {
        // Stops whatever vibration is running, including one started by vibrate.
        Vibrator v = (Vibrator) _activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.cancel();
    }


    /**
     * viewer finish
     */
    public static void appFinish() {
        // Finishes only the stored activity; it does not end the process or notify native code.
        _activity.finish();
    }

    public static void loadWeb(String url) {
        // Uri.parse does not validate the string, and startActivity throws
        // ActivityNotFoundException if no installed app can view the URI.
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        _activity.startActivity(myIntent);
    }

    /**
     * google play 앱 실행하기
     */
    public static void goGooglePlay() {}

    /**
     * onestore 앱 실행하기
     */
    public static void goOneStore() {}


    /*** gameCenter API **/
    public static void signInGameCenter() {}

    public static void updateLeaderboard(String leaderboardId, int score) {}

    public static void showLeaderboard() {}


    /*** achievement API */
    public static void unlockAchievement(String achievementId) {}

    public static void incrementAchievement(String achievementId, int numSteps){}

    public static void showAchievements() {}


    /******** share API **********/
    public static void shareApp() {}

    /*** ad API */
    public static void showAds() {}


    /*** inapp API */
    //iab
    public static void saveData(byte[] d) {}

    public static void loadData() {}

    public static void requestPurchase(String itemId, String purchaseToken) {}

    public static void consumeIAPItem(){}

    //웹뷰 오픈
    public static void startWebView(String url) {}

    //공유하기
    public static void share(String title, String message, String imagePath){}

    //로컬푸쉬 등록
    public static void registPush(String title, final String text, long remain_time){}

    //로컬푸쉬 해제
    public static void cancelPush(){}

    //inapp store 사용시 초기화
    public static void initInAppStore(){}

    //igawork sdk 초기화
    public static void initIGAWorks(String idx) {}

    //IGAWorks PushOnOff
    public static void setIGAWorksPushOn(final boolean isPushOn){}

    //IGAWorks showPopupNotice
    public static void showIGAWorksPopupNotice() {}

    public static String getMemoryInfo() {
        return null;
    }

    public static String getVersionStr() {
        return null;
    }

    public static void setMarketType(int type) {}

    public static boolean isInternetConnected() {
        return true;
    }

    public static void sendEmail() {}

    public static void initAds(){}

    public static void displayInterstitialAds() {}

    public static void saveImage(String path, boolean showAlert) {}



    /* callback(jni call) */
    public static void handlePurchaseFinishedResponse(final int resultCode, final String purchaseToken) {
        // Callers may be on the UI or billing thread. Queueing the call moves the native call onto
        // the GL thread. The final parameters are captured by the Runnable.
        _glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativePurchaseFinishedResponse(resultCode, purchaseToken);
            }
        });
    }

    /**
     * Receives either real purchase values or, from InAppManager, code 6 with four empty strings
     * when there is no purchase. All five values are forwarded unchanged.
     */
    public static void handleConsumeFinishedResponse(final int resultCode, final String productId, final String purchaseToken, final String purchaseData, final String signature) {
        _glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeConsumeFinishedResponse(resultCode, productId, purchaseToken, purchaseData, signature);
            }
        });
    }

    public static void handleShowAdsResult(final int resultCode){
        _glSurfaceView.queueEvent(new Runnable(){
            @Override
            public void run() {
                nativeShowAdsResult(resultCode);
            }
        });
    }

    public static void handleSaveDataOk() {
        _glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeSaveDataOk();
            }
        });
    }

    /**
     * The Runnable captures the array reference, not a copy, so changes made by the caller before
     * the event runs are seen by native code.
     */
    public static void handleLoadDataResult(final byte[] data) {
        _glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeLoadDataResult(data);
            }
        });
    }

    public static void handleStoreDataError(final int errMsg) {
        _glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeStoreDataError(errMsg);
            }
        });
    }

    public static void handleActionFailResult(final int actionType){
        _glSurfaceView.queueEvent(new Runnable(){
            @Override
            public void run() {
                nativeActionFailResult(actionType);
            }
        });
    }

    /**
     * Queued like the other callbacks, so it reaches native code only after every event already
     * posted to the GL view.
     */
    public static void handleOnDestroy(){
        _glSurfaceView.queueEvent(new Runnable(){
            @Override
            public void run() {
                nativeOnDestroy();
            }
        });

    }


    /**
     * These are implemented in the loaded native library. If it is not loaded, the first queued
     * call throws UnsatisfiedLinkError on the GL thread.
     */
    private static native void nativePurchaseFinishedResponse(int resultCode, String purchaseToken);
    private static native void nativeConsumeFinishedResponse(int resultCode, String  productId, String purchaseToken, String purchaseData, String signature);
    private static native void nativeShowAdsResult(int resultCode);
    private static native void nativeSaveDataOk();
    private static native void nativeLoadDataResult(byte[] data);
    private static native void nativeStoreDataError(int errMsg);
    private static native void nativeActionFailResult(int actionType);
    private static native void nativeOnDestroy();
}
