/*
 * Translucent blue drawing layer. Each touch adds to one Path that onDraw paints in full, so all
 * strokes stay until clearDraw resets the path.
 */
package jp.gr.java_conf.recorrect.kanken1_5_trial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scratch pad laid over a question: a finger draws lines on it, and clearDraw wipes them.
 */
public class DrawNoteView extends View {
    private final Paint paint = new Paint();
    private final Path path = new Path();

    public DrawNoteView(Context context, double width, double height) {
        super(context);
        setBackgroundColor(Color.argb(48, 0, 0, 255));
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        //線の太さは画面の短辺に合わせる
        paint.setStrokeWidth((float) (Math.min(width, height) / 80));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN starts a new subpath with moveTo, so separate strokes are not joined; each
        // move and the lift add a straight segment. Returning true on the down is what lets the
        // view receive the rest of the gesture. Any other action returns false and causes no
        // redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    //書いた線を消す
    public void clearDraw() {
        path.reset();
        invalidate();
    }
}
