// Stand-in for the UID2 client (ad-identity service, not rebuilt). No request leaves the machine: init reports
// initialised on the main thread after the looper turns; generateIdentity answers the same way, with an advertising
// token derived from the server, subscription and identity given (SHA-256, Base64) or, when the identity,
// subscription id or public key is empty, an error. The status is NO_IDENTITY until a token exists.
package com.uid2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.uid2.data.IdentityRequest;
import com.uid2.data.IdentityStatus;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class UID2Manager {
    private static UID2Manager instance;
    private final String serverUrl;
    private boolean initialized;
    private Function0<Unit> onInitialized;
    private String advertisingToken;

    private UID2Manager(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public static synchronized void init(Context context, String serverUrl) {
        if (instance != null) return;
        final UID2Manager manager = new UID2Manager(serverUrl);
        instance = manager;
        post(() -> {
            manager.initialized = true;
            if (manager.onInitialized != null) manager.onInitialized.invoke();
        });
    }

    public static UID2Manager getInstance() {
        if (instance == null) throw new IllegalStateException("UID2Manager.init was not called");
        return instance;
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public void setOnInitialized(Function0<Unit> action) {
        onInitialized = action;
        if (initialized && action != null) post(action::invoke);
    }

    public IdentityStatus getCurrentIdentityStatus() {
        return advertisingToken == null ? IdentityStatus.NO_IDENTITY : IdentityStatus.ESTABLISHED;
    }

    public String getAdvertisingToken() {
        return advertisingToken;
    }

    /** A refreshed token waiting to be applied: the stand-in never refreshes a token, so there is none. */
    public String getPendingToken() {
        return null;
    }

    public void setToken(String token) {
        advertisingToken = token;
    }

    public void generateIdentity(IdentityRequest request, String subscriptionId, String publicKey, Function1<GenerateIdentityResult, Unit> onResult) {
        post(() -> {
            String identity = request.getValue();
            if (identity == null || identity.isEmpty() || subscriptionId.isEmpty() || publicKey.isEmpty()) {
                onResult.invoke(new GenerateIdentityResult.Error(new IllegalArgumentException("Identity, subscription id and public key are needed")));
                return;
            }
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256")
                        .digest((serverUrl + "|" + subscriptionId + "|" + identity).getBytes(StandardCharsets.UTF_8));
                advertisingToken = Base64.encodeToString(hash, Base64.NO_WRAP);
                onResult.invoke(new GenerateIdentityResult.Success());
            } catch (Exception e) {
                onResult.invoke(new GenerateIdentityResult.Error(e));
            }
        });
    }

    public abstract static class GenerateIdentityResult {
        public static final class Success extends GenerateIdentityResult {
        }

        public static final class Error extends GenerateIdentityResult {
            private final Exception ex;

            Error(Exception ex) {
                this.ex = ex;
            }

            public Exception getEx() {
                return ex;
            }
        }
    }
}
