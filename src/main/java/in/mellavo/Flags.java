/*
 * Hands out one shared Flags instance, created on the first get() after setContext; get() throws
 * while no context is set.
 */
package in.mellavo;

import android.content.Context;

/**
 * Holder of the game's flags; get() needs setContext first.
 */
public class Flags {
    private static Context context = null;
    private static Flags flags = null;

    private Flags() {
    }

    public static void setContext(Context ctx) {
        // Setting null again makes get() throw, though an instance already made is kept.
        context = ctx;
    }

    public static Flags get() throws Exception {
        if (context == null)
            throw new Exception("Flags context must be initialized before asking for flags object.");
        if (flags == null) flags = new Flags();
        return flags;
    }
}
