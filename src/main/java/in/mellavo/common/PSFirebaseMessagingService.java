/*
 * Handles Firebase Cloud Messaging callbacks for the app, and forwards each refreshed registration
 * token to GameSpecific.saveUpdatedFirebaseToken. Incoming messages and deleted-message notices go
 * straight to the base service. The public fields hold notification data as shared mutable state
 * on the service instance. Image URLs wait in a queue that loadNextImage empties one entry per
 * call, starting a background task that fetches and decodes the image. getTheRemoteView builds a
 * RemoteViews layout around a given bitmap.
 */
package in.mellavo.common;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.mellavo.GameSpecific;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

public class PSFirebaseMessagingService extends FirebaseMessagingService
{

    private NotificationManager mManager;
    /**
     * Queue of image URLs consumed from the front by loadNextImage; a LinkedList keeps removal of
     * the head cheap.
     */
    public List<String> mURLs = new LinkedList<>();

    public Bitmap firstImage = null, secImage = null;
    public String title = "", message = "", notifType = "", deepLink = "", packageId = "", questName = "", questId = "", schedule_name = "", redirect = "";
    public Track track = null;
    public int showScreenVal = -1;
    public String showScreenQuestId  = "";
    public String coinValue = "", timeStamp = "";

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMsg) {
        super.onMessageReceived(remoteMsg);
    }

    /* Takes the next queued image URL, if any, and downloads it in the background */
    public void loadNextImage() {
        // An empty queue returns without starting a task, so each call starts at most one
        // download.
        if (mURLs.size() == 0) {
            return;
        }
        String nextUrl = mURLs.get(0);
        // The URL is removed before any download starts, so the next call moves on to the
        // following entry even if this download fails.
        mURLs.remove(0);
        // A null entry is dropped without a download, so it still uses up one call.
        if (nextUrl != null) {
            // The task gets the service's base context, and the URL is handed to doInBackground as
            // its only parameter.
            new ProcessImagesForPushNotif(getBaseContext()).execute(nextUrl);
        }
    }

    /* Downloads an image in a background task */
    public class ProcessImagesForPushNotif extends AsyncTask<String, Void, Bitmap> {

        // Context
        Context context;

        // Public Constructor to allow Context to be passed in
        public ProcessImagesForPushNotif(Context context) {
            this.context = context;
        }


        @Override
        protected Bitmap doInBackground(String... params) {
            /* Retrieve an image from the url */
            Log.d("DTC2", "Starting downloading of image for push notif 1");
            // Stays null if any step below throws, so a failed fetch yields a null bitmap rather
            // than an exception.
            Bitmap mIcon = null;
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            try {
                URL myFileUrl = new URL(params[0] );
                conn = (HttpURLConnection) myFileUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                inputStream = conn.getInputStream();
                // BitmapFactory.decodeStream returns null when the bytes are not a decodable
                // image, which also ends in a null result.
                mIcon = BitmapFactory.decodeStream(inputStream);
            } catch (MalformedURLException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                // Runs on success and on failure; the stream is closed before the connection is
                // released.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return mIcon;
        }

        @TargetApi(16)
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
        }
    }

    @RequiresApi(api = 16)
    public void triggerTextNotif(Context ctx){}

    @RequiresApi(api = 16)
    public void triggerPushNotification(Context ctx)  {

    }


    public void setTheRequestParameters(RemoteMessage remoteMessage){
    }

    public RemoteViews getTheRemoteView(Context ctx, int layoutID, int imgViewID, Bitmap bitmap){
        // The layout is taken from this app's own package, so layoutID must be a layout resource
        // of this app.
        RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(), layoutID);
        // The bitmap goes into the view with id imgViewID, which must exist inside layoutID.
        remoteViews.setImageViewBitmap(imgViewID, bitmap);
        return remoteViews;
    }

    @Override
    public void onNewToken(String token) {
        // Runs whenever the messaging library issues a new token; it is logged, then handed on to
        // be stored.
        Log.d("DTC2", "Refreshed token: " + token);
        GameSpecific.saveUpdatedFirebaseToken(token);
    }


}
