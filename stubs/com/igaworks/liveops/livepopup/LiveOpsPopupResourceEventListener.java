// Stand-in for IGAWorks LiveOps' listener of pop-up resources (the IGAWorks SDK is off in this flavour).
package com.igaworks.liveops.livepopup;

public interface LiveOpsPopupResourceEventListener {
    void onReceiveResource(boolean isReceive);
}
