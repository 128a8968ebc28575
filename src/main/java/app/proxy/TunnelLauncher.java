/*
 * Starts and stops a native process through ProcessPool, configured from the Proxy and from
 * LocalServerConfig. start builds the command line in a fixed order: the executable path, the
 * upstream port, host, key and method, the local address and port, a timeout, two file paths,
 * fixed flags and the MTU. It then appends optional flags and plugins, and ends with an ACL flag
 * that reflects the pass-host setting. The process is registered under the name "libabcd.so", and
 * release stops whatever the pool holds under that name.
 */
package app.proxy;

import android.content.Context;

import com.miderex.core.BaseVpnService;
import com.miderex.core.model.Proxy;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;

import lib.vpn.engine.config.LocalServerConfig;
import lib.vpn.engine.config.LocalServerEndpoints;
import lib.vpn.engine.process.ProcessPool;
import kotlin.collections.CollectionsKt;

public final class TunnelLauncher {

    public final Context context;
    public final ProcessPool processPool;
    public final Proxy proxy;

    public TunnelLauncher(@NotNull Context context, @NotNull ProcessPool processPool, @NotNull Proxy proxy) {
        this.context = context;
        this.processPool = processPool;
        this.proxy = proxy;
    }

    public void start() {

        // Build arguments
        String[] arrayOfString = new String[24];
        // Element 0 is the executable's absolute path inside the app's native library directory,
        // so the pool receives the program and its arguments as one list.
        arrayOfString[0] = new File(this.context.getApplicationInfo().nativeLibraryDir, "libabcd.so").getAbsolutePath();
        arrayOfString[1] = "-p";
        arrayOfString[2] = String.valueOf(this.proxy.getPort());
        arrayOfString[3] = "-s";
        String s = this.proxy.getHost();
        // A null host, key or method becomes an empty string, so every array slot is non-null, and
        // the flag is still passed, with an empty value.
        arrayOfString[4] = s == null ? "" : s;
        arrayOfString[5] = "-k";
        String str = "";
        String str2 = this.proxy.getKey();
        if (str2 != null) {
            s = str2;
        } else {
            s = str;
        }
        arrayOfString[6] = s;
        arrayOfString[7] = "-m";
        str2 = this.proxy.getMethod();
        if (str2 != null) {
            s = str2;
        } else {
            s = str;
        }
        arrayOfString[8] = s;
        arrayOfString[9] = "-b";
        LocalServerConfig localServerConfig = LocalServerConfig.INSTANCE;
        // The -b and -l values come from the shared endpoints, read at launch time, so a change
        // there takes effect at the next start.
        LocalServerEndpoints endpoints = LocalServerConfig.endpoints;
        arrayOfString[10] = endpoints.socksHost;
        arrayOfString[11] = "-l";
        arrayOfString[12] = String.valueOf(endpoints.socksPort);
        arrayOfString[13] = "-t";
        arrayOfString[14] = "60";
        arrayOfString[15] = "-u";
        arrayOfString[16] = "-S";
        // The -S and --protect_path values are absolute paths resolved against the context each
        // time start runs.
        str2 = localServerConfig.getAnalyseFile(this.context).getAbsolutePath();
        arrayOfString[17] = str2;
        arrayOfString[18] = "--protect_path";
        str2 = localServerConfig.getProtectFile(this.context).getAbsolutePath();
        arrayOfString[19] = str2;
        arrayOfString[20] = "-V";
        arrayOfString[21] = "-D";
        arrayOfString[22] = "--mtu";
        arrayOfString[23] = String.valueOf(1500);
        // Indices 0 through 23 are all filled, so the list always begins with these 24 tokens
        // before any optional ones.
        ArrayList<String> stringList = CollectionsKt.arrayListOf(arrayOfString);

        // Optional tokens are appended in this order. With both plugins on, the list carries two
        // --plugin and --plugin-opts pairs, ff first and then vv.
        if (this.proxy.oFlagEnabled) {
            stringList.add("-O");
        }

        if (this.proxy.ffPluginEnabled) {
            stringList.add("--plugin");
            stringList.add(new File(this.context.getApplicationInfo().nativeLibraryDir, "libff.so").getAbsolutePath());
            stringList.add("--plugin-opts");
            stringList.add(this.proxy.ffPluginOptions);
        }

        if (this.proxy.vvPluginEnabled) {
            stringList.add("--plugin");
            stringList.add(new File(this.context.getApplicationInfo().nativeLibraryDir, "libvv.so").getAbsolutePath());
            stringList.add("--plugin-opts");
            stringList.add(this.proxy.vvPluginOptions);
        }

        stringList.add("--local-acl");
        // For example, usePassHost true ends the list with "--local-acl", "1", and false ends it
        // with "0".
        stringList.add(BaseVpnService.usePassHost ? "1" : "0");

        // This name is the key that release passes to stop, so the two must change together.
        this.processPool.start("libabcd.so", stringList, (Context) this.context, (String) null);
    }

    /**
     * Stops the SOCKS client this launcher started.
     */
    public void release() {
        this.processPool.stop("libabcd.so");
    }
}
