/*
 * Drives Google Play in-app billing through IabHelper and reports results to native code through
 * JniHelper. InAppInit sets up the helper once, then queries the inventory and consumes every
 * owned in-app item. InAppBuyItem starts a purchase. A returned purchase is consumed, and the
 * consume result goes to native code through SendConsumeResult; a failed purchase goes back with
 * the saved token. The hosting activity must forward onActivityResult here and call onDestroy to
 * release the helper.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.raldatra.jnihelper.JniHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//IAB
public enum InAppManager {

    /**
     * The single constant gives one process-wide object, so its fields outlive any one activity.
     */
    INSTANCE;
    IabHelper _helper = null;
    AppActivity _activity = null;

    /**
     * Set by the setup callback; while true, a repeated InAppInit skips setup and queries the
     * inventory directly.
     */
    boolean _initSuccess = false;
    /**
     * Holds the token of the purchase in progress so a failed purchase can report it; reset to ""
     * after a purchase result.
     */
    String _purchaseToken = "";

    public void InAppInit(final AppActivity activity, final String appKey, boolean bDebug) {

        // The activity is replaced on every call, but a reused helper keeps the activity it was
        // built with.
        _activity = activity;

        // appKey and bDebug take effect only when the helper is created; later calls with another
        // key are ignored until onDestroy clears the helper.
        if (_helper == null) {
            _helper = new IabHelper(_activity, appKey);
            if (bDebug) {
                _helper.enableDebugLogging(true, "IAB");
            }
        }



        // 실행
        if(_initSuccess) {
            // Setup already done, so items bought but not yet consumed are picked up right away.
            _helper.queryInventoryAsync(mGotInventoryListener);
        } else {
            _helper.startSetup(new IabHelper.OnIabSetupFinishedListener(){
                @Override
                public void onIabSetupFinished(IabResult result){
                    final boolean bInit = result.isSuccess();

                    // A failed setup leaves the flag false, so the next InAppInit tries startSetup
                    // again.
                    _initSuccess = bInit;
                    Log.d("HeroesOnline", "google IAB Init " + bInit + result.getMessage());

                    if (bInit) {
                        Log.d("HeroesOnline", "Querying inventory.");
                        _helper.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            });
        }

    }

    public void InAppBuyItem(final String itemId, final String purchaseToken) {
        // Runs on the UI thread because the purchase flow is launched from _activity.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The token is also passed as the purchase payload, so it returns later as
                // developerPayload in the purchase JSON.
                _purchaseToken = purchaseToken;
                // RC_REQUEST must match the request code that onActivityResult passes to
                // handleActivityResult.
                _helper.launchPurchaseFlow(_activity, itemId, AppActivity.RC_REQUEST, mPurchaseFinishedListener, purchaseToken);
                Log.d("HeroesOnline", "google InAppBuyItem_U, itemId: " + itemId + ", purchaseToken:" + purchaseToken);
            }
        });
    }

    public void ConsumeInAppItem(final Purchase purchase) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null purchase is dropped here, so native code gets no callback for it.
                if (purchase != null) {
                    _helper.consumeAsync(purchase, mConsumeFinishedListener);
                    Log.d("HeroesOnline", "ConsumeInAppItem");
                }
            }
        });
    }


    /**
     * Accepts every purchase, so the payload checks in both listeners never reject one.
     */
    boolean verifyDeveloperPayload(Purchase purchase) {
        return true;
    }

    protected void SendConsumeResult(Purchase purchase, IabResult result) {


        try {
            if (purchase != null) {
                JSONObject purchaseData= new JSONObject(purchase.getOriginalJson());
                // developerPayload carries the token set in InAppBuyItem. A missing key throws
                // JSONException, which is only printed, so native code then gets no callback.
                JniHelper.handleConsumeFinishedResponse(result.getResponse(), purchaseData.getString("productId"), purchaseData.getString("developerPayload"), purchase.getOriginalJson(), purchase.getSignature());
            }else {
                // Used for inventory failures. The IabResult is ignored and the fixed code 6 is
                // sent with empty strings.
                JniHelper.handleConsumeFinishedResponse(6, "", "", "", "");
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

    }


    /**
     * With zero owned items, a successful query sends nothing to native code. Each consumed item
     * is reported separately through mConsumeFinishedListener.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                Log.d("HeroesOnline", "Failed to query inventory: " + result);
                SendConsumeResult(null, result);
                return;
            }
            else {
                // Only ITEM_TYPE_INAPP SKUs are read, so subscriptions are never consumed here.
                final List<String> items_inapp = inventory.getAllOwnedSkus(IabHelper.ITEM_TYPE_INAPP);
                for(String item_inapp_sku: items_inapp) {
                    Purchase purchase = inventory.getPurchase(item_inapp_sku);
                    if(purchase != null && verifyDeveloperPayload(purchase)) {
                        ConsumeInAppItem(purchase);
                    }
                }

                Log.d("HeroesOnline", "Query inventory was successful.");

            }

        }
    };


    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("HeroesOnline", "Purchase finished: " + result + ", purchase: " + purchase);

            // A successful purchase reaches native code only through the consume result, never
            // through handlePurchaseFinishedResponse.
            if(purchase != null) {

                if (!verifyDeveloperPayload(purchase)) {
                    Log.d("HeroesOnline", "Error purchasing. Authenticity verification failed.");
                    return;
                }

                purchase.getDeveloperPayload();
                ConsumeInAppItem(purchase);
            }
            else {
                // Failures and cancellations forward the billing response code together with the
                // token saved by InAppBuyItem.
                int resultCode = result.getResponse();
                JniHelper.handlePurchaseFinishedResponse(resultCode, _purchaseToken);
            }

            // Reached on every path except the rejected-payload return.
            _purchaseToken= "";
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            SendConsumeResult(purchase, result);
        }
    };


    /**
     * Requires InAppInit to have run and onDestroy not to have cleared _helper. Codes the helper
     * does not claim are passed back to the activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!_helper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            _activity.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("HeroesOnline", "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * A second call does nothing, because _helper is already null.
     */
    void onDestroy() {
        // very important:
        if (_helper != null) {
            _helper.dispose();
            _helper = null;
            // A new helper must be set up again before its inventory can be queried.
            _initSuccess = false;
        }
    }
}
