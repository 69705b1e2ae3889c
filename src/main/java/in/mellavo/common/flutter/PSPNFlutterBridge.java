/*
 * Dispatches Dart method-channel calls by method name to native helpers for cross-promotion, quest
 * notifications, URL and app launching, and shared game data. handleDartCall returns true when it
 * recognises the method and false otherwise, so a caller can pass unknown calls on to another
 * handler. Most cases answer the Dart side with result.success themselves. The "xPromoDTIS" case
 * instead hands both the call and the result to XPromoIgniteHandler, which must reply.
 */
package in.mellavo.common.flutter;

import in.mellavo.GameSpecific;
import in.mellavo.PSPNGameSpecific;
import in.mellavo.common.PSUtil;
import in.mellavo.pspn.XPromoConstants;
import in.mellavo.pspn.XPromoIgniteHandler;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class PSPNFlutterBridge {

    public static boolean handleDartCall(MethodCall call, final MethodChannel.Result result) {
        switch (call.method) {
            case "gettingSharedData":
                String andoridBundleIds = call.argument("androidBundleIds");
                String androidGameIds = call.argument("androidGameIds");
                PSPNGameSpecific.gettingSharedData(andoridBundleIds, androidGameIds);
                result.success(null);
                break;
            case "areAnyOfTheAppsAvailable":
                String queryApps = call.argument("listOfApps");
                boolean installStatus = PSPNGameSpecific.areAnyOfTheAppsAvailable(queryApps);
                result.success(installStatus);
                break;
            case "updateQuestNotifs":
                // Each argument is cast and unboxed directly, so all three must be present with
                // matching types, or the cast or unboxing throws before any data is saved.
                PSPNGameSpecific.saveNotifData((int) call.argument("dailyQuestUnlockTime"), (boolean) call.argument("shouldShowDailyQuestNotif"), (boolean) call.argument("isDailyQuestCompleted"));
                result.success(null);
                break;
            case "onPspnModuleInteracted":
                GameSpecific.sendCallBack(call.argument("method"), call.argument("args"));
                result.success(null);
                break;
            case "launchUrl":
                PSUtil.openUrl(call.argument("url"));
                result.success(null);
                break;
            case "launchAnotherApp":
                PSUtil.launchAnotherGame(call.argument("bundleId"));
                result.success(null);
                break;
            case "xPromoDTIS":
                // No result.success here, because the delegated handler owns the reply.
                XPromoIgniteHandler.handleDartCall(call, result);
                break;
            case "getInstalledApps":
                // Both arguments must be present, because a null string fails on split. The limit
                // of -1 keeps trailing empty entries, so "a,b," gives three entries and the two
                // lists stay aligned by position.
                String[] bundleIds = ((String) call.argument("bundleIds")).split(",", -1);
                String[] appIds = ((String) call.argument("gameIds")).split(",", -1);

                List<String> installedGames = new ArrayList<>();
                // Pairs the lists by index. For example, with bundleIds "p,q" and gameIds "7,8",
                // where only q is installed, the method returns ["8"]. gameIds must have at least
                // as many entries as bundleIds, or the lookup fails with an index error.
                for (int i = 0; i < bundleIds.length; i++) {
                    if(PSUtil.isAppInstalled(bundleIds[i])){
                        installedGames.add(appIds[i]);
                    }
                }

                result.success(installedGames);
                break;

            case "shareDataBetweenGames":
                String allGamesData = call.argument(XPromoConstants.ALL_GAMES_DATA);
                String crossGameProgress = call.argument(XPromoConstants.CROSS_GAME_PROGRESS);

                PSPNGameSpecific.shareDataBetweenGames(allGamesData, crossGameProgress);
                result.success(null);
                break;

            default:
                // Unhandled methods get no reply here; the caller is expected to answer or forward
                // them.
                return false;
        }
        return true;
    }
}
