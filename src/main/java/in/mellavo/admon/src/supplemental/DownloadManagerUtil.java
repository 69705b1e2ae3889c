/*
 * Fetches a JSON document over HTTP with Volley, writes it to the app's private internal storage
 * under a caller-chosen name, and later reads that file back into a JSONObject. The write path is
 * downloadJsonFile and saveJsonFile. The save runs inside the Volley success listener, before
 * onFileDownloadSuccess is called. The read path is loadJsonFile. It runs on one shared background
 * thread, so loads run one at a time in the order they were submitted. Its success and its caught
 * failures are posted to the main thread through a shared Handler. The same fileName must be given
 * to both paths for a load to find a downloaded file.
 */
package in.mellavo.admon.src.supplemental;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManagerUtil {
    /**
     * Bound to the main looper, so callbacks posted through it run on the UI thread even though
     * the file read itself happens on the executor thread.
     */
    private static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    // Create an ExecutorService with a single thread
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();

    // Method to download JSON file
    public static void downloadJsonFile(Context context, String jsonUrl, String fileName, DownloadManagerCallbacks callbacks) {
        try {
            // Initialize Volley request queue
            RequestQueue requestQueue = PSUtil.getmRequestQueue(context);

            // A GET with a null body. The response listener gets the reply already parsed as a
            // JSONObject, so a reply that is not a JSON object goes to the error listener instead.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    jsonUrl,
                    null,
                    response -> {
                        // Handle the downloaded JSON object
                        Log.d("DTC2", "mediation log: successfully download file " + fileName);
                        // Save the downloaded JSON data to local storage
                        saveJsonFile(context, response, fileName);
                        // Runs only after saveJsonFile returns, so the file is already written. A
                        // failed save is only logged there, so this callback still fires in that
                        // case.
                        callbacks.onFileDownloadSuccess();
                    },
                    (VolleyError error) -> {
                        // Handle any errors
                        callbacks.onFileDownloadFailure();
                        // The failure callback runs before this log line. error.getMessage() may
                        // be null, which string concatenation prints as the word null.
                        Log.d("DTC2", "mediation log: failed to download file " + fileName + " " + error.getMessage());
                    }
            );

            // Add the request to the request queue
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            // Catches exceptions thrown while getting the queue or while building or enqueuing the
            // request. Neither download callback fires for these.
            Analytics.logException(e);
        }
    }

    // Method to load JSON file from local storage
    public static void loadJsonFile(Context context, String fileName, DownloadManagerCallbacks downloadManagerCallbacks) {
        // Work is queued on the single-thread executor and this method returns at once. Results
        // arrive later through the callbacks.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                FileInputStream inputStream = null;
                try {
                    inputStream = context.openFileInput(fileName);
                    // At least one byte, so that reading an empty file reaches end of stream
                    byte[] buffer = new byte[Math.max(inputStream.available(), 1)];
                    StringBuilder content = new StringBuilder();

                    int bytesRead;
                    // Reads until end of stream. The buffer is sized from available(), so a
                    // regular file usually fits in one read: a 512-byte file gives a 512-byte
                    // buffer, one read of 512, then -1. An empty file gives a 1-byte buffer and
                    // read returns -1 at once. The content stays empty, and the JSONObject
                    // constructor then throws JSONException, which is reported as a load failure.
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        // Each chunk is decoded with the platform default charset, which is UTF-8
                        // on Android.
                        content.append(new String(buffer, 0, bytesRead));
                    }

                    // Parse the JSON content and create the JSONObject
                    JSONObject json = new JSONObject(content.toString());

                    // Notify the callback on the main thread
                    mainThreadHandler.post(() -> downloadManagerCallbacks.onFileLoadSuccess(json));
                } catch (FileNotFoundException e) {
                    // A missing file, such as one never downloaded, lands here and not in the
                    // IOException branch. FileNotFoundException is a subclass of IOException, and
                    // this catch comes first.
                    Log.d("DTC2", "mediation log: file " + fileName + " not found while reading: " + e.getMessage());
                    // Notify failure on error
                    mainThreadHandler.post(downloadManagerCallbacks::onFileLoadFailure);
                } catch (IOException e) {
                    Log.d("DTC2", "mediation log: error in reading file " + fileName + " from local: " + e.getMessage());
                    // Notify failure on error
                    mainThreadHandler.post(downloadManagerCallbacks::onFileLoadFailure);
                } catch (JSONException e) {
                    Log.d("DTC2", "mediation log: error in parsing JSON file " + fileName + " " + e.getMessage());
                    // Notify failure on error
                    mainThreadHandler.post(downloadManagerCallbacks::onFileLoadFailure);
                } finally {
                    // Close the input stream
                    if (inputStream != null) {
                        try {
                            // Closing is attempted on every caught path. A close error is only
                            // logged and does not change the callback already posted.
                            inputStream.close();
                        } catch (IOException e) {
                            Log.d("DTC2", "mediation log: error closing file " + fileName + " input stream: " + e.getMessage());
                        }
                    }
                }
            }
        });
    }

    // Method to save JSON file to local storage
    private static void saveJsonFile(Context context, JSONObject json, String fileName) {
        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE replaces any existing file of this name in the app's internal files
            // directory. That is the same place openFileInput reads from in loadJsonFile.
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // Writes the compact toString() form, encoded with the platform default charset.
            // loadJsonFile parses this form back.
            outputStream.write(json.toString().getBytes());
            Log.d("DTC2", "mediation log: Data saved to file: " + fileName);
        } catch (IOException e) {
            // The error is logged and not rethrown, so the caller cannot tell a failed save from a
            // good one.
            Log.d("DTC2", "mediation log: error while saving the data in file " + fileName + " " + e.getMessage());
        } finally {
            // Close the output stream
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.d("DTC2", "mediation log: error closing file " + fileName + " output stream: " + e.getMessage());
                }
            }
        }
    }
}
