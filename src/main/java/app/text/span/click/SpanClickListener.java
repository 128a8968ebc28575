package app.text.span.click;

import android.view.View;

/**
 * desc : Link 点击回调
 */
public interface SpanClickListener {

    // 设置状态
    void setPressed(boolean pressed);

    // 点击回调
    void onClick(View widget);

}
