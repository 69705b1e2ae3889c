/*
 * Callback contract for two separate steps: fetching a remote JSON file, and reading the saved
 * file back as a JSONObject.
 */
package in.mellavo.admon.src.supplemental;

import org.json.JSONObject;

public interface DownloadManagerCallbacks {
    void onFileDownloadSuccess();
    void onFileDownloadFailure();
    void onFileLoadSuccess(JSONObject json);
    void onFileLoadFailure();
}
