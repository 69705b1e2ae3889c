/*
 * Replays a text file of calls against a Robolectric-launched AppActivity and prints a transcript,
 * so the native side can be driven as the scripts and the system would drive it. run starts
 * GameServer through hostCall, traps System.exit and plays the file: each line is echoed, played
 * and followed by report. report idles the main looper and prints the result, every script and
 * Dart message, and each started activity. play maps ! commands onto the ActivityController, the
 * looper, alarms, intents, broadcasts, services and Flutter. Any other line is a Class.method call
 * that invoke matches by name and argument count, converting each word with convert. launch,
 * waitFor, fireAlarms and intent also serve the other tests.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The start: AppActivity under Robolectric, then the scripts' and the system's part played from the call file
 * named by the environment variable CALLS (see README). Its name does not end in Test, so the test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The stream System.out held when Start was loaded, so transcript lines keep going there.
     */
    static final PrintStream out = System.out;
    /**
     * Set by playFile, or directly by a caller as in StartTest; play drives lifecycle commands
     * through it and uses its activity as the context.
     */
    public ActivityController<AppActivity> controller;
    /** The last activity the program started (printed as "started:"); `!open` brings it up as the system would. */
    static Intent started;

    /**
     * The exit trap is removed in finally, so a failing playFile still clears the security
     * manager; GameServer is stopped after that.
     */
    @Test
    public void run() throws Exception {
        hostCall("server.GameServer", "start");
        trapExit(true);
        try {
            playFile();
        } finally {
            trapExit(false);
        }
        hostCall("server.GameServer", "stop");
    }

    /** Turns System.exit into a SecurityException, so an exit the program asks for is printed, not run. */
    public static void trapExit(boolean on) {
        // checkPermission allows everything, so this manager blocks only exits; passing null
        // removes it.
        System.setSecurityManager(on ? new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int status) {
                // The exception lands in playFile's catch as a ! line, and the calls made before
                // the exit still get reported.
                throw new SecurityException("System.exit(" + status + ")");
            }
        } : null);
    }

    void playFile() throws Exception {
        controller = launch();
        report("started AppActivity", null);
        // CALLS must name a readable file, and all its lines are read before the first one is
        // played.
        for (String line : Files.readAllLines(Paths.get(System.getenv("CALLS")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("> " + line);
            try {
                report(null, play(line));
            } catch (Throwable e) {
                // Calls made through invoke wrap the program's own exception, so the cause is
                // printed instead of the wrapper.
                Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                out.println("! " + cause);
                // Reporting after a failure still prints what reached the scripts before the
                // throw.
                report(null, null);
            }
        }
    }

    /**
     * Starts the process the way Android does (the system's sticky battery state, its lifecycle provider first),
     * then AppActivity.
     */
    public static ActivityController<AppActivity> launch() {
        // Level 80 of scale 100, discharging, gives code that asks for the sticky battery intent
        // an 80 percent state to read.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // setup takes the activity through create, start, postCreate, resume and visible, so the
        // activity returned is already resumed.
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** Plays one line; returns what the call returned. */
    public Object play(String line) throws Exception {
        List<String> words = tokens(line);
        String head = words.remove(0);
        Context context = controller.get();
        switch (head) {
            // Each lifecycle command walks through the earlier states itself; for example,
            // !destroy runs pause, stop and destroy in that order.
            case "!pause": controller.pause(); return null;
            case "!resume": controller.resume(); return null;
            case "!stop": controller.pause().stop(); return null;
            case "!restart": controller.restart().resume(); return null;
            case "!destroy": controller.pause().stop().destroy(); return null;
            // !wait takes milliseconds of real time, while !advance takes seconds of looper time
            // and runs whatever falls due within them.
            case "!wait": waitFor(Long.parseLong(words.get(0))); return null;
            case "!advance": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words.get(0)))); return null;
            // Stream 3 is AudioManager.STREAM_MUSIC, and flags 0 ask for no volume UI.
            case "!volume": ((android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(3, Integer.parseInt(words.get(0)), 0); return null;
            // Without an argument, only alarms already due are fired.
            case "!alarms": return fireAlarms(context, words.isEmpty() ? 0 : Long.parseLong(words.get(0)));
            // Calls the method on the live AppActivity, so instance methods qualify here, unlike
            // the default Class.method form.
            case "!activity": return invoke(controller.get(), AppActivity.class, words.remove(0), words);
            case "!intent": controller.newIntent(intent(words, 0)); return null;
            // The receiver is built with its no-argument constructor and called directly, taking
            // its intent from the second word on.
            case "!broadcast": {
                BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(words.get(0)).getDeclaredConstructor().newInstance();
                receiver.onReceive(context, intent(words, 1));
                return null;
            }
            // setupService creates the service and runs onCreate before the named method is
            // invoked on it.
            case "!service": {
                Class<?> type = Class.forName(words.remove(0));
                @SuppressWarnings("unchecked")
                Service service = Robolectric.setupService((Class<Service>) type);
                return invoke(service, type, words.remove(0), words);
            }
            // Needs an intent recorded by an earlier report; if none was started, the null fails
            // the line and is printed as a ! line.
            case "!open": return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Activity.class), started).setup().get().getLocalClassName();
            // A third word is optional, and without it null is passed.
            case "!dart": return hostCall("io.flutter.plugin.common.MethodChannel", "deliver", words.get(0), words.get(1), words.size() > 2 ? words.get(2) : null);
            default: {
                // Text after the last dot is the member. For example,
                // org.cocos2dx.javascript.AppActivity.setBackGroundTime 42 calls the static
                // setBackGroundTime on AppActivity with 42.
                int dot = head.lastIndexOf('.');
                return invoke(null, Class.forName(head.substring(0, dot)), head.substring(dot + 1), words);
            }
        }
    }

    /** Builds an intent from "[action|-] [extras-json]" starting at word i. */
    public static Intent intent(List<String> words, int i) throws Exception {
        // A leading - leaves the action unset while extras still follow. For example, -
        // {"n":3,"on":true,"x":1.5} gives an int 3, a boolean true and the string "1.5".
        Intent intent = new Intent();
        if (words.size() > i && !words.get(i).equals("-")) intent.setAction(words.get(i));
        if (words.size() > i + 1) {
            JSONObject extras = new JSONObject(words.get(i + 1));
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object v = extras.get(key);
                // The unboxing casts pick the primitive putExtra overloads, so getIntExtra and
                // similar readers find the values.
                if (v instanceof Integer) intent.putExtra(key, (int) (Integer) v);
                else if (v instanceof Long) intent.putExtra(key, (long) (Long) v);
                else if (v instanceof Boolean) intent.putExtra(key, (boolean) (Boolean) v);
                else intent.putExtra(key, String.valueOf(v));
            }
        }
        return intent;
    }

    /** Fires each scheduled alarm due within the next `ahead` seconds, as AlarmManager would. */
    public static int fireAlarms(Context context, long ahead) throws Exception {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(manager);
        // The cutoff in milliseconds: now plus ahead seconds, so ahead 60 fires every alarm due
        // within the next minute.
        long now = System.currentTimeMillis() + ahead * 1000;
        int fired = 0;
        // Iterates over a copy because cancel removes entries from the scheduled list.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            // Alarms without a PendingIntent are skipped.
            if (alarm.getTriggerAtMs() > now || alarm.operation == null) continue;
            // One-shot alarms are cancelled before they fire, so they go off once. Repeating ones
            // stay scheduled and fire again on the next call.
            if (alarm.getIntervalMs() == 0) manager.cancel(alarm.operation);
            alarm.operation.send();
            fired++;
        }
        // Idling lets work queued by the sends run before the count is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return fired;
    }

    /** Waits real time for work on other threads (HTTP), turning the main looper meanwhile. */
    public static void waitFor(long ms) throws InterruptedException {
        // The deadline is checked before each round of idling and a 20 ms sleep, so ms 0 does
        // nothing and a wait can run up to about 20 ms past its deadline.
        for (long end = System.nanoTime() + ms * 1_000_000; System.nanoTime() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Calls a stand-in's host hook by name, if that stand-in is in the build. */
    static Object hostCall(String type, String method, Object... args) throws Exception {
        // A class that cannot be loaded gives null instead of an error, and report reads that null
        // as no Dart output.
        Class<?> cls;
        try {
            cls = Class.forName(type);
        } catch (ClassNotFoundException e) {
            return null;
        }
        List<String> words = new ArrayList<>();
        // Arguments become words, null as the word null, so they pass through the same conversion
        // as a played line; a String argument "null" also turns into null.
        for (Object a : args) words.add(a == null ? "null" : a.toString());
        return invoke(null, cls, method, words);
    }

    /** Invokes the method of that name and arity, converting each word to its parameter type, on the main thread. */
    static Object invoke(Object target, Class<?> type, String name, List<String> words) throws Exception {
        // Searches the class, then each superclass, so inherited and private methods are found.
        // The first declared method with that name and count wins whatever its parameter types, so
        // overloads of the same arity are not told apart.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(name) || m.getParameterCount() != words.size()) continue;
                // Without a target only static methods qualify.
                if (target == null && !Modifier.isStatic(m.getModifiers())) continue;
                Object[] args = new Object[words.size()];
                Class<?>[] types = m.getParameterTypes();
                for (int i = 0; i < args.length; i++) args[i] = convert(words.get(i), types[i]);
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        // Only a static call with no arguments can fall back to a field.
        if (target == null && words.isEmpty()) {
            try {
                return type.getField(name).get(null); // a public static field, e.g. what a stand-in recorded
            } catch (NoSuchFieldException e) {
                // neither a method nor a field
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " with " + words.size() + " arguments");
    }

    /**
     * The word null gives null for every type, which makes the reflective call fail for a
     * primitive parameter. Types not listed get the word as a String.
     */
    static Object convert(String word, Class<?> t) throws Exception {
        if (word.equals("null")) return null;
        if (t == int.class || t == Integer.class) return Integer.parseInt(word);
        if (t == long.class || t == Long.class) return Long.parseLong(word);
        if (t == boolean.class || t == Boolean.class) return Boolean.parseBoolean(word);
        if (t == double.class || t == Double.class) return Double.parseDouble(word);
        if (t == float.class || t == Float.class) return Float.parseFloat(word);
        // An Intent word is split into words again, so it takes the [action|-] [extras-json] form
        // quoted as one word on the line.
        if (t == Intent.class) return intent(tokens(word), 0);
        if (t == JSONObject.class) return new JSONObject(word);
        // Split on commas: for String[] an empty word gives an empty array and 1,,2 gives three
        // strings with an empty middle one, while for int[] empty pieces are dropped, so 1,,2
        // gives {1, 2}.
        if (t == String[].class) return word.isEmpty() ? new String[0] : word.split(",");
        if (t == int[].class) return java.util.Arrays.stream(word.split(",")).filter(w -> !w.isEmpty()).mapToInt(Integer::parseInt).toArray();
        return word;
    }

    /** Splits a line into words; "..." quotes a word, with \" and \\ inside. */
    static List<String> tokens(String line) {
        // w stays null between words, so runs of whitespace add nothing. An opening quote always
        // starts a word, even an empty one: a "" b gives three words. A quote inside a word quotes
        // the rest, so x"y z" is the single word xy z.
        List<String> words = new ArrayList<>();
        StringBuilder w = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (quoted) {
                // A backslash as the last character has nothing after it and is kept as is, and an
                // unclosed quote runs to the end of the line.
                if (ch == '\\' && i + 1 < line.length()) w.append(line.charAt(++i));
                else if (ch == '"') quoted = false;
                else w.append(ch);
            } else if (Character.isWhitespace(ch)) {
                if (w != null) words.add(w.toString());
                w = null;
            } else {
                if (w == null) w = new StringBuilder();
                if (ch == '"') quoted = true;
                else w.append(ch);
            }
        }
        if (w != null) words.add(w.toString());
        return words;
    }

    /** Turns the main looper, then prints the result and everything sent to the scripts and to Dart. */
    static void report(String title, Object result) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        if (title != null) out.println(title);
        if (result != null) out.println("= " + result);
        for (String s : Cocos2dxJavascriptJavaBridge.drain()) out.println("  js: " + s);
        Object dart = hostCall("io.flutter.plugin.common.MethodChannel", "drainSent");
        if (dart != null) for (Object s : (List<?>) dart) out.println("  dart: " + s);
        // The update step stores each started intent in started, so after the loop started holds
        // the last one and keeps its old value when nothing was started.
        for (Intent i; (i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; started = i) {
            out.println("  started: " + i);
        }
    }
}
