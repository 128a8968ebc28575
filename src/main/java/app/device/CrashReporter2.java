package app.device;

import android.text.TextUtils;
import android.util.Log;

import com.zenbenia.logic.VpnApplication;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import kotlin.jvm.internal.Intrinsics;

/**
 * 崩溃上报工具类
 * 功能：
 * 1) 初始化 Bugly；
 * 2) 触发测试崩溃；
 * 3) 捕获异常上报；
 * 4) 发送开发日志到 Bugly；
 */
public final class CrashReporter2 {
    /**
     * 单例实例
     */
    public static final CrashReporter2 instance = new CrashReporter2();

    /**
     * 初始化崩溃上报
     * 功能：初始化 Bugly SDK
     */
    public static final void initCrashReport() {
        // Needs the application instance, so call it after application creation. The last argument
        // turns the SDK's debug mode off.
        CrashReport.initCrashReport(VpnApplication.getApplication(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * 触发测试崩溃
     * 功能：触发不同类型的测试崩溃
     *
     * @param crashType 崩溃类型 0=ANR 1=Java 2=Native
     */
    public final void triggerTestCrash(int crashType) {
        // Values other than 0, 1 and 2 do nothing.
        switch (crashType) {
            case 0:
                /** 触发 ANR 崩溃 */
                CrashReport.testANRCrash();
                break;
            case 1:
                /** 触发 Java 崩溃 */
                CrashReport.testJavaCrash();
                break;
            case 2:
                /** 触发 Native 崩溃 */
                CrashReport.testNativeCrash();
                break;
        }
    }

    /**
     * 上报异常
     * 功能：将异常上报到 Bugly
     *
     * @param e 要上报的异常
     */
    public final void reportException(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        try {
            // Any failure inside the SDK is logged locally and swallowed, so reporting never
            // throws to the caller.
            CrashReport.postCatchedException(e);
        } catch (Throwable th) {
            Log.e("error", "error", th);
        }
    }

    /**
     * logDevReport
     * <p>功能：上报 开发人员日志信息。</p>
     *
     * @param msg 日志内容，为空时不上报
     */
    public static final void logDevReport(String msg) {
        // A null msg throws, while an empty msg returns early without being sent.
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            // Failures are caught and logged locally, so the caller never sees an exception.
            BuglyLog.i("devreport", msg);
        } catch (Throwable th) {
            Log.e("error", "error", th);
        }
    }

}
