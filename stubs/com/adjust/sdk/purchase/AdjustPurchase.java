// Stand-in for the Adjust purchase SDK (purchase verification): records each purchase given (sku, token, payload)
// in `verifications`. There is no verification server here, so each answers ADJPVerificationStateNotVerified,
// on the main thread.
package com.adjust.sdk.purchase;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdjustPurchase {
    public static final List<String[]> verifications = new CopyOnWriteArrayList<>();

    public static void verifyPurchase(String sku, String purchaseToken, String developerPayload, OnADJPVerificationFinished callback) {
        verifications.add(new String[]{sku, purchaseToken, developerPayload});
        ADJPVerificationInfo info = new ADJPVerificationInfo(ADJPVerificationState.ADJPVerificationStateNotVerified,
                null, "Purchase not verified: no verification server.");
        new Handler(Looper.getMainLooper()).post(() -> callback.onVerificationFinished(info));
    }
}
