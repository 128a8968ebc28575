/*
 * Tracks a press on a SpanClickListener span across one touch gesture. findSpan maps the touch
 * point to a text offset and looks up the span there. handleTouch uses it on ACTION_DOWN to pick
 * and highlight a span, drops it on ACTION_MOVE if the finger leaves it, and clicks it on
 * ACTION_UP. After each step it tells a SpanHitView widget whether the touch is on a span. The
 * state carried between events is activeListener.
 */
package app.text.span.click;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

import app.text.span.SpanHitView;

public class SpanTouchHandler {

    /**
     * Assigned only on ACTION_DOWN, and set to null when the finger moves off the span or lifts.
     */
    public SpanClickListener activeListener;

    public SpanClickListener findSpan(final TextView widget, final Spannable buffer, final MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Moves from view coordinates to layout coordinates. For example, x = 120 with left
        // padding 20 and scrollX 0 gives 100.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        final Layout layout = widget.getLayout();
        final int line = layout.getLineForVertical(y);

        SpanClickListener span = null;
        try {
            final int off = layout.getOffsetForHorizontal(line, x);
            final float regionStart = layout.getLineLeft(line);
            final float regionEnd = layout.getLineRight(line);
            // getOffsetForHorizontal snaps to the nearest character even beyond a short line's
            // text. Using -1 outside the line's left and right edges keeps blank space from
            // matching a span at the line end.
            final int realOffset = x < regionStart || x > regionEnd ? -1 : off;
            final SpanClickListener[] spans = buffer.getSpans(realOffset, realOffset,
                    SpanClickListener.class);
            // When spans overlap, the first one returned wins.
            span = spans.length > 0 ? spans[0] : null;
        } catch (IndexOutOfBoundsException e) {
        }

        return span;
    }

    public boolean handleTouch(final TextView widget, final Spannable buffer, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The span's range is selected below so it shows as highlighted while pressed.
            activeListener = findSpan(widget, buffer, event);

            if (activeListener != null) {
                activeListener.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(activeListener),
                        buffer.getSpanEnd(activeListener));
            }

            if (widget instanceof SpanHitView) {
                ((SpanHitView) widget).setTouchSpanHit(activeListener != null);
            }

            return activeListener != null;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            final SpanClickListener span = findSpan(widget, buffer, event);

            // Leaving the span cancels the press. Moving back onto it within the same gesture does
            // not restore it, because only ACTION_DOWN sets activeListener.
            if (activeListener != null && span != activeListener) {
                activeListener.setPressed(false);
                activeListener = null;
                Selection.removeSelection(buffer);
            }

            if (widget instanceof SpanHitView) {
                ((SpanHitView) widget).setTouchSpanHit(activeListener != null);
            }

            return activeListener != null;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The UP event is consumed only when a pressed span gets its onClick; otherwise Touch
            // handles it.
            boolean result = true;
            if (activeListener != null) {
                activeListener.setPressed(false);
                activeListener.onClick(widget);
            } else {
                result = false;
            }

            activeListener = null;
            Selection.removeSelection(buffer);

            if (widget instanceof SpanHitView) {
                ((SpanHitView) widget).setTouchSpanHit(result);
            }

            return result;
        }

        // Any other action, such as ACTION_CANCEL, clears the pressed look, the hit flag and the
        // selection, and is not consumed.
        if (activeListener != null) {
            activeListener.setPressed(false);
        }

        if (widget instanceof SpanHitView) {
            ((SpanHitView) widget).setTouchSpanHit(false);
        }

        Selection.removeSelection(buffer);

        return false;
    }

}
