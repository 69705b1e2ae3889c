/*
 * Sends form-encoded POST requests through a shared Volley queue to the URL given at construction.
 * The reply goes to a handler set on the instance or, when no handler is set, to
 * GameSpecific.processResponse. Errors reach only a set handler; without one they are logged and
 * then dropped. The request queue is obtained from a static context, so setContext must be called
 * before sendHttpRequest.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.mellavo.GameSpecific;

import java.util.HashMap;
import java.util.Map;

public class Controller {
	private String uri;
	/**
	 * The default callbacks only log an error, so a subclass overrides just the ones it needs.
	 */
	public static abstract class ServerResponseHandler {
		void onSuccess(String resp) {
			Log.e("DTC2", "ServerResponseHandler onSuccess not handled");
		}
		
		void onFailure(VolleyError err) {
			Log.e("DTC2", "ServerResponseHandler onFailure not handled");
		}
	}

	private static Context context = null;
	
	/**
	 * When null, successes go to GameSpecific.processResponse and failures are only logged.
	 */
	public ServerResponseHandler responseHandler = null;

	public Controller(String action) {
		uri = action;
	}

	/**
	 * The shared request queue is obtained with this context on each send.
	 */
	public static void setContext(Context ctx) {
		context = ctx;
	}

	public void processError(VolleyError  error) {
		if (responseHandler != null) {
			responseHandler.onFailure(error);
		}
	}

	public void processResponse(String response) {
		if (responseHandler != null) {
			responseHandler.onSuccess(response);
		} else {
			GameSpecific.processResponse(response);
		}
	}
	
	public void sendHttpRequest(final String controller, final String action, final HashMap<String, String> data) {
		try {
			final StringRequest msr = new StringRequest(Request.Method.POST, uri,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// controller and action only label the log lines; the request itself
							// goes to the URL given to the constructor.
							Log.i("DTC2", "Controller:"+controller+";Action:"+action+" success response"+response);
							processResponse(response);
						}
					}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.i("DTC2", "Controller:"+controller+";Action:"+action+" error response:"+error.getMessage());
								processError(error);
							}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<>();
					headers.put("Content-Type", "application/x-www-form-urlencoded");
					return headers;
				}
				@Override
				protected Map<String,String> getParams(){
					// The caller's data map is sent as the form body.
					return data;
				}
			};
			RequestQueue requestQueue = PSUtil.getmRequestQueue(context);
			requestQueue.add(msr);
		} catch(Exception e)
		{
			// Failures while building or queuing the request go to Crashlytics; network and server
			// errors arrive through the error listener instead.
			Analytics.logException(e);
		}
	}

	public void setServerRespHandlerObject(ServerResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

}
