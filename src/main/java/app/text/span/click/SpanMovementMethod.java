/*
 * Movement method that routes touches to clickable spans first, sharing one lazily created
 * instance.
 */
package app.text.span.click;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanMovementMethod extends LinkMovementMethod {

    public static SpanMovementMethod instance;

    /**
     * Static, so all widgets using this method share one handler and its remembered active span.
     */
    public static SpanTouchHandler touchHandler = new SpanTouchHandler();

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new SpanMovementMethod();
        }

        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Span handling runs first. When it consumes nothing, Touch handles scrolling;
        // LinkMovementMethod's own link handling is not called.
        return touchHandler.handleTouch(widget, buffer, event) || Touch.onTouchEvent(widget, buffer, event);
    }

}
