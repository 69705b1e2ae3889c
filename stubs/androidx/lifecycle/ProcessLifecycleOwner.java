// Stand-in for AndroidX Lifecycle's ProcessLifecycleOwner: the lifecycle of the whole app, followed from the
// activities' lifecycle callbacks. STARTED while an activity is started, RESUMED while one is resumed; pause and
// stop are reported 700 ms late, so that an activity being recreated does not count as leaving.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class ProcessLifecycleOwner implements LifecycleOwner {
    static final long TIMEOUT_MS = 700;
    private static final ProcessLifecycleOwner INSTANCE = new ProcessLifecycleOwner();

    private int startedCounter, resumedCounter;
    private boolean pauseSent = true, stopSent = true;
    private Handler handler;
    private volatile Lifecycle.State state = Lifecycle.State.INITIALIZED;
    /**
     * Only reports the state: no observers are kept or told of changes, unlike AndroidX, whose
     * LifecycleRegistry dispatches lifecycle events to them.
     */
    private final Lifecycle lifecycle = new Lifecycle() {
        @Override
        public State getCurrentState() {
            return state;
        }
    };
    private final Runnable delayedPause = () -> {
        if (resumedCounter == 0) {
            pauseSent = true;
            state = Lifecycle.State.STARTED;
        }
        dispatchStopIfNeeded();
    };

    public static LifecycleOwner get() {
        return INSTANCE;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** Called once at process start by ProcessLifecycleOwnerInitializer. */
    static void init(Context context) {
        INSTANCE.attach(context);
    }

    private synchronized void attach(Context context) {
        if (handler != null) return;
        handler = new Handler(Looper.getMainLooper());
        state = Lifecycle.State.CREATED;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedCounter++;
                if (startedCounter == 1 && stopSent) {
                    stopSent = false;
                    state = Lifecycle.State.STARTED;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedCounter++;
                if (resumedCounter != 1) return;
                if (pauseSent) {
                    pauseSent = false;
                    state = Lifecycle.State.RESUMED;
                } else {
                    handler.removeCallbacks(delayedPause);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumedCounter--;
                if (resumedCounter == 0) handler.postDelayed(delayedPause, TIMEOUT_MS);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCounter--;
                dispatchStopIfNeeded();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void dispatchStopIfNeeded() {
        if (startedCounter == 0 && pauseSent) {
            stopSent = true;
            state = Lifecycle.State.CREATED;
        }
    }
}
