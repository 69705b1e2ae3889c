// Stand-in for Firebase Crashlytics: records what it is given (exceptions, log lines, custom keys, user id) in
// public static lists/maps, sends nothing.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    public static final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    public static final Map<String, String> customKeys = Collections.synchronizedMap(new HashMap<>());
    public static volatile String userId;

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        if (throwable != null) exceptions.add(throwable);
    }

    public void log(String message) {
        logs.add(message);
    }

    /**
     * Only the String overload exists here, while Crashlytics also takes boolean, int, long, float
     * and double values.
     */
    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }
}
