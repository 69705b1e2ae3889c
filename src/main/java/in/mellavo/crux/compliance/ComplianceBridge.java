/*
 * Wraps one shared CompliancePlugin behind static methods, using the Activity and Context stored
 * in Crux. initialise registers callbacks before calling init, and initialiseCMP records that
 * consent management has started. The first-layer and if-needed prompts are posted to the stored
 * activity's UI thread. The second layer is called on the caller's thread, so it needs to be
 * invoked from the UI thread.
 */
package in.mellavo.crux.compliance;

import co.mellavo.crux_sdk_android.compliance.CompliancePlugin;

public class ComplianceBridge {
  private static CompliancePlugin compliance = new CompliancePlugin();
  /**
   * Set only after initialiseCMP returns, so it stays false if that call throws.
   */
  public static boolean isCMPInitialised = false;

  public static void getTCStringInCallback() {
    compliance.getTCStringInCallback();
  }

  public static void initialise(String gameName, String uuid) {
    // Callbacks are registered before init, so events raised during init have a receiver.
    compliance.initialiseCallbacks(new ComplianceCallbacks());
    compliance.init(in.mellavo.crux.Crux.getContext(), gameName, uuid);
  }

  public static void initialiseCMP() {
    compliance.initialiseCMP(in.mellavo.crux.Crux.getContext());
    isCMPInitialised = true;
  }

  public static void showCMPFirstLayer() {
    // Fails with a null dereference if Crux.setActivity has not run yet.
    in.mellavo.crux.Crux.getActivity()
        .runOnUiThread(
            new Runnable() {
              @Override
              public void run() {
                compliance.showCMPFirstLayer(in.mellavo.crux.Crux.getActivity());
              }
            });
  }

  public static void showCMPIfNeeded() {
    in.mellavo.crux.Crux.getActivity()
        .runOnUiThread(
            new Runnable() {
              @Override
              public void run() {
                compliance.showCMPIfNeeded(in.mellavo.crux.Crux.getActivity());
              }
            });
  }

  public static void showCMPSecondLayer() {
    compliance.showCMPSecondLayer(in.mellavo.crux.Crux.getActivity());
  }
}
