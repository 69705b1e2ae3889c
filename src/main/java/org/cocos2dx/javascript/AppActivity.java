/*
 * Hosts the Cocos2d-x game and passes each lifecycle step, activity result, new intent, permission
 * result and low-memory signal to shared helpers, chiefly PSUtil. PSDTIgniteSdkWrapper joins on
 * create, start, stop and destroy. The background time is a static that other code sets and reads
 * across activity instances.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

import in.mellavo.GameSpecific;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.common.PSDTIgniteSdkWrapper;
import in.mellavo.common.PSNotifPermAndroid;
import in.mellavo.common.PSUtil;
import in.mellavo.crux.Crux;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Request code expected on the notification permission request; results with any other code
     * are ignored here.
     */
    private static final int NOTIF_PERMISSION_REQUEST = 3225;
    private static long backGroundTime = 0;

    public static void setBackGroundTime(long time) {
        backGroundTime = time;
    }

    public static long getBackGroundTime() {
        return backGroundTime;
    }

    public FrameLayout getmFrameLayout() {
        return mFrameLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // GameSpecific, Crux, PSUtil and the Ignite wrapper get this activity and context before
        // PSUtil.onCreate receives the saved state, so that call runs with them already set.
        super.onCreate(savedInstanceState);
        GameSpecific.initLocalStorage(this);
        GameSpecific.setContext(this);
        Crux.setContext(this);
        Crux.setActivity(this);
        PSUtil.init(this);
        PSUtil.setCurrentActivity(this);
        GameSpecific.setActivity(this);
        PSDTIgniteSdkWrapper.onCreate(this);
        PSUtil.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PSDTIgniteSdkWrapper.onStart(this);
        PSUtil.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume as well as in onCreate, so PSUtil points back at this activity
        // whenever it returns to the front.
        PSUtil.setCurrentActivity(this);
        PSUtil.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PSUtil.onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PSUtil.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PSDTIgniteSdkWrapper.onStop(this);
        PSUtil.onStop();
    }

    @Override
    protected void onDestroy() {
        // The helpers are told before super.onDestroy runs.
        PSDTIgniteSdkWrapper.onDestroy();
        PSUtil.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        PSUtil.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PSUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that
        // created the activity.
        setIntent(intent);
        PSUtil.handleNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == NOTIF_PERMISSION_REQUEST) {
            // Only the first result is read; an empty array, as on a cancelled request, counts as
            // denied.
            PSNotifPermAndroid.callBackOnRequestPermissionResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Mediation.getMediationInstance().lowMemory();
    }
}
