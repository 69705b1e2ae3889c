/*
 * Runs purchases through BillingClient after launching AppActivity and checks the script calls
 * Payments makes. An unpaid purchase and an id other than COINS each end in purchaseFailed. A paid
 * purchase whose signature does not verify is reported and never granted, even when the consume
 * pass meets it again. sent idles the main looper before draining the bridge, so results posted to
 * the looper are included.
 */
package in.mellavo.common.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import in.mellavo.Util;

import org.cocos2dx.javascript.Start;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Purchases through the store as AppActivity sets Payments up; the signature check on paid ones. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    static final String COINS = "in.daily_puzzle.crossword.coins_300_11";

    /**
     * Clearing paidForTests before launch keeps a payment from one test out of the next; the
     * trailing sent throws away launch-time calls.
     */
    @Before
    public void launch() {
        BillingClient.paidForTests.clear();
        Start.launch();
        Util.setInitJSComplete();
        sent();
    }

    static String sent() {
        shadowOf(Looper.getMainLooper()).idle();
        return String.join("\n", Cocos2dxJavascriptJavaBridge.drain());
    }

    @Test
    public void anUnpaidPurchaseEndsInTheFailCallback() {
        assertTrue(Payments.getIsBillingSetupOk());
        Payments.isSkuDetailsInitialized();
        assertEquals("paymentsObj.setIsSkuInitialized('{\"val\":true}');", sent());
        Payments.startPurchase(COINS, "coins", "p12");
        String out = sent();
        assertTrue(out, out.contains("paymentsObj.purchaseFailed('user_cancelled');"));
        // The tracking line names the coins flow and ends with the source p12 given to
        // startPurchase.
        assertTrue(out, out.contains("store:coins:purchase:fail:1:1:p12"));
        // For an id other than COINS the failure names null_pkg_ followed by that id.
        Payments.startPurchase("coins_999", "coins", "p12");
        assertTrue(sent().contains("paymentsObj.purchaseFailed('null_pkg_coins_999"));
    }

    @Test
    public void aPaidPurchaseWithoutTheStoreSignatureIsNotGranted() throws Exception {
        // The purchase is marked paid but carries a signature expected not to verify, so
        // startPurchase reports invalid_sign instead of granting.
        BillingClient.payForTests("inapp", "{\"productId\":\"" + COINS + "\",\"purchaseToken\":\"tok-1\","
                + "\"orderId\":\"GPA.1\",\"purchaseState\":1}", "c2lnbmF0dXJl");
        Payments.startPurchase(COINS, "coins", "p12");
        String out = sent();
        assertTrue(out, out.contains("paymentsObj.purchaseFailed('invalid_sign');"));
        Payments.tryToConsume(); // the consume pass finds the purchase owned and checks it again
        out = sent();
        assertTrue(out, out.contains("server_verify"));
        assertFalse(out, out.contains("paymentsObj.grantItem"));
    }
}
