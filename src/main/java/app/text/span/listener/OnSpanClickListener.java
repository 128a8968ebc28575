/*
 * Callback given a clicked span's url string and returning a boolean.
 */
package app.text.span.listener;

public interface OnSpanClickListener {

    boolean onSpanClick(String url);

}
