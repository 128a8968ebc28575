/*
 * Runnable that, when run, calls b on webView with the name "AFMA_updateActiveView" and the
 * JSONObject payload given at construction.
 */
package app.ads.internal;

import app.ads.internal.ut;

import org.json.JSONObject;

public final class ActiveViewUpdater implements Runnable{
  public final ut webView;public final JSONObject payload;  public ActiveViewUpdater(ut webView, JSONObject payload) {
    this.webView = webView;
    this.payload = payload;
  }

  @Override
  public final void run() {
    webView.b("AFMA_updateActiveView", payload);
  }
}
