/*
 * Lets a view learn whether the current touch is over a clickable span.
 */
package app.text.span;

public interface SpanHitView {

    // 触摸状态下是否在可点击区域
    void setTouchSpanHit(boolean hit);

}
