/*
 * Reads carrier and country details from the TelephonyManager, catching and logging exceptions so
 * that callers get null or an empty string instead of a crash.
 */
package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class TelephonyUtils {

    /**
     * Returns null when the manager is missing or the read fails, so callers of getNetworkOperator
     * must handle null.
     */
    public static String readNetworkOperator(TelephonyManager manager) {
        if (manager == null)
            return null;
        try {
            return manager.getNetworkOperator();
        } catch (Exception e) {
            Log.e("error", "error", e);
            return null;
        }
    }

    public static String getNetworkOperator(Context context) {
        return readNetworkOperator(getTelephonyManager(context));
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        try {
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            Log.e("error", "error", e);
        }
        return null;
    }

    //国家码：依次取 SIM 卡、网络、系统区域
    public static String getCountryCode(Context context) {
        // Returns the first non-empty value among the SIM country, the network country and the
        // default locale's country. It returns an empty string when none is found, when the
        // manager is missing or when a call throws.
        try {
            TelephonyManager manager = getTelephonyManager(context);
            // Without a telephony manager the locale fallback is skipped and the result is empty.
            if (manager == null) {
                return "";
            }
            String simCountry = manager.getSimCountryIso();
            if (!TextUtils.isEmpty(simCountry)) {
                return simCountry;
            }
            String networkCountry = manager.getNetworkCountryIso();
            if (!TextUtils.isEmpty(networkCountry)) {
                return networkCountry;
            }
            String locale_country = Locale.getDefault().getCountry();
            return TextUtils.isEmpty(locale_country) ? "" : locale_country;
        } catch (Exception e) {
            Log.e("error", "error", e);
        }
        return "";
    }
}
