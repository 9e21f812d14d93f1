/*
 * Builds the top menu through AppStart. Prints the visible text of its view tree and the message
 * of any dialog showing over it, then writes a PNG of the window. Native graphics mode is what
 * makes drawing the decor view produce real pixels in the bitmap.
 */
package jp.gr.java_conf.recorrect.kanken1_5_trial;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as Android would and shows its top menu: not part of the test run.
 * mvn test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        MainActivity main = AppStart.topMenu();
        System.out.println("Top menu (" + main.getClass().getSimpleName() + "):");
        print(main.getWindow().getDecorView());
        // The shown-dialog list keeps dialogs that were already closed, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog over it: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
            }
        }
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the image matches the window as
        // Robolectric laid it out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/top-menu.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/top-menu.png");
    }

    private static void print(View view) {
        // Walks the tree depth-first. A TextView is printed only when its own visibility is
        // VISIBLE, and groups are always descended, so a visible child of a hidden group is still
        // printed.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            System.out.println("  " + text.getText() + (text.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
