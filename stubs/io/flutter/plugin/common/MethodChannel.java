// Stand-in for Flutter's io.flutter.plugin.common.MethodChannel. The Dart side is a host: calls Java makes
// are recorded, and two static host hooks (used by the start command) play Dart's part:
// drainSent() returns "channel method args" for each call (and "channel message" for each
// BasicMessageChannel message) sent since the last drain; deliver(channel, method, jsonArgs) runs the
// handler set on that channel with a MethodCall and describes the Result it gave. Channels of an engine
// running another entrypoint than "main" are named "entrypoint:channel"; a plain name reaches the
// first handler set under that name on any engine.
package io.flutter.plugin.common;

import android.util.Log;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MethodChannel {
    private static final List<String> sent = new ArrayList<>();
    private static final Map<String, MethodCallHandler> handlers = new LinkedHashMap<>();

    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.name = qualifiedName(messenger, name);
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        synchronized (handlers) {
            if (handler == null) handlers.remove(name);
            else handlers.put(name, handler);
        }
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /** No Dart code answers here, so a given callback hears nothing back. */
    public void invokeMethod(String method, Object arguments, Result callback) {
        record(name + " " + method + (arguments == null ? "" : " " + describe(arguments)));
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    // ---- host side ----

    static String qualifiedName(BinaryMessenger messenger, String name) {
        String entrypoint = messenger instanceof DartExecutor ? ((DartExecutor) messenger).getEntrypointName() : null;
        return entrypoint == null || entrypoint.equals("main") ? name : entrypoint + ":" + name;
    }

    static void record(String line) {
        synchronized (sent) {
            sent.add(line);
        }
    }

    /** Everything Java sent to Dart since the last drain, in order. */
    public static List<String> drainSent() {
        synchronized (sent) {
            List<String> out = new ArrayList<>(sent);
            sent.clear();
            return out;
        }
    }

    /** Delivers a Dart method call to the handler of that channel on this thread; describes the answer. */
    public static String deliver(String channel, String method, String jsonArgs) throws JSONException {
        MethodCallHandler handler;
        synchronized (handlers) {
            handler = handlers.get(channel);
            if (handler == null) {
                for (Map.Entry<String, MethodCallHandler> e : handlers.entrySet()) {
                    if (e.getKey().endsWith(":" + channel)) {
                        handler = e.getValue();
                        break;
                    }
                }
            }
        }
        if (handler == null) return "no handler on " + channel;
        Object args = jsonArgs == null || jsonArgs.equals("null") ? null : toPlain(new JSONTokener(jsonArgs).nextValue());
        String[] answer = new String[1];
        Result result = new Result() {
            @Override
            public void success(Object value) {
                answer[0] = "success: " + describe(value);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = "error: " + errorCode + " " + errorMessage;
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        };
        try {
            handler.onMethodCall(new MethodCall(method, args), result);
        } catch (RuntimeException e) {
            // As the engine does, a handler that throws answers Dart with an error.
            Log.e("MethodChannel#" + channel, "Failed to handle method call", e);
            result.error("error", e.toString(), null);
        }
        return answer[0] == null ? "no answer" : answer[0];
    }

    private static Object toPlain(Object json) throws JSONException {
        if (json == JSONObject.NULL) return null;
        if (json instanceof JSONObject) {
            JSONObject o = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toPlain(o.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray a = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) list.add(toPlain(a.get(i)));
            return list;
        }
        return json;
    }

    private static String describe(Object value) {
        if (value instanceof Map || value instanceof List) return String.valueOf(JSONObject.wrap(value));
        return String.valueOf(value);
    }
}
