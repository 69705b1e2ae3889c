// Stand-in for the Facebook SDK's AppEventsLogger: nothing is sent; each logged event is recorded, in order, as
// "purchase AMOUNT CURRENCY" or "event NAME [VALUE PARAMS]", for the tests to read.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> logged = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        record("purchase " + purchaseAmount + " " + currency.getCurrencyCode());
    }

    public void logEvent(String eventName) {
        record("event " + eventName);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        record("event " + eventName + " " + valueToSum + " " + parameters);
    }

    private static void record(String entry) {
        synchronized (logged) {
            logged.add(entry);
        }
    }
}
