package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.GameSpecific;

import org.json.JSONObject;

/**
 * The experiment variants chosen for this user, read from the scripts' local storage. The
 * storage key and its layout are not in this tree: the plainest form is taken, a JSON object
 * mapping each experiment name to its variant, under "dtc2_experiment.json".
 */
public class Experiment {
    private static final String STORAGE_KEY = "dtc2_experiment.json";
    /**
     * The control variant. Callers parse the variant as an int, so an unknown experiment answers
     * this instead of "".
     */
    private static final String DEFAULT_VARIANT = "0";
    private static Context context = null;
    private static Experiment experiment = null;
    private JSONObject variants = new JSONObject();

    private Experiment() {
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * Requires setContext first. Storage is read again on every call.
     */
    public static Experiment get() throws Exception {
        if (context == null)
            throw new Exception("Experiment context must be initialized before asking for experiment object.");
        if (experiment == null) experiment = new Experiment();
        experiment.load();
        return experiment;
    }

    private void load() {
        try {
            String jdata = GameSpecific.loadFromLocalStorage(STORAGE_KEY);
            if (jdata != null) {
                variants = new JSONObject(jdata);
            }
        } catch (Exception e) {
            Log.i("DTC2", "No experiment data yet.");
        }
    }

    /**
     * The variant of experimentName, or "0" when the experiment is unknown or cannot be read.
     */
    public static String getChosenVariant(String experimentName) {
        try {
            return get().variants.optString(experimentName, DEFAULT_VARIANT);
        } catch (Exception e) {
            return DEFAULT_VARIANT;
        }
    }
}
