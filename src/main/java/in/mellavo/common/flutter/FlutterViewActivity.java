/*
 * Hosts a Flutter screen whose engine and launch payload are handed over through static fields
 * before the activity starts. startActivity stores the operator and the parameter string, then
 * launches the activity. The Flutter embedding later asks provideFlutterEngine for that operator's
 * engine, and configureFlutterEngine forwards the stored parameters to Dart. Each lifecycle
 * callback then reports its state to Dart as a small JSON message. A banner is attached from
 * onCreate when the bridge asks for one.
 */
package in.mellavo.common.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;

import io.flutter.embedding.engine.FlutterEngine;

import org.json.JSONObject;

public class FlutterViewActivity extends FlutterBaseActivity {
    /**
     * Shared by every instance; it is only replaced by the next startActivity call, so a later
     * engine configuration resends the same payload.
     */
    private static String params;
    private static FlutterEngineOperator engineOperator;
    private static void addBannerToFlutterView(Activity _activity) {
        Mediation.getMediationInstance().setMFlutterActivity(_activity);
        Mediation.getMediationInstance().addBannerToFlutterView();
    }

    public static boolean getIsFlutterActivityStartPending(){
        return FlutterBaseActivity.getIsFlutterActivityStartPending();
    }

    public static void showOrHideBanner(final boolean _show) {
        Mediation.getMediationInstance().showOrHideFlutterScreenBanner(_show);
    }
    /**
     * The operator field is assigned even when it is null, which clears any earlier operator. In
     * that case params is left unchanged and no activity is launched.
     */
    public static void startActivity(Context context, FlutterEngineOperator engineOperator, String Params) {
        FlutterViewActivity.engineOperator = engineOperator;
        if(engineOperator != null) {
            params= Params;
            Intent intent = new Intent(context, FlutterViewActivity.class);
            context.startActivity(intent);
            Log.i("FlutterBridge", "About to send to flutter - ");
        }
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        Log.i("FlutterBridge", "About to send to flutter 1 - ");
        // Empty or null params are skipped, so Dart receives no startup message for them.
        if(engineOperator != null){
            if (params != null && !params.isEmpty()) {
                engineOperator.sendData(params,false);
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the activity is initialised before it is handed to the
        // mediation layer for the banner.
        if(FlutterBridge.getShouldShowBanner())
            FlutterViewActivity.addBannerToFlutterView(FlutterViewActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("FlutterBridge", "About to send to flutter pause - ");
        updateFlutterState("psUtil","onPause");
    }

    @Override
    protected void onRestart() {
        // Sends the state before calling super, unlike the other callbacks, which report after the
        // superclass has run.
        updateFlutterState("psUtil","onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("FlutterBridge", "About to send to flutter resume - ");
        updateFlutterState("psUtil","onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("FlutterBridge", "About to send to flutter start - ");
        updateFlutterState("psUtil","onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        updateFlutterState("psUtil","onStop");
    }

    @Nullable
    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        Log.i("FlutterBridge", "About to send to flutter provideFlutterEngine - ");
        // Returns the engine already held by the operator; with no operator stored, null is
        // returned and the choice of engine is left to the superclass.
        if(engineOperator != null){
            return engineOperator.getEngine();
        }
        return null;
    }

    /**
     * Builds a message such as {"route":"psUtil","action":"onPause","appActive":true} and sends it
     * with the same false flag used for the startup payload. A JSON failure is logged to analytics
     * and nothing is sent.
     */
    protected void updateFlutterState(String route, String state) {
        JSONObject object = new JSONObject();
        try {
            object.put("route", route);
            object.put("action", state);
            object.put("appActive", PSUtil.isOnAnyAppActivity());
            if(engineOperator != null) {
                engineOperator.sendData(object.toString(),false);
            }
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
    }
}
