package jp.gr.java_conf.recorrect.kanken1_5_trial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** Starts the app as Android does: the manifest's launcher activity, then what it hands over to. */
final class AppStart {
    static PausedExecutorService background;

    /** The launcher activity, started and shown. */
    static Activity launcher() throws Exception {
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(launch);
    }

    /** The top menu that the splash opens after 1 s, with the database built. */
    static MainActivity topMenu() throws Exception {
        Activity splash = launcher();
        pass(1000);
        MainActivity main = (MainActivity) next(splash);
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Lets the given time pass on the main looper. */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a view once the given time has passed. */
    static void click(Activity activity, int id, long afterMillis) {
        pass(afterMillis);
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view with a finger once the given time has passed: a touch at its centre, sent to the window. */
    static void tap(Activity activity, int id, long afterMillis) {
        pass(afterMillis);
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses and releases the back key; true when the screen is left. */
    static boolean back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        return activity.isFinishing();
    }

    /** The root of the newest overlay window that holds the given view id, or null. */
    static View overlay(Activity activity, int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        View overlay = null;
        for (View root : windows.getViews()) {
            if (root != activity.getWindow().getDecorView() && root.findViewById(id) != null) {
                overlay = root;
            }
        }
        return overlay;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREF_KEY, Context.MODE_PRIVATE);
    }

    /** Starts the activity that the given one started last. */
    static Activity next(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Creates, starts and shows the activity that the intent names. */
    private static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
