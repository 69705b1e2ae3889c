package in.mellavo.common.flutter;

import java.util.LinkedList;

/**
 * Holds messages that must not be lost while no engine operator exists yet. processQueue hands
 * them, oldest first, to the operator and empties the queue.
 */
public class FlutterChannelCriticalQueue {

    public interface QueueProcessor {
        void process(CriticalInfo info);
    }

    public static class CriticalInfo {
        public final String params;
        public final boolean isActivity;

        CriticalInfo(String params, boolean isActivity) {
            this.params = params;
            this.isActivity = isActivity;
        }
    }

    private final LinkedList<CriticalInfo> queue = new LinkedList<>();

    /**
     * isActivity: the message starts the Flutter activity instead of going over the channel.
     * atFront: the message goes ahead of those already queued.
     */
    public synchronized void addToQueue(String params, boolean isActivity, boolean atFront) {
        CriticalInfo info = new CriticalInfo(params, isActivity);
        if (atFront) {
            queue.addFirst(info);
        } else {
            queue.addLast(info);
        }
    }

    public void processQueue(QueueProcessor processor) {
        CriticalInfo info;
        while ((info = poll()) != null) {
            processor.process(info);
        }
    }

    private synchronized CriticalInfo poll() {
        return queue.pollFirst();
    }
}
