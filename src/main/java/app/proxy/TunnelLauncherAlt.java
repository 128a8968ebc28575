/*
 * Runs the same launch sequence as TunnelLauncher, with two differences: the local side binds to
 * the endpoints' usSocksHost and usSocksPort, and the process is registered in the pool as
 * "libabcd.so2" rather than "libabcd.so". The different name keeps it apart from TunnelLauncher's
 * process in the pool. release stops only the entry held under "libabcd.so2", so stopping one
 * launcher does not stop the other's process.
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

public final class TunnelLauncherAlt {

    public final Context context;
    public final ProcessPool processPool;
    public final Proxy proxy;

    public TunnelLauncherAlt(@NotNull Context context, @NotNull ProcessPool processPool, @NotNull Proxy proxy) {
        this.context = context;
        this.processPool = processPool;
        this.proxy = proxy;
    }

    public void start() {

        // Build arguments
        String[] arrayOfString = new String[24];
        // The executable is the same native library file that TunnelLauncher runs; only the
        // arguments and the pool name differ.
        arrayOfString[0] = new File(this.context.getApplicationInfo().nativeLibraryDir, "libabcd.so").getAbsolutePath();
        arrayOfString[1] = "-p";
        arrayOfString[2] = String.valueOf(this.proxy.getPort());
        arrayOfString[3] = "-s";
        String s = this.proxy.getHost();
        // A null host, key or method becomes an empty string, so every array slot is non-null, and
        // each flag is still passed, with an empty value.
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
        LocalServerEndpoints endpoints = LocalServerConfig.endpoints;

        // These us* endpoint fields are what separate this launch from TunnelLauncher's, which
        // reads socksHost and socksPort.
        arrayOfString[10] = endpoints.usSocksHost;
        arrayOfString[11] = "-l";
        arrayOfString[12] = String.valueOf(endpoints.usSocksPort);
        arrayOfString[13] = "-t";
        arrayOfString[14] = "60";
        arrayOfString[15] = "-u";
        arrayOfString[16] = "-S";

        // Both file paths are resolved against the context at each start, as in TunnelLauncher.
        str2 = localServerConfig.getAnalyseFile(this.context).getAbsolutePath();
        arrayOfString[17] = str2;
        arrayOfString[18] = "--protect_path";

        str2 = localServerConfig.getProtectFile(this.context).getAbsolutePath();
        arrayOfString[19] = str2;
        arrayOfString[20] = "-V";
        arrayOfString[21] = "-D";
        arrayOfString[22] = "--mtu";
        arrayOfString[23] = String.valueOf(1500);
        // All 24 slots are filled, so the optional tokens below always follow the same fixed
        // prefix.
        ArrayList<String> stringList = CollectionsKt.arrayListOf(arrayOfString);

        // Optional tokens are appended in the same order as TunnelLauncher's. With both plugins
        // on, the list carries two --plugin and --plugin-opts pairs, ff first.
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
        // This yields "1" or "0", the same strings TunnelLauncher passes literally.
        stringList.add(String.valueOf(BaseVpnService.usePassHost ? 1 : 0));
        ProcessPool processPool = this.processPool;
        // Appending the int 2 gives the pool key "libabcd.so2", which release must match exactly.
        StringBuilder sb = new StringBuilder().append("libabcd.so").append(2);
        processPool.start(sb.toString(), stringList, (Context) this.context, (String) null);
    }

    /**
     * Stops the SOCKS client this launcher started.
     */
    public void release() {
        this.processPool.stop("libabcd.so2");
    }
}
