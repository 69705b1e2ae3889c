// Stand-in for Play Billing's BillingClient. The store here answers unpaid: the connection sets up (OK), product
// details are built from the ids asked (id and type; it knows no prices), a purchase flow ends with USER_CANCELED
// through the PurchasesUpdatedListener, no purchase is owned, and consuming or acknowledging a token it does not
// hold answers ITEM_NOT_OWNED. Listeners are called on the main thread, as the real ones are.
// Only test code may make the store answer paid, with payForTests (the test gives the purchase JSON and signature;
// no key is made here): that purchase then ends the flow for its product with OK and is owned until consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    /** Test code only: the purchases the store holds as paid, by product type ("inapp"/"subs"). Empty: unpaid. */
    public static final Map<String, List<Purchase>> paidForTests = new ConcurrentHashMap<>();

    private final PurchasesUpdatedListener purchasesListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** Test code only: makes the store hold this purchase as paid. */
    public static Purchase payForTests(String productType, String json, String signature) throws JSONException {
        Purchase purchase = new Purchase(json, signature);
        paidForTests.computeIfAbsent(productType, k -> new CopyOnWriteArrayList<>()).add(purchase);
        return purchase;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        List<Purchase> paid = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
            for (Purchase purchase : held(p.productDetails.getProductType())) {
                if (purchase.getSkus().contains(p.productDetails.getProductId())) paid.add(purchase);
            }
        }
        if (paid.isEmpty()) {
            post(() -> purchasesListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled the purchase."), null));
        } else {
            post(() -> purchasesListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), paid));
        }
        return result(BillingResponseCode.OK, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!ready) {
            post(() -> listener.onProductDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) details.add(new ProductDetails(p.productId, p.productType));
        post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>(held(params.productType));
        post(() -> listener.onQueryPurchasesResponse(ready ? result(BillingResponseCode.OK, "") : disconnected(), ready ? owned : new ArrayList<>()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult r = ready ? find(params.purchaseToken, true) : disconnected();
        post(() -> listener.onConsumeResponse(r, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult r = ready ? find(params.purchaseToken, false) : disconnected();
        post(() -> listener.onAcknowledgePurchaseResponse(r));
    }

    /** OK if the store holds a purchase with this token (removed when consumed), else ITEM_NOT_OWNED. */
    private static BillingResult find(String token, boolean consume) {
        for (List<Purchase> purchases : paidForTests.values()) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(token)) {
                    if (consume) purchases.remove(purchase);
                    return result(BillingResponseCode.OK, "");
                }
            }
        }
        return result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
    }

    private static List<Purchase> held(String productType) {
        List<Purchase> list = paidForTests.get(productType);
        return list != null ? list : Collections.emptyList();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            listener = purchasesUpdatedListener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
