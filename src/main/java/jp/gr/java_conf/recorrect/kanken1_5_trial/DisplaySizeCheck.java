package jp.gr.java_conf.recorrect.kanken1_5_trial;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen size of the device, which every screen uses to scale its text and the pass line.
 */
public class DisplaySizeCheck {

    //画面の対角線の長さ(インチ)を返す
    public static double getDisplayInch(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double width = metrics.widthPixels / metrics.xdpi;
        double height = metrics.heightPixels / metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    //画面の幅と高さ(ピクセル)を返す
    public static Point getDisplayPixel(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
