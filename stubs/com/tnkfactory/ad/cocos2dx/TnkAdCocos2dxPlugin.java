// Stand-in for Tnk's cocos2d-x ad plugin (pop-up ads): it keeps the current activity; no ad is shown.
package com.tnkfactory.ad.cocos2dx;

import android.app.Activity;

public class TnkAdCocos2dxPlugin {
    public static Activity currentActivity = null;

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
