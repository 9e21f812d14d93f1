/*
 * Robolectric test that goes from the top menu into the success menu and then visits each of the
 * menu's four pages in turn. For each page it checks that the page shows its matching string
 * resource, and that the page's return button finishes that page. At the end it checks that the
 * menu's own return button finishes the menu.
 */
package jp.gr.java_conf.recorrect.kanken1_5_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reading guide: its menu opens each of the four pages, and return buttons go back. */
@RunWith(RobolectricTestRunner.class)
public class ReadingGuideTest {

    @Test
    public void menuOpensEachPageAndReturns() throws Exception {
        MainActivity main = AppStart.topMenu();
        AppStart.click(main, R.id.top_successRoad, 0);
        Activity menu = AppStart.next(main);
        assertTrue(menu instanceof SuccessMenuActivity);
        // buttons and pages are parallel arrays, so index i pairs a menu button with the string
        // its page must show; keep both in the same order and length.
        int[] buttons = {R.id.successmenu_about, R.id.successmenu_genre, R.id.successmenu_program, R.id.successmenu_app};
        int[] pages = {R.string.successroad_about, R.string.successroad_genre, R.string.successroad_program, R.string.successroad_app};
        for (int i = 0; i < buttons.length; i++) {
            AppStart.click(menu, buttons[i], 0);
            Activity page = AppStart.next(menu);
            assertEquals(menu.getString(pages[i]), ((TextView) page.findViewById(R.id.successroad_text)).getText().toString());
            AppStart.click(page, R.id.successroad_return, 0);
            // The test checks only that the page finishes, and it keeps clicking on the same menu
            // object for each later page.
            assertTrue(page.isFinishing());
        }
        AppStart.click(menu, R.id.successmenu_return, 0);
        assertTrue(menu.isFinishing());
    }
}
