/*
 * Robolectric tests of the app's first run. They cover the splash hand-over, the database build at
 * first start, the overlay-permission dialog, the store link, and the one-time update for installs
 * from before 1.0.3. Each test drives activities through the AppStart helpers. It reads the state
 * the app left behind in the preferences given by AppStart.prefs() and in the "program" table
 * opened through DBAdapter. Background work is queued and runs only when
 * AppStart.background.runAll() is called. Tests compare the number it returns to check how much
 * work a start queued.
 */
package jp.gr.java_conf.recorrect.kanken1_5_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

/** Start, the first settings, the overlay permission, the product page and the 1.0.3 update. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashHandsOverToTopMenuAndBuildsDatabase() throws Exception {
        Activity splash = AppStart.launcher();
        assertTrue(splash instanceof SplashActivity);
        // Before any time passes, back on the splash gives false and no next activity has been
        // started yet.
        assertFalse(AppStart.back(splash));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // After AppStart.pass(1000), the splash is finishing and has started MainActivity.
        AppStart.pass(1000);
        assertTrue(splash.isFinishing());
        MainActivity main = (MainActivity) AppStart.next(splash);
        // At least one queued task must run here, and all the preference and table checks below
        // come after it.
        assertTrue(AppStart.background.runAll() > 0);
        assertFalse(main.findViewById(R.id.top_startGenre).isEnabled());
        assertFalse(AppStart.back(main));

        assertTrue(AppStart.prefs().getBoolean(MainActivity.KEY_CREATEDB, false));
        assertTrue(AppStart.prefs().getBoolean(MainActivity.KEY_FIRSTDESCRIPTION, false));
        // A first start leaves a day count of 2 and the test genre 読み.
        assertEquals(2, AppStart.prefs().getInt(MainActivity.KEY_DAYCOUNT, 0));
        assertEquals("読み", AppStart.prefs().getString(MainActivity.KEY_TEST_GENRE, ""));
        DBAdapter program = new DBAdapter(main, "program").open();
        // After the build, round "0"/"0" of 読み has 5 rows and round "0"/"1" of 四字熟語 has none.
        // Changing the seed data changes these expected counts.
        assertEquals(5, program.getRound("0", "0", "読み").getCount());
        assertEquals(0, program.getRound("0", "1", "四字熟語").getCount());
        program.close();
    }

    @Test
    public void overlayDialogOpensSettingsUntilAllowed() throws Exception {
        MainActivity main = AppStart.topMenu();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getShownDialogs().get(0);
        assertTrue(dialog.isShowing());
        // The first dialog shown at start is the overlay one. AppStart.pass(0) runs before the
        // started intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.pass(0);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The settings intent points at this app's own package as a package: URI.
        assertEquals("package:" + main.getPackageName(), settings.getDataString());

        // With overlays still not allowed, a cancelled result opens the settings page again.
        // canDrawOverlays is set to true before the OK result, so this test does not tell the
        // result code apart from the permission check.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        // A MainActivity built once the permission is granted shows no new alert, because the
        // latest dialog stays the same object.
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(latest, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void productButtonOpensMarketPage() throws Exception {
        MainActivity main = AppStart.topMenu();
        AppStart.click(main, R.id.top_product, 0);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store URI names kanken1_5, not the kanken1_5_trial package these classes live in.
        assertEquals("market://details?id=jp.gr.java_conf.recorrect.kanken1_5", market.getDataString());
    }

    @Test
    public void installFromBefore103IsUpdatedOnceKeepingItsPlace() throws Exception {
        AppStart.topMenu();
        // The saved preferences are made to look like an install from before 1.0.3. The update
        // flag is false, and the saved position is day 1, order number 1.
        AppStart.prefs().edit().putBoolean(MainActivity.KEY_UPDATE1_0_3, false)
                .putInt(MainActivity.KEY_DAYS, 1).putInt(MainActivity.KEY_ORDERNUM, 1).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rebuilt activity queues exactly one background task.
        assertEquals(1, AppStart.background.runAll());
        DBAdapter program = new DBAdapter(main, "program").open();
        // The update fills round "1"/"1" of 対義語 with 5 rows and leaves round "0"/"0" of 読み empty.
        // The program follows the saved day and order, and KEY_DAYS stays 1.
        assertEquals(5, program.getRound("1", "1", "対義語").getCount());
        assertEquals(0, program.getRound("0", "0", "読み").getCount());
        program.close();
        assertTrue(AppStart.prefs().getBoolean(MainActivity.KEY_UPDATE1_0_3, false));
        assertEquals(1, AppStart.prefs().getInt(MainActivity.KEY_DAYS, 0));

        // Now that the flag is true, another start queues no work, so the update runs only once.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, AppStart.background.runAll());
    }
}
