package in.mellavo.admon;

import org.cocos2dx.javascript.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class S4Scratch {
    @Test
    public void run() throws Exception {
        Class.forName("server.GameServer").getMethod("start").invoke(null);
        Start s = new Start();
        java.lang.reflect.Field f = Start.class.getDeclaredField("controller");
        f.setAccessible(true);
        java.lang.reflect.Method launch = Start.class.getDeclaredMethod("launch");
        launch.setAccessible(true);
        f.set(s, launch.invoke(null));
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(System.getenv("CALLS")))) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try { Object r = s.play(line); System.out.println("= " + r); } catch (Throwable e) { e.printStackTrace(System.out); }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            for (String js : org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.drain()) System.out.println("  js: " + js);
            for (Throwable t : com.google.firebase.crashlytics.FirebaseCrashlytics.exceptions) t.printStackTrace(System.out);
            com.google.firebase.crashlytics.FirebaseCrashlytics.exceptions.clear();
        }
    }
}
