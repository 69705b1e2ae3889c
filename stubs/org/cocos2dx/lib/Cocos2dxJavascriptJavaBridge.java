// Stand-in for the Cocos2d-x engine's script bridge (host program): the script side is not run; every string
// Java sends to the scripts is recorded in order, for the start command and the tests to read.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> sent = new ArrayList<>();

    public static int evalString(String value) {
        synchronized (sent) {
            sent.add(value);
        }
        return 1;
    }

    public static List<String> drain() {
        synchronized (sent) {
            List<String> copy = new ArrayList<>(sent);
            sent.clear();
            return copy;
        }
    }
}
