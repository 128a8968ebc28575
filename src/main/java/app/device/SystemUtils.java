/*
 * Reads two system settings: whether night UI mode is active, found by masking the configuration's
 * uiMode, and the language code of the default locale.
 */
package app.device;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class SystemUtils {

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
