// Stand-in for a Tapjoy placement (ad service): requestContent reports request success and content ready once Tapjoy
// is connected (else a request failure); showContent of ready content reports shown; the content stays up until
// dismissContent, or until the game's activity starts again (Tapjoy.onActivityStart), which reports dismissed.
package com.tapjoy;

import android.content.Context;

public class TJPlacement {
    private static TJPlacement showing;
    private final String name;
    private final TJPlacementListener listener;
    private boolean available;
    private boolean ready;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public boolean isContentAvailable() {
        return available;
    }

    public boolean isContentReady() {
        return ready;
    }

    public void requestContent() {
        Tapjoy.post(() -> {
            if (!Tapjoy.isConnectedNow()) {
                listener.onRequestFailure(this, new TJError(-1, "Tapjoy is not connected"));
                return;
            }
            available = true;
            listener.onRequestSuccess(this);
            ready = true;
            listener.onContentReady(this);
        });
    }

    public void showContent() {
        if (!ready || showing != null) return;
        ready = false;
        available = false;
        showing = this;
        Tapjoy.post(() -> listener.onContentShow(this));
    }

    public static void dismissContent() {
        final TJPlacement shown = showing;
        if (shown == null) return;
        showing = null;
        Tapjoy.post(() -> shown.listener.onContentDismiss(shown));
    }

    @Override
    public String toString() {
        return "TJPlacement{" + name + "}";
    }
}
