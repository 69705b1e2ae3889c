// Stand-in for the Adjust SDK's AdjustEvent: an event token with its parameters and revenue, as given.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    public final String eventToken;
    public final Map<String, String> partnerParameters = new LinkedHashMap<>();
    public final Map<String, String> callbackParameters = new LinkedHashMap<>();
    public Double revenue;
    public String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    /**
     * Keys and values go in unchecked, while Adjust drops empty ones and logs when a key is
     * overwritten.
     */
    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "AdjustEvent(" + eventToken + ", partner=" + partnerParameters + ", callback=" + callbackParameters
                + (revenue == null ? "" : ", revenue=" + revenue + " " + currency) + ")";
    }
}
