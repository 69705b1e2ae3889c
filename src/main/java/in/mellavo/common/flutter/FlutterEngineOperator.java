/*
 * Bridges one running Flutter engine to the native game code over two named channels. Dart method
 * calls arrive on the method channel and a single switch sends each one to the matching native
 * handler, then answers the result. Native data goes back to Dart through sendData, either as a
 * message-channel send on the UI thread or, when asked, by starting the activity class given as
 * viewClass through reflection. Building the operator sets up both channels, then queues a config
 * payload and drains the shared FlutterChannelCriticalQueue with this operator as its processor.
 */
package in.mellavo.common.flutter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import in.mellavo.GameSpecific;
import in.mellavo.Util;
import in.mellavo.admon.src.audio.AudioAdController;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.common.Ads;
import in.mellavo.common.Analytics;
import in.mellavo.common.Experiment;
import in.mellavo.common.PSMiniGames;
import in.mellavo.common.PSMiniGamesV2;
import in.mellavo.common.PSPrivacy;
import in.mellavo.common.PSUtil;
import in.mellavo.common.PSXpromoAds;
import in.mellavo.common.Track;
import in.mellavo.common.User;
import in.mellavo.common.payments.Payments;
import in.mellavo.crux.compliance.ComplianceBridge;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StringCodec;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class FlutterEngineOperator implements FlutterChannelCriticalQueue.QueueProcessor
{
    /**
     * These names must match the channel names the Dart side opens on the same engine, or calls
     * and messages in both directions go unanswered.
     */
    private static final String FLUTTER_MESSAGE_CHANNEL = "in.mellavo.flutter.message";
    private static final String FLUTTER_METHOD_CHANNEL = "in.mellavo.flutter.method";

    private final FlutterEngineInfo engineInfo;
    private final Activity activity;
    private final FlutterChannelCriticalQueue channelQueue;
    /**
     * Activity class used to show this engine, which must declare a static startActivity(Context,
     * FlutterEngineOperator, String); it is only reached by reflection.
     */
    private final Class<?> viewClass;

    private BasicMessageChannel<String> messageChannel;
    private MethodChannel methodChannel;

    /**
     * Channels are built and the queue is drained here, so the engine in engineInfo must already
     * exist when the operator is constructed.
     */
    public FlutterEngineOperator (Activity activity, FlutterEngineInfo engineInfo, FlutterChannelCriticalQueue queue, Class<?> viewClass) {
        this.activity = activity;
        this.engineInfo = engineInfo;
        this.channelQueue = queue;
        this.viewClass = viewClass;
        initializeChannels();
    }

    /**
     * Hands the payload to viewClass.startActivity, which becomes responsible for delivering it
     * once its activity has the engine.
     */
    private void invokeActivityStart(String params) {
        try {
            // The pending flag is raised before the reflective lookup, so it is set even when the
            // lookup or the call throws.
            FlutterBaseActivity.setIsFlutterActivityStartPending(true);

            Method start = viewClass.getMethod("startActivity", Context.class, FlutterEngineOperator.class, String.class);
            // A null receiver works only because startActivity is static; this operator is passed
            // along so the started activity can reach the engine and sendData.
            start.invoke(null, activity, this, params);
        } catch (Exception e) {}
    }

    public FlutterEngine getEngine() {
        return this.engineInfo.getEngine();
    }

    /**
     * Both channel fields are assigned here before any handler runs, which is what lets sendData
     * and the handler use them without null checks.
     */
    public void initializeChannels() {
        DartExecutor dartExecutor = engineInfo.getEngine().getDartExecutor();
        methodChannel = new MethodChannel(dartExecutor, FLUTTER_METHOD_CHANNEL);

        messageChannel = new BasicMessageChannel<String>(dartExecutor, FLUTTER_MESSAGE_CHANNEL, StringCodec.INSTANCE);

        final String tag = "FlutterBridge";

        methodChannel.setMethodCallHandler((call, result) -> {
            String method = call.method;
            Log.i(tag, "On method call triggered:" + method);
            switch (method) {
                case "storeInitDone":
                    GameSpecific.storeInitDone();
                    result.success(null);
                    break;

                case "showVideo":
                    GameSpecific.showVideo();
                    result.success(null);
                    break;

                case "sendTrackingFlutter":
                {
                    // MethodCall.argument returns null for a missing key, so any of these may be
                    // null; only s, co and app get defaults below.
                    String k = (String)call.argument("k");
                    String p = (String)call.argument("p");
                    String c = (String)call.argument("c");
                    String o = (String)call.argument("o");
                    String f = (String)call.argument("f");
                    String g = (String)call.argument("g");
                    String s = (String)call.argument("s");
                    String co = (String)call.argument("co");
                    String app = (String)call.argument("app");
                    try {
                        if (s == null) {
                            s = "";
                        }

                        // An absent or empty count becomes "1", so a call sending only k, p and c
                        // is tracked as a single increment.
                        if (co == null || co.equals("")) {
                            co = "1";
                        }

                        if (app == null) {
                            app = "";
                        }

                        // for counter tracking
                        Track.trackCounter(k, p, c, o, f, g, s, co, app);
                        result.success(1);
                    } catch (Exception e) {
                        result.error("Exception", e.getMessage(), null);
                    }
                }
                break;

                case "updateAgeRange":
                {
                    String cmin = (String)call.argument("cmin");
                    String cmax = (String)call.argument("cmax");
                    try {
                        User.get().updateAgeRange(cmin, cmax);
                        result.success(1);
                    } catch (Exception e) {
                        result.error("Exception", e.getMessage(), null);
                    }
                }
                break;

                case "updateNameEmail":
                {
                    String userName = (String)call.argument("name");
                    String userEmail = (String)call.argument("email");
                    try {
                        User.get().updateNameEmail(userName, userEmail);
                        result.success(1);
                    } catch (Exception e) {
                        result.error("Exception", e.getMessage(), null);
                    }
                }
                break;

                case "mediation":
                {
                    // A new Mediation is built for every call, so it keeps no state from one
                    // mediation call to the next.
                    Mediation m = new Mediation();
                    boolean res = m.handleDartCall(call);
                    Log.i(tag, "Handling dart call for mediation:" + res);
                    result.success(res);
                }
                break;

                case "psutil":
                {
                    String res = PSUtil.handleDartCall(call);
                    Log.i(tag, "Handling dart call for psutil:" + res);
                    result.success(res);
                }
                break;

                case "PSContent":
                case "LetterRush":
                case "LetterHunt":
                case "WordSearch":
                case "Boggle":
                    // All these method names go to one handler, which receives the whole call,
                    // method name included.
                    result.success(PSMiniGames.handleDartCall(call));
                    break;

                case "miniGames":
                case "WordLadder":
                    result.success(PSMiniGamesV2.handleDartCall(call));
                    break;

                case "PSXpromoAds":
                    PSXpromoAds.handleDartCall(call);
                    result.success(null);
                    break;

                case "audioAds": {
                    boolean res = AudioAdController.getAudioAdControllerInstance().handleDartCall(call);
                    Log.i(tag, "Handling dart call for audioAds:" + res);
                    result.success(res);
                }
                break;

                case "experiment":
                {
                    String experimentName = (String)call.argument("name");
                    String variant = Experiment.getChosenVariant(experimentName);
                    Log.i(tag, "Handling dart call for experiment variant:" + variant);
                    result.success(variant);
                }
                break;

                case "startPurchase":
                {
                    String name = (String)call.argument("name");
                    String type = (String)call.argument("type");
                    String puzzle = (String)call.argument("puzzle");
                    Payments.startPurchase(name, type, puzzle);
                    result.success(null);
                }
                break;

                case "data_privacy": {
                    try {
                        // If the call has no arguments, toString throws a NullPointerException,
                        // which is caught and answered as an error.
                        PSPrivacy.sendDataPrivacyStatesToGame(call.arguments.toString());
                        result.success(1);
                    } catch (Exception e) {
                        result.error("Exception", e.getMessage(), null);
                    }
                }
                break;

                case "acceptPrivacyPolicy": {
                    try {
                        User.get().acceptPrivacyPolicy();
                        result.success(1);
                    } catch (Exception e) {
                        result.error("Exception", e.getMessage(), null);
                    }
                }
                break;

                case "getBatteryLevel":
                    int batteryLevel = PSUtil.getBatteryLevel();
                    // -1 is the sign that the level could not be read; any other value is returned
                    // as the level.
                    if (batteryLevel != -1) {
                        result.success(batteryLevel);
                    } else {
                        result.error("UNAVAILABLE", "Battery level not available.", null);
                    }
                    break;

                case "logFlutterException":
                {
                    // s is a Dart stack trace whose first frame looks like "#0
                    // MyClass.myMethod (package:app/file.dart:12:5)".
                    String e = (String)call.argument("e");
                    String s = (String)call.argument("s");
                    Analytics.sendReport(s);
                    Exception putanException = new Exception(e);
                    try {
                        if(s.length()>0) {
                            // Take class, method, file and line from the first Dart stack frame
                            String fullStackTo1Line = s.split("\n")[0].replace("#0","").replace(" ", "");
                            // Continuing the example, removing "#0" and all spaces gives
                            // "MyClass.myMethod(package:app/file.dart:12:5)", and splitting on
                            // parentheses and colons gives MyClass.myMethod, package,
                            // app/file.dart, 12 and 5.
                            String[] fullStackSplit = fullStackTo1Line.split("[\\(\\)\\:]+");
                            // With fewer than four pieces the exception keeps its Java trace; a
                            // frame without a dot or with a non-numeric line also falls back,
                            // because the resulting exception is caught below.
                            if(fullStackSplit.length >= 4) {
                                String className = fullStackSplit[0].split("\\.")[0];
                                String methodName = fullStackSplit[0].split("\\.")[1];
                                StackTraceElement[] elements = new StackTraceElement[1];
                                elements[0] = new StackTraceElement(className, methodName, fullStackSplit[2] , Integer.parseInt(fullStackSplit[3]));
                                putanException.setStackTrace(elements);
                            }
                        }
                    }
                    catch(Exception ignored){}
                    Analytics.logException(putanException);
                    result.success(1);
                }
                break;

                case "showNativeToast":
                {
                    String msg = (String) call.argument("msg");
                    PSUtil.showMessage(msg);
                    result.success(null);
                }
                break;

                case "showOfferwall":
                {
                    String source = (String) call.argument("src");
                    String trackSpecies = (String) call.argument("trackSpecies");
                    // Whether or not the offerwall is shown, one counter is tracked with the
                    // caller's source, tagged view or not_ready.
                    if (Ads.hasTapjoyOfferWall()) {
                        Ads.showTapjoyOfferWall();
                        Track.trackCounterNative("ad_tracking", "offerwall", "view", source, "", "", trackSpecies, "1", "");
                    } else {
                        PSUtil.showMessage("Offerwall not ready");
                        Track.trackCounterNative("ad_tracking", "offerwall", "not_ready", source, "", "", trackSpecies, "1", "");
                    }
                    result.success(null);
                }
                break;

                case "updateChosenCountry":
                {
                    String cc = (String) call.argument("cc");
                    try {
                        User.get().updateChosenCountry(cc);
                        result.success(1);
                    } catch (Exception e) {
                        result.error("Exception", e.getMessage(), null);
                    }
                }
                break;

                case "showCMPSecondLayer":
                    try {
                        ComplianceBridge.showCMPSecondLayer();
                        Util.sendJSCallBack("complianceHandlerObj.checkAndSetGameSpecificFlowsOnSecondLayerCallback", "");
                    } catch (Exception e) {
                        Analytics.logException(e);
                    }
                    // Both this branch and closeApp answer TRUE even when the callback threw, so
                    // Dart cannot tell a failure from success.
                    result.success(Boolean.TRUE);
                    break;

                case "closeApp":
                    try {
                        Util.sendJSCallBack("psUtilObj.postFlutterScreenActions", "");
                    } catch (Exception e) {
                        Analytics.logException(e);
                    }
                    result.success(Boolean.TRUE);
                    break;

                case "initializeCustomView":
                    // Starts viewClass with an empty payload; the popup activity forwards a
                    // payload only when it is non-empty, so nothing is sent.
                    sendData("", true);
                    result.success(null);
                    break;

                case "showOrHideFlutterBanner":
                {
                    // parseBoolean gives true only for "true" in any letter case; null or any
                    // other text hides the banner.
                    FlutterViewActivity.showOrHideBanner(Boolean.parseBoolean((String) call.argument("showBanner")) );
                    result.success(1);
                }
                break;

                default:
                    // Names not listed above are offered to PSPNFlutterBridge, and notImplemented
                    // is sent only when it reports that it did not handle the call.
                    if (!PSPNFlutterBridge.handleDartCall(call, result)) {
                        result.notImplemented();
                    }
            }
        });

        // Set configuration parameters
        JSONObject params = new JSONObject();
        try {
            User user = User.get();
            params.put("route", "config");
            params.put("g", "17");
            params.put("c", "0");
            // Appending "" turns a null value into the text "null" rather than leaving the key
            // out. If any getter throws, the keys added so far are still sent.
            params.put("pi", user.getPsId() + "");
            params.put("email", user.getEmail() + "");
            params.put("createdAt", user.getCreated() + "");
            params.put("tr", user.getTrackingRefId() + "");
            params.put("gi", user.getGameUserInfoHash() + "");
        }
        catch (Exception ignored) {}

        // The config is queued rather than sent directly, so it goes out through process()
        // together with any critical messages queued before this operator existed.
        channelQueue.addToQueue(params.toString(),false, true);
        channelQueue.processQueue(this);
    }

    /**
     * Called back by the queue for each entry while processQueue runs; isActivity picks between an
     * activity start and a channel send.
     */
    @Override
    public void process(FlutterChannelCriticalQueue.CriticalInfo info) {
        sendData(info.params, info.isActivity);
    }

    /**
     * When startActivityIfNeeded is true nothing goes over the channel here; the started activity
     * sends the payload itself.
     */
    public void sendData(String params, boolean startActivityIfNeeded) {
        if (startActivityIfNeeded) {
            invokeActivityStart(params);
        }
        else {
            // Flutter platform channels must be used from the main thread, so the send is posted
            // there even when the caller is already on it.
            activity.runOnUiThread(() -> {
                messageChannel.send(params);
            });
        }
    }
}
