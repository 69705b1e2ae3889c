// Stand-in for a PlayOn audio-ad unit (ad service): once the SDK is initialised an ad is available (reported after
// the looper turns). showAd puts the logo, a real View, on the activity where setLogo placed it, reports shown and
// the impression (at DEFAULT_CPM), and after AD_SECONDS of audio removes it, reports closed, and has the next ad
// available. closeAd ends a playing ad at once; release stops all reports.
package com.playon.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Locale;

public class AdUnit {
    /** eCPM in USD of an audio impression (no price reaches the stand-in). */
    public static final double DEFAULT_CPM = 1.0;
    /** How long one audio ad plays. */
    public static final int AD_SECONDS = 15;

    private final Activity activity;
    private final AdUnitType type;
    private final PlayOnManager.AdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = this::finish;
    private Position position = Position.TopLeft;
    private int xOffset;
    private int yOffset;
    private int sizeDp;
    private View logo;
    private boolean available;
    private boolean released;

    public AdUnit(Activity activity, AdUnitType type, PlayOnManager.AdListener listener) {
        this.activity = activity;
        this.type = type;
        this.listener = listener;
        refill();
    }

    public void setLogo(Position position, int xOffset, int yOffset, int size) {
        this.position = position;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.sizeDp = size;
    }

    public void setActionButton(ActionButtonType type, float value) {
        android.util.Log.d("PlayOnAdUnit", "action button " + type + " " + value);
    }

    public boolean isAdAvailable() {
        return available && !released;
    }

    public void showAd() {
        if (!isAdAvailable() || logo != null) return;
        available = false;
        float density = activity.getResources().getDisplayMetrics().density;
        int size = Math.round(sizeDp * density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, position.gravity);
        params.setMargins(Math.round(xOffset * density), Math.round(yOffset * density), Math.round(xOffset * density), Math.round(yOffset * density));
        logo = new View(activity);
        logo.setContentDescription("audio ad " + type);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(logo, params);
        PlayOnManager manager = PlayOnManager.getInstance();
        final ImpressionData data = new ImpressionData(type, Locale.getDefault().getCountry(),
                manager.appKey() + "/" + type, manager.sessionId(), DEFAULT_CPM);
        handler.post(() -> {
            if (released) return;
            listener.onShow();
            listener.onImpression(data);
        });
        handler.postDelayed(end, AD_SECONDS * 1000L);
    }

    public void closeAd() {
        finish();
    }

    public void release() {
        finish();
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void finish() {
        handler.removeCallbacks(end);
        if (logo == null) return;
        ((ViewGroup) logo.getParent()).removeView(logo);
        logo = null;
        listener.onClose();
        refill();
    }

    private void refill() {
        handler.post(() -> {
            if (released || available || logo != null || PlayOnManager.getInstance().appKey() == null) return;
            available = true;
            listener.onAvailabilityChanged(true);
        });
    }

    public enum AdUnitType {
        AudioLogoAd
    }

    public enum ActionButtonType {
        Mute
    }

    public enum Position {
        TopLeft(Gravity.TOP | Gravity.START), TopCenter(Gravity.TOP | Gravity.CENTER_HORIZONTAL),
        TopRight(Gravity.TOP | Gravity.END), CenterLeft(Gravity.CENTER_VERTICAL | Gravity.START),
        CenterRight(Gravity.CENTER_VERTICAL | Gravity.END), BottomRight(Gravity.BOTTOM | Gravity.END);

        final int gravity;

        Position(int gravity) {
            this.gravity = gravity;
        }
    }
}
