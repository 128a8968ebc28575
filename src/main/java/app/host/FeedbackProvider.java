/*
 * Answers the feedback library's FeedbackDelegate with a fixed tag, a fixed title and an empty
 * subtitle, an icon loaded from the application's resources, and launches of FeedBackActivity.
 * Both openFaq and openFeedback start that activity on the application's top activity, passing the
 * mode string faq or feedback. They do nothing when no top activity is available. The openUrl
 * method ignores its arguments.
 */
package app.host;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.zenbenia.logic.VpnApplication;
import com.zenbenia.logic.main.FeedBackActivity;

import lib.feedback.FeedbackDelegate;

public final class FeedbackProvider implements FeedbackDelegate {

  /* Provide tag of current feedback service. */
  @Override
  public String getTag() {
    return "xxx";
  }

  /* Provide title of current feedback service. */
  @Override
  public String getTitle() {
    return "Send Feedback to Shoora VPN ";
  }

  /* Provide subtitle of current feedback service. */
  @Override
  public String getSubtitle() {
    return "";
  }

  /* Gets the icon of the feedback service. */
  @Override
  public Drawable getIcon() {
    final Drawable drawable = VpnApplication
                                    .getApplication().getResources()
                                    .getDrawable(2131165289);
    return drawable;
  }

  @Override
  public void openFaq(final String from) {
    final Activity activity = VpnApplication.getApplication().getTopActivity();
    // With no foreground activity there is nothing to start from, so the request is dropped
    // without any notice.
    if (activity != null) {
      FeedBackActivity.Companion.start(activity, from, "faq");
    }
  }

  @Override
  public void openFeedback(final String from) {
    final Activity activity = VpnApplication.getApplication().getTopActivity();
    if (activity != null) {
      FeedBackActivity.Companion.start(activity, from, "feedback");
    }
  }

  @Override
  public void openUrl(final String url, final String title) {
    // No-op
  }
}
