/*
 * Logs, under the "liveops" tag, whether the LiveOps popup resource arrived. It keeps the
 * IGAWorksManager it was constructed with.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

//igaworks popup 리소스 수신 로그
class PopupResourceListener implements LiveOpsPopupResourceEventListener {

    final IGAWorksManager manager;

    PopupResourceListener(IGAWorksManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceiveResource(boolean isReceive) {
        Log.d("liveops", "isReceivePopupResource? :: " + isReceive);
    }
}
