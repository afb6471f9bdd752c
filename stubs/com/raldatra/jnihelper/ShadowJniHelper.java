// Stand-in for the game's native side (C++, not in this project): a Robolectric shadow of JniHelper's
// native methods. Each call is kept, with its arguments, in calls as "name[arg, ...]" for a caller to read.
package com.raldatra.jnihelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each native call is recorded instead of reaching native code: nativeShowAdsResult(3) adds
 * "nativeShowAdsResult[3]", a byte array prints its elements, and the static calls list is never
 * cleared here.
 */
@Implements(JniHelper.class)
public class ShadowJniHelper {
    public static final List<String> calls = new ArrayList<String>();

    private static void keep(String name, Object... args) {
        calls.add(name + Arrays.deepToString(args));
    }

    @Implementation
    protected static void nativePurchaseFinishedResponse(int resultCode, String purchaseToken) {
        keep("nativePurchaseFinishedResponse", resultCode, purchaseToken);
    }

    @Implementation
    protected static void nativeConsumeFinishedResponse(int resultCode, String productId, String purchaseToken, String purchaseData, String signature) {
        keep("nativeConsumeFinishedResponse", resultCode, productId, purchaseToken, purchaseData, signature);
    }

    @Implementation
    protected static void nativeShowAdsResult(int resultCode) {
        keep("nativeShowAdsResult", resultCode);
    }

    @Implementation
    protected static void nativeSaveDataOk() {
        keep("nativeSaveDataOk");
    }

    @Implementation
    protected static void nativeLoadDataResult(byte[] data) {
        keep("nativeLoadDataResult", data);
    }

    @Implementation
    protected static void nativeStoreDataError(int errMsg) {
        keep("nativeStoreDataError", errMsg);
    }

    @Implementation
    protected static void nativeActionFailResult(int actionType) {
        keep("nativeActionFailResult", actionType);
    }

    @Implementation
    protected static void nativeOnDestroy() {
        keep("nativeOnDestroy");
    }
}
