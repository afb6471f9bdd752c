/*
 * Single enum instance that holds a shared log tag and a context field, with init, resume, pause,
 * push-toggle and popup-notice entry points.
 */
package org.cocos2dx.cpp;

import android.content.Context;

//IgaWorks 사용
public enum IGAWorksManager {

    INSTANCE;
    public static final String LOG_TAG="HeroesOnline";

    Context mContext=null;
    public void init(final Context con, String idx) {}
    public void resume() {}
    public void pause() {}
    public void enablePush(final boolean isPushOn) {}
    public void showPopupNotice() {}
}
