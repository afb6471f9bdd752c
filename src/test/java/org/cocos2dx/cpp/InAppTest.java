/*
 * Drives the in-app store through JniHelperInstance.initInAppStore and requestPurchase, checking
 * the native callbacks for purchases and consumption. Purchases in these tests fail unless
 * payForTest named the SKU first, so a test picks the paid or unpaid outcome. ownFromBefore uses
 * this to leave an owned, unconsumed item. The @Before call to InAppManager.onDestroy clears the
 * singleton's helper, so every test starts with a store that is not set up.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Purchase;
import com.raldatra.jnihelper.ShadowJniHelper;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

// The in-app store and purchases, through the billing stand-in (unpaid unless the test pays).
@RunWith(RobolectricTestRunner.class)
public class InAppTest {

    @Before
    public void setUp() {
        ShadowJniHelper.calls.clear();
        InAppManager.INSTANCE.onDestroy();
    }

    /** A purchase made and paid in an earlier run that was never consumed. */
    private static void ownFromBefore(Activity activity, String sku, String token) {
        // A separate IabHelper, not InAppManager's, so the purchase exists before the store under
        // test is initialised.
        IabHelper store = new IabHelper(activity, AppActivity.BASE64_PUBLIC_KEY);
        store.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {}
        });
        IabHelper.payForTest(sku);
        store.launchPurchaseFlow(activity, sku, 1, new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase info) {}
        }, token);
        // Request code 1 matches the launchPurchaseFlow call above, and this result completes the
        // purchase so the item is owned.
        store.handleActivityResult(1, Activity.RESULT_OK, null);
    }

    private static String consumed(String sku, String token) {
        // Response 0, SKU, token, the purchase JSON with productId and developerPayload, and an
        // empty last field.
        return "nativeConsumeFinishedResponse[0, " + sku + ", " + token + ", {\"productId\":\"" + sku
                + "\",\"developerPayload\":\"" + token + "\"}, ]";
    }

    @Test
    public void initInAppStoreConsumesWhatIsOwnedAndQueriesAgainWithoutSetup() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        JniHelperInstance.initInAppStore();
        assertTrue(ShadowJniHelper.calls.isEmpty());

        ownFromBefore(activity, "gem_50", "tok-0");
        JniHelperInstance.initInAppStore();
        // A second call finds the item owned since the first and consumes it, so owned items are
        // queried again.
        assertEquals(Arrays.asList(consumed("gem_50", "tok-0")), ShadowJniHelper.calls);
    }

    @Test
    public void initInAppStoreWorksAgainAfterShutdown() {
        ActivityController<AppActivity> first = Robolectric.buildActivity(AppActivity.class).setup();
        JniHelperInstance.initInAppStore();
        first.pause().stop().destroy();

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ownFromBefore(activity, "gem_50", "tok-0");
        JniHelperInstance.initInAppStore();
        // nativeOnDestroy comes from destroying the first activity; the new store then sets up
        // afresh.
        assertEquals(Arrays.asList("nativeOnDestroy[]", consumed("gem_50", "tok-0")), ShadowJniHelper.calls);
    }

    private static void buy(AppActivity activity) {
        JniHelperInstance.initInAppStore();
        JniHelperInstance.requestPurchase("gem_100", "tok-1");
        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        // The purchase flow uses RC_REQUEST, so the result below is handled as a store result.
        assertEquals(AppActivity.RC_REQUEST, store.requestCode);
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void unpaidPurchaseReportsTheFailureAndOwnsNothing() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        buy(activity);
        assertEquals(Arrays.asList("nativePurchaseFinishedResponse[" + IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED + ", tok-1]"),
                ShadowJniHelper.calls);

        JniHelperInstance.initInAppStore();
        // Still one call: the failed purchase left nothing owned to consume.
        assertEquals(1, ShadowJniHelper.calls.size());
    }

    @Test
    public void paidPurchaseIsConsumed() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        IabHelper.payForTest("gem_100");
        buy(activity);
        // A paid purchase goes straight to consumption, with no purchase-finished callback before
        // it.
        assertEquals(Arrays.asList(consumed("gem_100", "tok-1")), ShadowJniHelper.calls);
    }
}
