/*
 * Two static fields, null until assigned; LaunchTest checks the activity.
 */
package org.cocos2dx.cpp;

import android.app.Activity;

// UnityAds: set by AppActivity.onCreate.
public class UnityAdsJNI {
    public static Activity activity = null;
    public static UnityAdsListener unityAdsListener = null;
}
