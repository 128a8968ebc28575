/*
 * Holds the static, mutable bypassMode setting, which is set to "bypass-lan" when the class is
 * loaded, alongside an empty Companion holder.
 */
package app.settings;

import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;

public final class BypassSettings {


    public static final BypassSettings.Companion companion = new BypassSettings.Companion();

    @NotNull
    public static String bypassMode;

    static {
        new Regex("^IMPORT_URL\\s*<(.+)>\\s*$");
        bypassMode = "bypass-lan";
    }

    public static final class Companion {
    }
}
