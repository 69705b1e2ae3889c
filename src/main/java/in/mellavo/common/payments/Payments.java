/*
 * Sells in-app products and subscriptions through the Google Play Billing library and grants them
 * to the game through GameSpecific callbacks, with all state held in static fields shared by one
 * lazily built instance. setActivity must run before get(), whose constructor builds the package
 * tables, connects the billing client and, once connected, queries the product details used for
 * pricing and for launching purchases. A purchase runs from startPurchase through the
 * purchases-updated listener to handlePurchase; consumeItem then queries owned purchases, consumes
 * one valid purchase at a time, and consumeFinish grants it and queries again. Granted purchase
 * tokens and the raw purchase JSON with its signatures are saved to local storage, so recorded
 * grants are not repeated and already-owned items can be consumed later. Store screen data is
 * built from the locale-adjusted package table and sent to the Flutter module as JSON.
 */
package in.mellavo.common.payments;

import android.app.Activity;
import android.util.Log;

import com.adjust.sdk.purchase.ADJPVerificationInfo;
import com.adjust.sdk.purchase.ADJPVerificationState;
import com.adjust.sdk.purchase.AdjustPurchase;
import com.adjust.sdk.purchase.OnADJPVerificationFinished;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import in.mellavo.Game;
import in.mellavo.GameSpecific;
import in.mellavo.Util;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.common.Analytics;
import in.mellavo.common.Track;
import in.mellavo.common.User;
import in.mellavo.common.flutter.FlutterBridge;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The singleton also serves as the Adjust verification callback: consumeListener passes get() to
 * AdjustPurchase.verifyPurchase, so onVerificationFinished runs on this instance.
 */
public class Payments implements OnADJPVerificationFinished {
    /**
     * Built once in the constructor; the static methods that query, consume or acknowledge assume
     * get() has already run, since it is null before that.
     */
    private static BillingClient billingClient;

    /**
     * Sent with the configured base prices from getNumericPrice in analytics events; store
     * responses update localCurrency, not this field.
     */
    public static String currency = "USD";
    /**
     * Overwritten by each product-details response with that product's currency code, so after a
     * query it holds the code of the last product processed; convertToRegionalCurrency formats
     * with it.
     */
    public static String localCurrency = "USD";

    private static Activity activity = null;
    /**
     * Set once a successful product-details response has been processed; getLocaleInfo returns an
     * empty string until then.
     */
    public static boolean didQueryInventoryFinish = false;

    /**
     * Together with purchaseComplete this marks a purchase that is paid for but not yet granted
     * (complete true, granted false); attemptConsumeItem only schedules a retry in that state, and
     * consumeFinish resets both to granted and not complete.
     */
    private static boolean purchaseGranted = true;

    /**
     * Set true when the store reports a successful or already-owned purchase, cleared when a grant
     * is made.
     */
    private static boolean purchaseComplete = false;

    // This is JSON that holds state of what was purchased and granted in the past.
    private static JSONObject userPurchases = new JSONObject();

    /**
     * Keys of each package JSON object in PACKAGES and PACKAGES_LOCALE; TOKEN appears only in the
     * grant callback payload.
     */
    private static final String TYPE = "type";
    private static final String NAME = "name";
    private static final String QTY = "qty";
    private static final String PRICE = "price";
    private static final String PRICE_NUMERIC = "priceNumeric";
    private static final String REGIONAL_PRICE_NUMERIC = "regionalPriceNumeric";
    private static final String TOKEN = "token";

    /**
     * consumeAsync reports back only a purchase token, so each purchase is stored here under its
     * token before consuming; consumeListener ignores tokens missing from this map.
     */
    private static final Map<String, Purchase> tokenToPurchaseMap = new HashMap<>();

    /**
     * Parallel arrays: entry i of purchaseList is a purchase's original JSON and entry i of
     * signatureList its signature, and every edit appends or removes both together so the indexes
     * stay aligned. They are persisted by save and used to rebuild a purchase when the store
     * reports the item as already owned.
     */
    private static JSONArray purchaseList = new JSONArray();
    private static JSONArray signatureList = new JSONArray();
    /**
     * Filled by initializeSKUDetails and keyed by product id; startPurchase can only launch a flow
     * for products present here.
     */
    private static final Map<String, ProductDetails> productDetailsMap = new HashMap<>();

    private static Payments payments = null;

    /**
     * Context of the purchase in progress, set by startPurchase and read by the listeners, the
     * tracking calls and onVerificationFinished; a new startPurchase overwrites it even while an
     * earlier purchase is still being consumed.
     */
    private static String pkgTypeStr = "";
    private static String curPkgSku = "";

    private static String curPuzzle = "";

    /**
     * Order id of the last purchase sent for Adjust verification, read back in
     * onVerificationFinished.
     */
    private static String purchaseOrderId = "";

    /**
     * At most one of these is true, chosen on each startPurchase; they select the subscription
     * path in handlePurchase and the suffix that handlePaymentFailCallback adds.
     */
    private static boolean subscriptionPurchaseFlowStarted = false;
    private static boolean piggyPurchaseFlowStarted = false;
    private static boolean noAdsPurchaseFlowStarted = false;

    /**
     * True only after a successful in-app product-details query; retryInitializeSkuDetails and
     * isSkuDetailsInitialized query again while it is false.
     */
    private static boolean isSkuDetailsLoadedForInAppPurchase = false;

    /**
     * Type number given to every subscription entry; packages with any other type are queried and
     * bought as in-app products.
     */
    private static final int PKG_TYPE_SUB = 10;
    private static final String INAPP = "inapp";

    /**
     * Package table keyed by full product id, holding the configured base prices; PRICE_NUMERIC
     * from here feeds analytics.
     */
    private static final HashMap<String, JSONObject> PACKAGES = new HashMap<>();

    /**
     * Same keys as PACKAGES, but PRICE and REGIONAL_PRICE_NUMERIC are replaced by store prices
     * once product details load; only getLocaleInfo reads it.
     */
    private static final HashMap<String, JSONObject> PACKAGES_LOCALE = new HashMap<>();
    /**
     * Set by markBillingSetupDone after a successful connection; consumeItem, tryToConsume and
     * processQueryPurchase stop or retry while it is false.
     */
    private static boolean billingSetupOk = false;
    private static Game game;

    /**
     * Receives the result of every launched billing flow.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            Log.i("DTC2", "Payment flow purchase code " + billingResult.getResponseCode());

            // 1 is the billing library's user-cancelled code; the cancel is reported and tracked,
            // and no other state changes.
            if (billingResult.getResponseCode() == 1) {
                handlePaymentFailCallback("user_cancelled");
                Track.trackCounter("store", pkgTypeStr, "purchase", "fail", ""+billingResult.getResponseCode(), "" + billingResult.getResponseCode(), curPuzzle, "1", "");
                return;
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // Marks the purchase as paid but not granted so that a failed consume can be
                // retried by attemptConsumeItem.
                purchaseComplete = true;
                purchaseGranted = false;
                Log.i("DTC2", "Payment flow purchase code for already owned " + purchaseList + " " + signatureList);
                try {
                    // Stops at the shorter of the two arrays so every index used has both a JSON
                    // entry and a signature.
                    for (int iter = 0; iter < purchaseList.length() && iter < signatureList.length(); iter++) {
                        JSONObject curPurchaseJSON = new JSONObject("" + purchaseList.get(iter));
                        String oldSku = curPurchaseJSON.getString("productId");
                        boolean match = oldSku.equals(curPkgSku);
                        if (match) {
                            Purchase curPur = new Purchase("" + purchaseList.get(iter), "" + signatureList.get(iter));
                            // Registered by token so consumeListener can find this purchase when
                            // the consume finishes.
                            tokenToPurchaseMap.put(curPur.getPurchaseToken(), curPur);
                            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(curPur.getPurchaseToken()).build();
                            billingClient.consumeAsync(consumeParams, consumeListener);
                            Util.showMessage("Something went wrong. Please try again.");
                            break;
                        }
                    }
                } catch (Exception e) {
                    // If the stored data cannot be parsed, the owned items are found by querying
                    // the store instead.
                    Log.i("DTC2", "Payment flow already owned exception: " + e.toString());
                    consumeItem();
                    Analytics.logException(e);
                }
                Log.i("DTC2", "Purchase failed" + purchases + " Response Code:" + billingResult.getResponseCode());
                Track.trackCounter("store", pkgTypeStr, "purchase", "fail", ""+billingResult.getResponseCode(), "" + billingResult.getResponseCode(), curPuzzle, "1", "");
                handlePaymentFailCallback("already_owned");
                return;
            }

            // Only purchases of the product this flow was started for are handled here; any others
            // are picked up when consumeItem queries the store.
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    if (curPkgSku.equals(getSku(purchase))) {
                        handlePurchase(purchase, billingResult);
                    }
                }
            }

        }
    };

    /**
     * Runs once from get(); activity must already be set because both the Game context and the
     * billing client are built from it.
     */
    private Payments() {
        try {
            // Each pkgInfo entry has six colon-separated fields, for example
            // "coins_s:x:1:100:0.99:USD" gives name "in.daily_puzzle.crossword.coins_s", type 1,
            // qty 100, priceNumeric 0.99 and price "USD 0.99". An entry with fewer fields or a
            // non-numeric value throws and ends the whole block, skipping the remaining entries
            // and the game lookup.
            for (String pkgInfoStr : GameSpecific.pkgInfo) {
                String[] curPkgInfo = pkgInfoStr.split(":");
                JSONObject pkgInfo = new JSONObject();
                String pkg = curPkgInfo[1];
                String pkgType = curPkgInfo[2];
                String qty = curPkgInfo[3];
                String price = curPkgInfo[4];
                String curr = curPkgInfo[5];

                // This 26-character prefix is stripped again by getLocaleInfo's substring(26).
                String pkgName = "in.daily_puzzle.crossword." + curPkgInfo[0];
                pkgInfo.put(NAME, pkgName); //package name
                pkgInfo.put(TYPE, Integer.parseInt(pkgType));
                pkgInfo.put(QTY, Integer.parseInt(qty));
                pkgInfo.put(PRICE_NUMERIC, Float.parseFloat(price)); //priceNum
                pkgInfo.put(PRICE, curr + " " + price); // Price w/ currency
                pkgInfo.put(REGIONAL_PRICE_NUMERIC, Float.parseFloat(price));
                PACKAGES.put(pkgName, pkgInfo);

                // Locale copy of the package, its price fields are updated from the store later.
                JSONObject pkgInfoLocal = new JSONObject(pkgInfo.toString());
                PACKAGES_LOCALE.put(pkgName, pkgInfoLocal);
            }

            // Subscription entries are "name:price:currency", with the name used as is, type 10
            // and quantity 1.
            for (String subsInfoStr : GameSpecific.subscriptionsInfo) {
                String[] curPkgInfoSubsStr = subsInfoStr.split(":");
                JSONObject subsInfo = new JSONObject();
                String pkgName = curPkgInfoSubsStr[0];
                String price = curPkgInfoSubsStr[1];
                String curr = curPkgInfoSubsStr[2];

                subsInfo.put(NAME, pkgName); //package name
                subsInfo.put(TYPE, Integer.parseInt("" + PKG_TYPE_SUB));
                subsInfo.put(QTY, Integer.parseInt("1"));
                subsInfo.put(PRICE_NUMERIC, Float.parseFloat(price)); //priceNum
                subsInfo.put(PRICE, curr + " " + price); // Price w/ currency
                subsInfo.put(REGIONAL_PRICE_NUMERIC, Float.parseFloat(price));
                PACKAGES.put(pkgName, subsInfo);

                // Locale copy of the package, its price fields are updated from the store later.
                JSONObject subsInfoLocal = new JSONObject(subsInfo.toString());
                PACKAGES_LOCALE.put(pkgName, subsInfoLocal);
            }

            // game is needed later for isNewPurchaseFlowEnabled in handlePurchase and
            // consumeFinish.
            if (!Game.isContextSet()) Game.setContext(activity);
            game = Game.get();
        } catch (Exception e) {
            Log.i("DTC2", "Exception with pkg declaration");
            Analytics.logException(e);
        }

        // google attempt connection
        try {
            // Results of launchBillingFlow arrive in purchasesUpdatedListener.
            billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
            // The connection finishes asynchronously, so billingSetupOk is still false when get()
            // returns.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult br) {
                    // Only a successful connection requests product details and sets the setup
                    // flag; the details request is started before the flag is set.
                    if (br.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Initialize SKU details for inapp purchases
                        initializeSKUDetails(getProductListForInApp(), INAPP);
                        Payments.markBillingSetupDone();
                    }

                    // Tracked for every setup result, failures included.
                    Track.trackCounter("debug", "purchase_issue", "start_connection", "" + br.getResponseCode(), String.valueOf(Payments.billingSetupOk), "", "", "", "");

                }

                @Override
                public void onBillingServiceDisconnected() {
                    Track.trackCounter("debug", "purchase_issue", "service_disconnected", "", "", "", "", "", "");
                }

            });

        } catch (Exception e) {
            Log.i("DTC2", "Payment connection exception: " + e.toString());
            Analytics.logException(e);
        }

    }

    /**
     * Sets the activity used by Payments; must be called before {@link #get()}.
     *
     * @param a Activity which is calling Payments.
     */
    public static void setActivity(Activity a) {
        // startPurchase, tryToConsume and attemptConsumeItem post their work to this activity's UI
        // thread.
        activity = a;
    }

    /**
     * Formats with the device's default locale but with localCurrency's symbol; an unrecognised
     * currency code makes Currency.getInstance throw IllegalArgumentException.
     */
    public static String convertToRegionalCurrency(float priceNumeric) {
        Currency currencyLocale = Currency.getInstance(localCurrency);
        NumberFormat currencyForm = NumberFormat.getCurrencyInstance();
        currencyForm.setCurrency(currencyLocale);
        return "" + currencyForm.format(priceNumeric);
    }

    /**
     * Always US formatting, so 1.5 becomes "$1.50".
     */
    public static String convertToUSCurrency(float priceNumeric) {
        NumberFormat currencyForm = NumberFormat.getCurrencyInstance(Locale.US);
        return "" + currencyForm.format(priceNumeric);
    }

    /**
     * @return Payments object for the current activity.
     * @throws Exception If activity has not been set, Payments cannot be initialized. You must call Payments.setActivity() before any calls to Payments.
     */
    public static Payments get() throws Exception {
        // Throws before the singleton is touched, so nothing is built without an activity.
        if (activity == null) {
            throw new Exception("Payments activity must be initialized before asking for Payments object.");
        }

        // The first call builds the instance and restores saved state; later calls return the same
        // instance.
        if (payments == null) {
            payments = new Payments();
            payments.load();
        }

        return payments;
    }

    /**
     * Loads any existing state from local storage.
     *
     * @return boolean if data was successfully loaded.
     */
    private boolean load() {
        // Any failure, such as no saved file, bad JSON or a missing key, returns false; fields
        // assigned before the failing key keep their loaded values and the rest keep their
        // defaults.
        try {
            // Must match the file name written by save.
            String payDataStr = GameSpecific.loadFromLocalStorage("dtc2_native_payments.json");
            JSONObject payData = new JSONObject(payDataStr);
            userPurchases = payData.getJSONObject("userPurchases");
            purchaseList = payData.getJSONArray("purchaseList");
            signatureList = payData.getJSONArray("signatureList");
            return true;
        } catch (Exception e) {
            Log.i("DTC2", "No data for payments yet.");
        }

        return false;
    }

    /**
     * Saves Payments state to local storage.
     *
     * @return boolean if data was successfully saved.
     */
    public boolean save() {
        // Writes the three persisted structures as one JSON object; an exception is logged and
        // reported as false.
        try {
            JSONObject payDataJSON = new JSONObject();
            payDataJSON.put("userPurchases", userPurchases);
            payDataJSON.put("purchaseList", purchaseList);
            payDataJSON.put("signatureList", signatureList);

            GameSpecific.saveToLocalStorage("dtc2_native_payments.json", payDataJSON.toString());
            return true;
        } catch (Exception e) {
            Analytics.logException(e);
        }

        return false;
    }

    /**
     * Queries in-app product details again only if no earlier query has succeeded.
     */
    public static void retryInitializeSkuDetails() {
        List<String> skuList = new ArrayList<>(PACKAGES.keySet());
        if (!isSkuDetailsLoadedForInAppPurchase) {
            initializeSKUDetails(getProductListForInApp(), INAPP);
        }
    }

    /**
     * Stores the purchase context, then launches the store flow on the UI thread; failures inside
     * the flow go to handlePaymentFailCallback, while exceptions in this outer block are only
     * logged.
     */
    public static void startPurchase(String pkgSku, String pkgTypeS, String curPuzzle) {
        Log.i("DTC2", "Payment Attempting to purchase:" + pkgSku);
        pkgTypeStr = pkgTypeS;
        Payments.curPuzzle = curPuzzle;
        Payments.curPkgSku = pkgSku;
        try {
            // The product id must be a PACKAGES key; otherwise the failure reason is "null_pkg_"
            // followed by the id.
            JSONObject pkg = PACKAGES.get(pkgSku);
            if(pkg == null){
                handlePaymentFailCallback("null_pkg_"+pkgSku);
                return;
            }
            //Pause ad when user initiates purchase flow
            Mediation.getMediationInstance().setIsAdAppPause(true, "-1");

            int qty = (int) pkg.getInt("qty");
            int pkgType = (int) pkg.getInt("type");
            Log.i("DTC2", "Payment Attempting to purchase:" + qty + "; " + pkgSku);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Flags are reset first so those of an earlier purchase cannot affect this
                        // one; "subscription" type takes precedence over a "piggy" id, which takes
                        // precedence over "no_ads".
                        noAdsPurchaseFlowStarted = false;
                        piggyPurchaseFlowStarted = false;
                        subscriptionPurchaseFlowStarted = false;

                        if (pkgTypeS.equals("subscription")) {
                            subscriptionPurchaseFlowStarted = true;
                        } else if (curPkgSku.contains("piggy")) {
                            piggyPurchaseFlowStarted = true;
                        } else if (curPkgSku.contains("no_ads")) {
                            noAdsPurchaseFlowStarted = true;
                        }

                        // Null until initializeSKUDetails has stored this product, for example
                        // when the startup query failed.
                        ProductDetails productDetails = productDetailsMap.get(pkgSku);
                        if (productDetails == null) {
                            handlePaymentFailCallback("sku_null_" + pkgSku);
                            return;
                        }

                        // The product type decides the parameters: in-app products need only their
                        // details, while subscriptions also need the offer token of their first
                        // offer.
                        if (productDetails.getProductType().toLowerCase().equals(INAPP.toLowerCase())) {
                            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                    ImmutableList.of(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                                    .setProductDetails(productDetails)
                                                    .build()
                                    );
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();

                            billingClient.launchBillingFlow(activity, billingFlowParams);

                        } else {
                            String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                    ImmutableList.of(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                                    .setProductDetails(productDetails)
                                                    .setOfferToken(offerToken)
                                                    // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                                    // for a list of offers that are available to the user
                                                    .build()
                                    );
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();
                             billingClient.launchBillingFlow(activity, billingFlowParams);
                        }
                    } catch (Exception e1) {
                        Log.d("DTC2", "Payment Failure in purchase attempt" + e1.toString());
                        handlePaymentFailCallback("non_fatal_crash");
                        Analytics.logException(e1);
                    }
                }

            });

            // Runs right after the flow is posted, so it is logged even if the flow later fails;
            // it uses the configured base price, not the store price.
            Analytics.purchaseBegin(getNumericPrice(pkgSku), Payments.currency, pkgSku, pkgType + "", pkgSku);
        } catch (Exception e) {
            Analytics.logException(e);
            Log.d("DTC2", "Payment Failure in purchase attempt" + e.toString());
            return;
        }
    }

    /**
     * Queries the store for the given products and copies each returned price into
     * PACKAGES_LOCALE; a skuType equal to BillingClient.ProductType.SUBS reads subscription
     * pricing, and any other value reads one-time pricing.
     */
    private static void initializeSKUDetails(List<QueryProductDetailsParams.Product> productList, String skuType) {
        QueryProductDetailsParams.Builder qPara = QueryProductDetailsParams.newBuilder();
        qPara.setProductList(productList).build();

        billingClient.queryProductDetailsAsync(qPara.build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult response, List<ProductDetails> res) {
                // On failure or a null list only the in-app flag is cleared;
                // didQueryInventoryFinish and stored prices stay as they were.
                if (response.getResponseCode() != BillingClient.BillingResponseCode.OK || res == null) {
                    if (skuType.equals(INAPP)) {
                        isSkuDetailsLoadedForInAppPurchase = false;
                    }
                    Track.trackCounter("debug", "inventory", "fail", "query", "", "", curPuzzle, "1", "");
                    return;
                }
                for (ProductDetails skuDetails : res) {

                    // Stored before the price update, so a product whose pricing cannot be read
                    // can still be bought.
                    productDetailsMap.put(skuDetails.getProductId(), skuDetails);
                    try {

                        String pkg_name = skuDetails.getProductId();
                        // Null for a product id missing from the table; the put below then throws
                        // and is caught per product, leaving the other products unaffected.
                        JSONObject curPkgInfo = PACKAGES_LOCALE.get(pkg_name);

                        float price_num_regional;
                        String priceStr;

                        if (skuType.equals(BillingClient.ProductType.SUBS)) {
                            // Micros are divided by one million, so 990000 micros becomes 0.99;
                            // subscriptions use the first pricing phase of their first offer.
                            price_num_regional = new BigDecimal(skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000.0f).floatValue();
                            // "Rs." in the store's formatted price is replaced by the rupee sign.
                            priceStr = skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice().replace("Rs.", "\u20B9").replace(" ", " ");
                        } else {
                            price_num_regional = new BigDecimal(skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000.0f).floatValue();
                            priceStr = skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice().replace("Rs.", "\u20B9").replace(" ", " ");
                        }

                        // Only the display price and the regional number change; PRICE_NUMERIC
                        // keeps the configured base price.
                        curPkgInfo.put(PRICE, priceStr); // Price w/ currency
                        curPkgInfo.put(REGIONAL_PRICE_NUMERIC, price_num_regional);

                        if (skuType.equals(BillingClient.ProductType.SUBS)) {
                             localCurrency = skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                        } else {
                             localCurrency = skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                        }

                        PACKAGES_LOCALE.put(pkg_name, curPkgInfo);


                        Log.i("DTC2", "Inventory: " + pkg_name + ";" + priceStr);
                    } catch (Exception e_int) {
                        Analytics.logException(e_int);
                    }
                }

                if (skuType.equals(INAPP)) {
                    isSkuDetailsLoadedForInAppPurchase = true;
                }

                // Set after any successful response, a subscription query included.
                didQueryInventoryFinish = true;

            }
        });
    }

    public static boolean getIsBillingSetupOk() {
        return billingSetupOk;
    }

    /**
     * Records success and tells the game through GameSpecific.callbackOnBillingSetupOk.
     */
    public static void markBillingSetupDone() {
        billingSetupOk = true;
        GameSpecific.callbackOnBillingSetupOk(true);
    }


    /**
     * Every package whose type is not 10, that is every non-subscription package, is requested as
     * an in-app product.
     */
    private static List<QueryProductDetailsParams.Product> getProductListForInApp() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (Map.Entry<String, JSONObject> entry : PACKAGES.entrySet()) {
            JSONObject loopPackage = entry.getValue();

            try {
                if(loopPackage.has(TYPE) && loopPackage.getInt(TYPE) != PKG_TYPE_SUB){
                    productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(entry.getKey())
                            .setProductType("inapp")
                            .build());
                }
            } catch (JSONException e) {
                Analytics.logException(e);
            }

        }
        return productList;
    }

    /**
     * Subscription counterpart: packages of type 10 are requested as subscriptions.
     */
    private static List<QueryProductDetailsParams.Product> getProductListForSubs() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (Map.Entry<String, JSONObject> entry : PACKAGES.entrySet()) {
            JSONObject loopPackage = entry.getValue();


            try {
                if (loopPackage.has(TYPE) && loopPackage.getInt(TYPE) == PKG_TYPE_SUB) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(entry.getKey())
                            .setProductType("subs")
                            .build());
                }
            } catch (JSONException e) {
                Analytics.logException(e);
            }

        }
        return productList;
    }

    /**
     * Reports readiness only when in-app details are loaded; otherwise it starts a new query and
     * reports nothing, so the caller must ask again.
     */
    public static void isSkuDetailsInitialized() {
        if (isSkuDetailsLoadedForInAppPurchase) {
            GameSpecific.setInitilizationOfSku(true);
        } else {
            retryInitializeSkuDetails();
        }
    }

    public static void selectItemToPurchase(String itemSelected) {

    }

    /**
     * Does nothing until get() has run, billing is connected and Util.initJSComplete is set; then
     * it consumes owned purchases on the UI thread.
     */
    public static void tryToConsume() {
        if (payments == null || !billingSetupOk || !Util.initJSComplete) {
            return;
        }

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                consumeItem();
            }

        });
    }

    /**
     * Retries consumeItem after 2000 ms, but only while a purchase is paid for and not yet
     * granted; each call creates a new Timer, whose task runs off the UI thread and therefore
     * posts back to the activity.
     */
    private static void attemptConsumeItem() {
        if (purchaseComplete && !purchaseGranted) {
            new Timer().schedule(new TimerTask() {

                @Override
                public void run() {
                    try {
                        Log.i("DTC2", "attempt consume item");
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                consumeItem();
                            }

                        });
                    } catch (Exception e) {
                        Analytics.logException(e);
                    }
                }

            }, 2000);
        } else {
            Log.d("DTC2", "Unable to schedule " + purchaseComplete + "," + purchaseGranted);
        }
    }

    /**
     * Reports a finished consume to analytics and tracking.
     *
     * @param sku      is the sku being used to make the purchase.
     * @param purchase is the consumed purchase.
     * @param success  whether the consume succeeded.
     */
    private static void consumeFinishTracking(String sku, Purchase purchase, boolean success) {
        // A successful consume logs the purchase with its base price and order id; a failure only
        // increments a debug counter.
        if (success) {
            float price = getNumericPrice(sku);
            Analytics.purchase(success, price, Payments.currency, sku, getPkgType(sku) + "", sku, purchase.getOrderId(), purchase.getOriginalJson(), purchase.getSignature());
            Track.trackCounter("store", pkgTypeStr, "grant", ""+purchase.getOrderId(), sku, "" + price, curPuzzle, "1", "");
        } else {
            Track.trackCounter("debug", "inventory", "fail", "consume", "", "", curPuzzle, "1", "");
        }
    }

    /**
     * Synchronized on the class, like consumeItem, so two grants cannot run at the same time.
     */
    private static synchronized void consumeFinish(String sku, Purchase purchase) {
        Log.i("DTC2", "Purchased and consumed sku:" + sku);

        try {
            // Marked granted first so attemptConsumeItem schedules no retries for this purchase;
            // an exception while sending the grant sets purchaseGranted back to false.
            purchaseGranted = true;
            purchaseComplete = false;

            String purchaseToken = purchase.getPurchaseToken();
            Log.i("DTC2", "Token for purchase:" + purchaseToken);
            // A token already in userPurchases means a grant was recorded earlier for this
            // purchase.
            boolean idExists = userPurchases.has(purchaseToken);

            // With the old flow (0) a recorded token means no second grant; with the new flow (1)
            // handlePurchase has usually already granted and recorded the token, so the branch
            // below only tracks it. Example: new flow, token saved in handlePurchase, idExists
            // true, so no callback is sent here.
            if (idExists && game.isNewPurchaseFlowEnabled() == 0) {
                Log.i("DTC2", "Grant already made for purchase token");
                Track.trackCounter("store", pkgTypeStr, "grant", purchase.getOrderId() + "", "error", "granted", curPuzzle, "1", "");
                Track.trackCounter("debug", "store_check", "grant_error", sku, "already_granted", "", curPuzzle, "1", "");
            } else {
                try {
                    // The grant is a JSON callback carrying the product name and the purchase
                    // token.
                    if(!idExists){
                        JSONObject tokenJSON = new JSONObject();
                        tokenJSON.put(NAME, sku);
                        tokenJSON.put(TOKEN, purchaseToken);
                        GameSpecific.sendPurchaseCallback(tokenJSON.toString());
                    }
                    Track.trackCounter("debug", "store_check", "coin_grant", sku, "native_side", "", curPuzzle, "1", "");
                    Analytics.syncFirebaseEvent("DTC2_purchase", "granted");
                    Log.d("DTC2", "native callback for cash grant:" + sku + ";" + purchaseToken);
                } catch (Exception exc2) {
                    Analytics.logException(exc2);
                    purchaseGranted = false;
                    Track.trackCounter("store", pkgTypeStr, "grant", purchase.getOrderId() + "", "error", "", curPuzzle, "1", "");
                    Log.i("DTC2", "Something went wrong with the purchase index");
                }

                consumeFinishTracking(sku, purchase, true);
            }

            // The token is recorded only for a first-time grant, and savePurchaseInfo records it
            // only while purchaseGranted is still true.
            if(!idExists)
                savePurchaseInfo(purchaseToken);

            // Queries the store again so the next owned purchase, if any, is consumed; the cycle
            // ends when processQueryPurchase finds nothing to consume.
            consumeItem();

        } catch (Exception e) {
            Track.trackCounter("store", pkgTypeStr, "grant", purchase.getOrderId() + "", "error_save", e.toString(), curPuzzle, "1", "");
            Log.i("DTC2", "Failure in purchase grant:" + e.toString());
        }
    }

    /**
     * Handle a consumption (ie. grant) of an item which successfully purchased.
     */
    private static synchronized void consumeItem() {
        // Without a connected billing client the call is dropped, not queued.
        if (!billingSetupOk) {
            Log.i("DTC2", "Billing setup not ok when attempting to consume item.");
            return;
        }
        Log.i("DTC2", "Attempting to consume item:" + Util.getCurrentTimestampMs());

        try {
            Track.trackCounter("debug", "store_check", "no_pending_txn", "", "", "", curPuzzle, "1", "");
                // The actual consuming happens later, in processQueryPurchase and consumeListener.
                queryPurchases();
        } catch (Exception e) {
            Analytics.logException(e);
            Log.d("DTC2", "Failed to consume item:" + e.getMessage());
        }

        Log.i("DTC2", "Consume item method done:" + Util.getCurrentTimestampMs());
    }

    /**
     * Subscriptions are acknowledged rather than consumed so they stay owned; both callers pass
     * only purchased, unacknowledged subscriptions.
     */
    private static void acknowledgeSubsPurchase(Purchase purchase){
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()

                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                int key = billingResult.getResponseCode();
            }
        });

    }

    /**
     * Two independent asynchronous queries; each result list goes to processQueryPurchase on its
     * own, in whichever order the results return.
     */
    private static void queryPurchases() {
        // inapp purchase

        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                        // process returned purchase list
                        processQueryPurchase(purchaseList);
                    }
                }
        );

        // subscription purchase
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                        // process returned purchase list
                        processQueryPurchase(purchaseList);
                    }
                }
        );
    }

    /**
     * Walks every configured package, finds its owned purchase in the list, acknowledges and
     * reports active subscriptions, and starts consuming at most one in-app purchase per call.
     */
    private static void processQueryPurchase(List<Purchase> purchaseList) {
        // A null list is reported as a purchase failure.
        if (purchaseList == null) {
            handlePaymentFailCallback("purchase_list_null");
            return;
        }
        Log.i("DTC2", "Inventory purchase is not null " + purchaseList);
        // Without billing set up the query counts as failed and a delayed retry is attempted.
        if (!billingSetupOk) {
            Track.trackCounter("debug", "inventory", "fail", "query", "", "", curPuzzle, "1", "");
            Log.i("DTC2", "Failure in querying inventory");
            attemptConsumeItem();
            return;
        }

        boolean isSubActive = false;
        // PACKAGES is a HashMap, so the order in which owned products are found is unspecified.
        for (String sku : PACKAGES.keySet()) {
            int pkgQty = (int) getQty(sku);
            Purchase purchase = getPurchaseFromPurchaseList(sku, purchaseList);
            if (purchase == null) {
                continue;
            }

            // 1 is the billing library's PURCHASED state; pending and other states are skipped and
            // counted.
            if (purchase.getPurchaseState() != 1) {
                Track.trackCounter("debug", "store_check", "rec_inv", sku, "fail", "", curPuzzle, "1", "");
                continue;
            }

            // Products whose id contains "subscription" are treated as subscriptions here,
            // whatever their type number.
            if (sku.contains("subscription")) {
                isSubActive = true;
                if (!purchase.isAcknowledged()) {
                    acknowledgeSubsPurchase(purchase);
                }

                try {
                    JSONObject subsDetail = new JSONObject();
                    subsDetail.put("productId", sku);
                    subsDetail.put("orderId", purchase.getOrderId());
                    subsDetail.put("purchaseToken", purchase.getPurchaseToken());


                    Track.trackCounter("debug", "subscription_active", sku, purchase.getOrderId(), "", "", curPuzzle, "1", "");
                    GameSpecific.sendPurchaseSubscriptionCallback(subsDetail.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                // Successful purchase, attempt consume.
                // On consume success, call grant.

                Track.trackCounter("debug", "store_check", "rec_inv", sku, "success", "", curPuzzle, "1", "");
                Track.trackCounter("debug", "inventory", "consume", "" + pkgQty, "", "", curPuzzle, "1", "");
                Log.i("DTC2", "Attempting to consume asynchronously:" + getSku(purchase));

                // Registered by token so consumeListener can resolve it; the loop stops after one
                // consume is started, and consumeFinish queries again for the rest.
                tokenToPurchaseMap.put(purchase.getPurchaseToken(), purchase);

                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.consumeAsync(consumeParams, consumeListener);

                break;

            } else {
                // A bad signature stops the walk without consuming, so later packages are not
                // checked in this pass.
                Track.trackCounter("debug", "store_check", "server_verify", sku, "fail", "", curPuzzle, "1", "");
                break;
            }


        }

        // Sent whenever this list held no purchased subscription product.
        if (!isSubActive) {
            GameSpecific.sendSubscriptionMissingCallback("");
        }
    }

    /****
     * Handles the result of consuming a purchase from Google Play.
     * On a successful consume the purchase is optionally verified with Adjust, removed from
     * the stored purchase list and then granted; on failure another consume attempt is scheduled.
     */
    private static ConsumeResponseListener consumeListener = new ConsumeResponseListener() {

        @Override
        public void onConsumeResponse(BillingResult billingResult,
                                      String purchaseToken) {
            int code = billingResult.getResponseCode();
            Log.i("DTC2", "Purchase consume res:" + code);
            // Resolves the token back to the purchase registered before consumeAsync; unknown
            // tokens are ignored.
            Purchase curPurchase = tokenToPurchaseMap.get(purchaseToken);

            if(curPurchase == null){
                return;
            }

            if (code == BillingClient.BillingResponseCode.OK) {
                if (GameSpecific.isAdjustPurchaseVerificationEnabled()) {
                    try {
                        // Saved for onVerificationFinished, which receives only Adjust's
                        // verification info.
                        purchaseOrderId = curPurchase.getOrderId();
                        // Verification completes asynchronously and does not hold back the grant
                        // below.
                        AdjustPurchase.verifyPurchase(getSku(curPurchase), curPurchase.getPurchaseToken(), curPurchase.getDeveloperPayload(), get());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                // Clears the stored entries for this product so a later already-owned response
                // will not try to consume it again.
                updatePurchaseList(getSku(curPurchase));
                Payments.payments.save();

                Track.trackCounter("debug", "store_check", "con_finish", getSku(curPurchase), "success", "", curPuzzle, "1", "");
                verifyFromServer(curPurchase);
            } else {
                Track.trackCounter("debug", "store_check", "con_finish", getSku(curPurchase), "fail", "", curPuzzle, "1", "");
                // Retries after two seconds if the purchase is still marked paid and not granted.
                attemptConsumeItem();
                Track.trackCounter("debug", "inventory", "fail", "consume", "", "", curPuzzle, "1", "");
                Log.i("DTC2", "Failure in consuming product:" + code + "; " + billingResult.getDebugMessage());
            }
        }

    };

    /**
     * Returns the first purchase whose first product id equals sku, or null when none matches.
     */
    private static Purchase getPurchaseFromPurchaseList(String sku, List<Purchase> purchaseList) {
        Purchase purchase = null;
        for (Purchase lpurchase : purchaseList) {
            if (sku.equals(getSku(lpurchase))) {
                purchase = lpurchase;
                break;
            }
        }
        return purchase;
    }

    /**
     * Unknown packages or unreadable values give 0.
     */
    private static int getPkgType(String sku) {
        int pkgType = 0;
        try {
            JSONObject pkg = PACKAGES.get(sku);
            if (pkg != null) {
                pkgType = (int) pkg.getInt(TYPE);
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }

        return pkgType;
    }

    /**
     * Unknown packages give 0, which handlePurchase treats as a failed purchase.
     */
    private static int getQty(String sku) {
        int qty = 0;
        try {
            JSONObject pkg = PACKAGES.get(sku);
            if (pkg != null) {
                qty = (int) pkg.getInt(QTY);
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }

        return qty;
    }

    /**
     * Configured base price from PACKAGES, not the store price; 0.0 when the package is unknown.
     */
    private static float getNumericPrice(String sku) {
        float priceNum = 0.0f;

        try {
            JSONObject pkg = PACKAGES.get(sku);

            if (pkg != null) {
                priceNum = (float) pkg.getDouble(PRICE_NUMERIC);
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }

        return priceNum;
    }

    /****
     * Returns locale information for packages after initializeSKUDetails is executed.
     * Function is used to send locale information to flutter which is subsequently rendered into the store screen.
     *
     * @return the packages as "sku:type:qty:price:priceNumeric:regionalPrice;" entries, or an empty string if the inventory query has not finished.
     */
    public static String getLocaleInfo() {
        Log.i("DTC2", "Getting pricing locale info");
        if (!didQueryInventoryFinish) {
            return "";
        }

        String localInfo = "";

        try {
            Iterator<String> keys = PACKAGES_LOCALE.keySet().iterator();

            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject pkg = PACKAGES_LOCALE.get(key);
                // Drops the 26-character "in.daily_puzzle.crossword." prefix, so
                // "in.daily_puzzle.crossword.coins_s" yields "coins_s".
                String pkgSKU = key.substring(26);
                int type = pkg.getInt(TYPE);
                int qty = pkg.getInt(QTY);
                float price = (float) pkg.getDouble(PRICE_NUMERIC);
                String priceStr = pkg.getString(PRICE);
                float regionalPrice = (float) pkg.getDouble(REGIONAL_PRICE_NUMERIC);
                // Example: type 1, qty 100, store price "₹85.00", base 0.99 and regional 85.0
                // append "coins_s:1:100:₹85.00:0.99:85.0;". Entry order follows the HashMap and is
                // unspecified.
                localInfo = localInfo + pkgSKU + ":" + type + ":" + qty + ":" + priceStr + ":" + price + ":" + regionalPrice + ";";
            }
        } catch (Exception e) {
            Analytics.logException(e);
            Log.i("DTC2", "Exception while getting locale info");
        }

        return localInfo;
    }


    /**
     * Passes the locale string through GameSpecific.sanitizeForCashPackages and returns its string
     * form.
     */
    public static String getCashPackages() {
        return GameSpecific.sanitizeForCashPackages(getLocaleInfo()).toString();
    }


    /**
     * Records the token only while purchaseGranted is true, then saves all state.
     */
    private static void savePurchaseInfo(String token) {
        try {
            if (purchaseGranted) {
                userPurchases.put(token, true);
                Payments.payments.save();
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Only the first product id counts; a purchase with none gives "".
     */
    public static String getSku(Purchase p) {
        ArrayList<String> list = p.getSkus();
        if (list.size() > 0) return list.get(0);
        return "";
    }

    /**
     * Sends a "showStoreScreen" message to the Flutter store route with the package string and the
     * current coins.
     */
    public static void storeScreen(String refId, String currentCash, String ftue, String trackKingdom, String trackSpecies) {
        Log.i("DTC2", "Store-screen package info " + getCashPackages());
        try {
            // Exceptions from these lookups are ignored so the message is still sent.
            Game.get();
            User.get().getTrackingRefId();
        } catch (Exception e) {
        }

        JSONObject tokenJSONObj = new JSONObject();
        try {
            tokenJSONObj.put("ftue", ftue);
            tokenJSONObj.put("trackKingdom", trackKingdom);
            tokenJSONObj.put("trackSpecies", trackSpecies);
            tokenJSONObj.put("route", "store");
            tokenJSONObj.put("action", "showStoreScreen");
            tokenJSONObj.put("r", refId);
            tokenJSONObj.put("g", "17");
            tokenJSONObj.put("data", getCashPackages());
            tokenJSONObj.put("coin", currentCash);
        } catch (Exception e) {
        }

        FlutterBridge.sendDataToFlutterModule(tokenJSONObj.toString(), true);
    }


    /**
     * Sends the store configuration to Flutter under the "initStore" action.
     */
    public static void storeViewInit(String storeConfig) {
        Log.i("DTC2", "Store-screen package info  Coin Update");
        Log.i("DTC2", "store view: config " + storeConfig);
        try {
            Game.get();
            User.get().getTrackingRefId();
        } catch (Exception e) {
        }
        JSONObject initObj = new JSONObject();
        try {
            initObj.put("route", "store");
            initObj.put("action", "initStore");
            initObj.put("storeConfig", storeConfig);
        } catch (Exception e) {
            Log.i("DTC2", "Store-screen package info  Request Send" + e.toString());
        }
        FlutterBridge.sendDataToFlutterModule(initObj.toString(), false);
    }

    /**
     * Sends the updated and newly earned coin counts under the "coinUpdate" action.
     */
    public static void storeCoinUpdate(String coinUpdate, String newCoinEarned) {
        Log.i("DTC2", "Store-screen package info  Coin Update");
        try {
            Game.get();
            User.get().getTrackingRefId();
        } catch (Exception e) {
        }
        JSONObject coinInfoObj = new JSONObject();
        try {
            coinInfoObj.put("route", "store");
            coinInfoObj.put("action", "coinUpdate");
            coinInfoObj.put("updateCoin", coinUpdate);
            coinInfoObj.put("coinEarned", newCoinEarned);
        } catch (Exception e) {
            Log.i("DTC2", "Store-screen package info  Request Send" + e.toString());
        }
        Log.i("DTC2", "Store-screen package info  Request Send" + coinInfoObj.toString());
        FlutterBridge.sendDataToFlutterModule(coinInfoObj.toString(), false);
    }

    /**
     * Handles one result for the product this flow was started for: checks the signature,
     * acknowledges subscriptions, and for in-app products may grant, then starts the consume and
     * stores the purchase for later recovery.
     */
    private static void handlePurchase(Purchase purchase, BillingResult billingResult) {
        int code = billingResult.getResponseCode();
        boolean isFailed = (code != BillingClient.BillingResponseCode.OK);

        Log.i("DTC2", "Purchase result:" + billingResult + ";" + isFailed);

        if (purchase == null) {
            handlePaymentFailCallback("purchase_null");
            return;
        }

        String pkgSKU = getSku(purchase);
        Log.i("DTC2", "Purchase result pkg info: " + pkgSKU);

        // Verify the purchase signature.
        boolean isValidTransaction = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());

        if (!isValidTransaction) {
            handlePaymentFailCallback("invalid_sign");
            return;
        }

        // Explicitly handle subscription purchases.
        if (subscriptionPurchaseFlowStarted) {
            if (code == BillingClient.BillingResponseCode.OK) {
                Track.trackCounter("store", pkgTypeStr, "purchase", "success", ""+code, "" + billingResult.getResponseCode(), curPuzzle, "1", "");
                if(getSku(purchase).contains("subscription") && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if(!purchase.isAcknowledged()){
                        acknowledgeSubsPurchase(purchase);
                    }
                }
            } else {
                Track.trackCounter("store", pkgTypeStr, "purchase", "fail", ""+code, "" + billingResult.getResponseCode(), curPuzzle, "1", "");
            }
            return;
        }

        Log.i("DTC2", "Payment handle purchase " + isFailed + " " + code);
        if (!isFailed) { // In this case, code == BillingResponseCode.OK;
            // Paid but not granted, so failed consumes can be retried.
            purchaseComplete = true;
            purchaseGranted = false;

            int qty = getQty(pkgSKU);
            // 0 means the product is not in PACKAGES or has quantity 0; the failure is tracked but
            // no fail callback is sent.
            if(qty == 0){
                Log.i("DTC2", "Purchase failed");
                Track.trackCounter("store", pkgTypeStr, "purchase", "fail",""+code, "" + billingResult.getResponseCode(), curPuzzle, "1", "");
                return ;
            }
            Track.trackCounter("store", pkgTypeStr, "purchase", "success", ""+code, "" + billingResult.getResponseCode(), curPuzzle, "1", "");
            Log.i("DTC2", "Purchase success callback received.");
            Analytics.syncFirebaseEvent("DTC2_purchase", "success");
            String purchaseToken = "";

            try {
                purchaseToken = purchase.getPurchaseToken();
            } catch (Exception e) {
                Analytics.logException(e);
            }

            try {
                // With the new purchase flow the grant is sent right away.
                if (game.isNewPurchaseFlowEnabled() == 1) {
                    // New flow (1): grant now and record the token, so consumeFinish later finds
                    // it and does not send the callback again; with the old flow the grant waits
                    // for consumeFinish.
                    purchaseGranted = true;
                    purchaseComplete = false;
                    if (!userPurchases.has(purchaseToken)) {
                        try {
                            JSONObject tokenJSONObj = new JSONObject();
                            tokenJSONObj.put(NAME, pkgSKU);
                            tokenJSONObj.put(TOKEN, purchaseToken);
                            GameSpecific.sendPurchaseCallback(tokenJSONObj.toString());
                            Log.i("DTC2", "Store-screen package info  Request Send" + pkgSKU);
                        } catch (Exception e) {
                            Analytics.logException(e);
                        }
                    }
                    savePurchaseInfo(purchaseToken);
                }


                // Runs in both flows; consuming is asynchronous, so the storage update below runs
                // before it completes.
                consumeItem();

            } catch (Exception e) {
                // The consume is still attempted if the grant step throws.
                consumeItem();
                Analytics.logException(e);
            }

            try {
                // Older entries for this product are removed first, leaving at most one stored
                // pair per product; consumeListener removes it again after a successful consume.
                updatePurchaseList(getSku(purchase));
                signatureList.put(purchase.getSignature());
                purchaseList.put(purchase.getOriginalJson());

                payments.save();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Rebuilds both arrays, keeping only pairs whose stored productId differs; [A for x, B for y]
     * with productId x becomes [B]. Pairs beyond the shorter array are dropped, and on any
     * exception the old arrays stay in place.
     */
    private static void updatePurchaseList(String productId) {

        try {
            JSONArray newPurchaseList = new JSONArray();
            JSONArray newSignatureList = new JSONArray();

            for (int iter = 0; iter < purchaseList.length() && iter < signatureList.length(); iter++) {

                JSONObject curPurchaseJSON = new JSONObject("" + purchaseList.get(iter));
                String oldSku = curPurchaseJSON.getString("productId");

                if (!productId.equals(oldSku)) {
                    newPurchaseList.put(purchaseList.get(iter));
                    newSignatureList.put(signatureList.get(iter));
                }
            }

            purchaseList = newPurchaseList;
            signatureList = newSignatureList;

        } catch (Exception e) {
            Analytics.logException(e);
        }

    }

    /**
     * Grants directly through consumeFinish; no server call is made here.
     */
    private static void verifyFromServer(Purchase purchase) {

        consumeFinish(getSku(purchase), purchase);
    }


    /**
     * Example: "user_cancelled" during a "piggy" purchase becomes "user_cancelled_piggy"; the
     * flags come from the last startPurchase.
     */
    private static void handlePaymentFailCallback(String callback) {
        if (piggyPurchaseFlowStarted) {
            callback = callback + "_piggy";
        } else if (noAdsPurchaseFlowStarted) {
            callback = callback + "_no_ads";
        }
        GameSpecific.handlePurchaseFailCallback(callback);
    }

    /**
     * Passes the embedded base64 key, the signed JSON and the signature to
     * Security.verifyPurchase; any exception counts as an invalid signature.
     */
    private static boolean verifyValidSignature(String signedData, String signature) {
        try {

            final String base64Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhEqhkecgqQDFm/0pg/JqAqFucd8TecprRMtlXt8eFyqU+7SVi8TrIY1qFW99vGxHnFftrV0k+ZpXIhVMczpO+sMPQD//EWFV64Zxj7aM4ZY8thVr4Z6gQwkDWb/ycRgdPSQw52Cu9bRH4maLc+edjXhJGeXJGI8p2eqmV8Gl22G8pb9TYmFVEuejeqYJBhIfV/x62iVNsnlIfuZ9PR//udZOYq5Cj+n8w3G/5gcsSXgmRp2wwKe/lwWuNVxtNtBtd/x5LfpclLEgGE+GXKs5TevGxYQ832XP1sWbhjV0f5HH0m5nebJpDq3BZFfer798F+OwCDPQwwrj50zWpag5MQIDAQAB";
            return Security.verifyPurchase(base64Key, signedData, signature);
        } catch (Exception e) {
            Analytics.logException(e);
        }

        return false;
    }

    /**
     * Turns the verification state into one of four status labels and an analytics event token,
     * then reports both with the order id saved in consumeListener.
     */
    @Override
    public void onVerificationFinished(ADJPVerificationInfo verificationInfo) {
        boolean verified = false;
        // Price comes from the current curPkgSku, set by the last startPurchase, and is the base
        // float widened to double.
        double price = getNumericPrice(curPkgSku);
        String eventToken = "";
        String purchaseStatus = "";
        Log.i("DTC2", "Purchase status : onVerificationFinished"+verificationInfo.getVerificationState()+" "+verificationInfo.getStatusCode()+" "+verificationInfo.getMessage()+" "+purchaseOrderId+" "+getNumericPrice(curPkgSku));

        if (verificationInfo.getVerificationState() == ADJPVerificationState.ADJPVerificationStatePassed) {

            eventToken = "g2hhi0";
            verified = true;
            purchaseStatus = "Passed";
        } else {
            if (verificationInfo.getVerificationState() == ADJPVerificationState.ADJPVerificationStateFailed) {
                eventToken = "whzkcx";
                purchaseStatus = "Failed";

            } else if (verificationInfo.getVerificationState() == ADJPVerificationState.ADJPVerificationStateUnknown) {
                eventToken = "9mi8j7";
                purchaseStatus = "Unknown";
            } else {
                eventToken = "m5c83h";
                purchaseStatus = "Not verified";
            }
        }

        // Joined as status, order id, price and product id with colons; a base price of 0.99
        // prints as 0.9900000095367432 after widening to double.
        GameSpecific.sendPurchaseVerificationTracking(purchaseStatus+":"+purchaseOrderId+":"+price+":"+curPkgSku);

        Analytics.sendPurchaseVerificationEvents(eventToken, verified, price, currency);
    }
}
