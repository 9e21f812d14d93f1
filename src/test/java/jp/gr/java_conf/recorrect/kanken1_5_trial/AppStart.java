package jp.gr.java_conf.recorrect.kanken1_5_trial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** Starts the app as Android does: the manifest's launcher activity, then what it hands over to. */
final class AppStart {
    static PausedExecutorService background;

    /** The launcher activity, started and shown. */
    static Activity launcher() throws Exception {
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    /** The top menu that the splash opens after 1 s, with the database built. */
    static MainActivity topMenu() throws Exception {
        Activity splash = launcher();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity main = (MainActivity) next(splash);
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Starts the activity that the given one started last. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
