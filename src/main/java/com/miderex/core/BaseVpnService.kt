/*
 * Runs an Android VPN service. It builds a TUN interface and starts local helper servers on it: a
 * DNS proxy, TCP tunnel launchers, tun2socks, a traffic monitor and a protect worker. Bound
 * clients control it through a Binder stub. Connect, stop and settings changes go through
 * atomicActionThreadAction, which runs them one at a time on a single action thread.
 * handleConnection gets a descriptor from establishVpn and then calls startLocalServersIfPossible,
 * and stopVpn releases those servers in a fixed order. State changes and traffic data reach
 * registered remote callbacks on the `single` dispatcher, and callbacks found dead are
 * unregistered after each broadcast. Subclasses supply the notifications, the app lists, the
 * session name and the host-lookup hooks.
 */
package com.miderex.core

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Binder
import android.os.Build
import android.os.DeadObjectException
import android.os.IBinder
import android.os.ParcelFileDescriptor
import android.os.RemoteCallbackList
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import com.miderex.core.analyse.Traffic
import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyQos
import com.miderex.core.model.RealTimeTrafficLog
import java.io.File
import java.io.FileFilter
import java.io.IOException
import java.net.InetSocketAddress
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import lib.vpn.engine.ProcessKillDefaults
import lib.vpn.engine.config.LocalServerConfig
import lib.vpn.engine.config.LocalServerEndpoints
import app.dns.CustomDnsList
import lib.vpn.engine.dns.DnsTarget
import app.dns.BypassOrPassList
import app.dns.DomainName
import lib.vpn.engine.dns.DomainRules
import lib.vpn.engine.process.ProcessPool
import app.proxy.AclDispatcher
import app.proxy.DnsGuard
import app.proxy.DnsProxyServer
import app.proxy.DnsQosTest
import app.proxy.EmptyHolder
import lib.vpn.engine.server.PingTest
import app.proxy.ProtectWorker
import app.proxy.TrafficMonitor
import app.proxy.Tun2SocksServer
import app.proxy.TunnelLauncher
import app.proxy.TunnelLauncherAlt
import app.system.util.BinaryIpEncoder

abstract class BaseVpnService: VpnService() {
    companion object{
        /**
         * stopVpn takes these STOP_REASON values and passes them to clients as the status of
         * onConnectionClosed. The numbers are not contiguous (8, then 10 to 13, then 31 to 33), so
         * compare against the named constants and not against a numeric range.
         */
        const val STOP_REASON_NORMAL = 1
        const val STOP_REASON_CHANGE_SERVER = 2
        const val STOP_REASON_ESTABLISH_ERROR = 3
        const val STOP_REASON_ANDROID_REVOKE = 4
        const val STOP_REASON_CONNECTION_ABORT = 5
        const val STOP_REASON_SYSTEM_EXIT = 6
        const val STOP_REASON_CHECK_CONNECTION_FAIL = 7
        const val STOP_REASON_REPLACE_OTHER_VPN_FAIL = 8
        const val STOP_REASON_INSTALL_ON_SDCARD = 12
        const val STOP_REASON_MAIN_PROCESS_EXIT = 13
        const val STOP_REASON_BIND_SERVICE_ERROR = 10
        const val STOP_REASON_PERMISSION_FAIL = 11
        const val STOP_REASON_ESTABLISH_ERROR_FD = 31
        const val STOP_REASON_ESTABLISH_ERROR_GUARD = 32
        const val STOP_REASON_ESTABLISH_ERROR_TUN2SOCKS = 33
        /**
         * `state` holds one of these RUNNING_STATE values, and onRunningStateChange reports the
         * same values. getRunningState returns the raw number.
         */
        const val RUNNING_STATE_STOPPED = 0
        const val RUNNING_STATE_CONNECTING = 1
        const val RUNNING_STATE_CONNECTED = 2
        const val RUNNING_STATE_DISCONNECTING = 3
        const val RUNNING_STATE_CONNECT_FAIL = 4
        const val RUNNING_STATE_REPLACE_SUCCESS = 5
        const val RUNNING_STATE_REPLACE_FAIL = 6

        const val VPN_ESTABLISHING = 1
        const val VPN_STOPPING = 2
        const val VPN_CHANGING_SERVER = 3
        const val VPN_SETTING_CHANGE = 4
        const val VPN_REPLACE_OTHER_VPN = 5
        const val VPN_NOTIFICATION_CHANGE = 6


        /**
         * onBind sets these companion flags from the extras of the custom bind action. Because
         * they live in the companion, every instance in the process shares them. The bypass and
         * pass flags gate the Binder host-list methods, which return false without doing anything
         * when their flag is off.
         */
        var useNewAdsServer:Boolean = true
        @JvmField
        var useBypassHost:Boolean = false
        @JvmField
        var usePassHost:Boolean = false


        /**
         * When this is true, establishVpn calls allowBypass, so apps may open sockets outside the
         * tunnel. The smoothCasting Binder call sets it.
         */
        @JvmStatic
        var smoothCasting:Boolean = false

        /**
         * When this is false, establishVpn adds one default IPv4 route. When it is true,
         * establishVpn adds the explicit route list built with BinaryIpEncoder instead.
         */
        @JvmStatic
        var bypassLocal:Boolean = false
        /**
         * When this is true, each connect also takes a second proxy (list index 1, or the first
         * proxy if there is no second). That proxy drives an AclDispatcher and a
         * TunnelLauncherAlt.
         */
        var useAclDispatch:Boolean = false

        @JvmStatic
        var TAG:String = BaseVpnService::class.java.simpleName
        val TAG2:String = BaseVpnService::class.java.simpleName+"2"

        /**
         * The id is chosen once per process: nextInt(200) gives 0 to 199, so the id falls in 1000
         * to 1199. stopVpn and changeVpnNotification cancel the notification by this id.
         */
        val ONGOING_NOTIFICATION_ID = Random().nextInt(200)+1000
    }

    /**
     * onRunningStateUpdate writes this on the `single` thread, and stopVpn writes it directly.
     * Binder calls read it from other threads with no lock, so a read can lag behind the last
     * reported state.
     */
    var state = RUNNING_STATE_STOPPED
    /**
     * Holds the descriptor from the last establish. establishVpn returns it unchanged when it
     * skips establishing, and stopVpn closes it and sets it to null.
     */
    var tunfd: ParcelFileDescriptor?=null
    var udpServer: EmptyHolder?=null
    var tcpServer: TunnelLauncher?=null
    private var tcpServer2: TunnelLauncherAlt?=null
    var dnsServer: DnsProxyServer?=null
    private var aclDispatcher:AclDispatcher?=null
    var dnsGuard: DnsGuard?=null
    private var processPool: ProcessPool?=null
    private var tun2socksServer:Tun2SocksServer?=null
    var canShowAds = false
    var trafficMonitor: TrafficMonitor ?= null
    var protectWorker: ProtectWorker ?= null
    private var mConfigureIntent: PendingIntent? = null
    /**
     * Holds the start time of the current connection in epoch milliseconds, not a duration.
     * handleConnection resets it once the servers are up, and requestTime subtracts it from the
     * current time.
     */
    private var vpnConsumedTime = AtomicLong(System.currentTimeMillis())
    var currentProxy:Proxy?=null
    private var aclDispatcherProxy:Proxy?=null
    abstract suspend fun closeResource()
    var enableNotification:Boolean = true
    var hasShownAllTimeNotification:Boolean = true
    private var realTimeTrafficLog: RealTimeTrafficLog?=null
    // reading the flag resets it
    var needUpdateNotification = false
        get() {
            val t = field
            field = false
            return t
        }
    /**
     * This semaphore has one permit. atomicActionThreadAction acquires it, and it is released only
     * through safeRelease.
     */
    val coroutineActionThreadLock = Semaphore(1)
    /**
     * This is a single-thread dispatcher. Because runBlocking is given it, every action body runs
     * on that one thread, which is the thread inAction is marked on.
     */
    private val actionDispatchers = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * Only replaceOtherVpn uses this dispatcher, so the replace attempt runs off both the Main
     * thread and the action thread.
     */
    private val bgDispatchers = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * onBind returns this binder only for the custom bind action.
     */
    private var mBinder: Binder = IToyVpnServiceInterfaceImpl()
    // True on the action thread while it runs an action.
    private val inAction = ThreadLocal<Boolean>()
    /**
     * Runs e on the single action thread while holding the one-permit semaphore, so connect, stop
     * and settings changes never overlap. The caller blocks until e returns. An action started
     * from inside another (a failed connect stopping, a settings change reconnecting) already
     * holds the permit and runs in place. The permit is given back even when e throws.
     */
    private fun atomicActionThreadAction(e:()->Unit) {
        // This check must come before runBlocking. A nested action runs on the action thread
        // itself. If it entered runBlocking(actionDispatchers), it would queue work on the very
        // thread that is blocked waiting for it, and it would also wait for a permit it already
        // holds.
        if (inAction.get() == true) {
            e()
            return
        }
        runBlocking(actionDispatchers) {
            coroutineActionThreadLock.acquire()
            inAction.set(true)
            try {
                e()
            } finally {
                inAction.set(false)
                safeRelease(coroutineActionThreadLock)
            }
        }
    }
    /**
     * These Binder methods run on binder threads. Methods that touch the connection or
     * notifications post to Main with GlobalScope.launch and return before that work finishes. The
     * host-list methods run inline on the calling thread.
     */
    inner class IToyVpnServiceInterfaceImpl:IVpnServiceInterface.Stub(){
        /**
         * Returns false only when bypass is off. A null host still returns true. The entry is
         * removed only when the list's currentMode() is 1, and DomainRules is not reloaded, so
         * domains already updated keep their state.
         */
        override fun removeBypassHost(host: String?): Boolean{
            if(!useBypassHost){
                return false
            }
            host?.let {
                val h = BypassOrPassList.companion.getInstance()
                if(h.currentMode() == 1){
                    h.entries.remove(host)
                }
            }
            return true
        }

        /**
         * With show true but hasShownAllTimeNotification false, the else branch runs and removes
         * the notification. The text depends on state: initialNotificationContent when connected,
         * "Tap to connect" otherwise. The notification is posted with dismiss false.
         */
        override fun changeVpnNotification(show: Boolean) {
            GlobalScope.launch(Dispatchers.Main) {
                enableNotification = show
                if(show&&hasShownAllTimeNotification){
                    showKeepAliveNotification(mConfigureIntent,if(getRunningState() ==RUNNING_STATE_CONNECTED){initialNotificationContent}else{"Tap to connect"},false)
                    // The looper re-posts the notification it built, whose views no longer get the
                    // updates: have it build a new one.
                    needUpdateNotification = true
                }else{
                    this@BaseVpnService.stopForeground(true)
                    val notificationManager: NotificationManager =
                        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancel(ONGOING_NOTIFICATION_ID)
                }
            }
        }
        /**
         * The flag is also passed as the blacklist argument of changeVpnSettings. So true fills
         * notProxyAppsList from getNotUsingProxyApps and reconnects if connected, while false only
         * clears that list.
         */
        override fun smoothCasting(flag: Boolean){
            smoothCasting = flag
            changeVpnSettings(smoothCasting)
        }
        /**
         * The request is acted on only when the service is STOPPED. The private replaceOtherVpn
         * then moves the work to bgDispatchers.
         */
        override fun replaceOtherVpn(){
            GlobalScope.launch(Dispatchers.Main) {
                if(state == RUNNING_STATE_STOPPED){
                    this@BaseVpnService.replaceOtherVpn()
                }
            }
        }
        /**
         * This blocks the binder thread until PingTest finishes. It returns -1 for a null proxy.
         */
        override fun getPing(p: Proxy?):Int {
            return runBlocking {
                testPing(p)
            }
        }

        override fun isOneShot(): Boolean {
            // Returns true once, clearing onShot as it does so. Later calls return false until
            // something sets onShot again.
            if(onShot){
                onShot = false
                return true
            }else{
                return false
            }
        }

        /**
         * The log and the show flag are stored before connecting. Any exception from
         * handleConnection is printed here and not sent back, so clients learn the outcome only
         * through onRunningStateChange.
         */
        override fun connectVpn(log: RealTimeTrafficLog?,proxyList: List<Proxy>?,show: Boolean) {
            GlobalScope.launch(Dispatchers.Main) {
                realTimeTrafficLog = log
                enableNotification = show
                try{
                    handleConnection(proxyList)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }

        override fun getRunningState(): Int {
            // onRunningStateUpdate writes state asynchronously, so this value can still show the
            // previous state right after a transition.
            return state
        }

        override fun stopVpn(reason: Int) {
            GlobalScope.launch(Dispatchers.Main) {
                // Only CONNECTED or STOPPED allow a stop. Calls made while CONNECTING or
                // DISCONNECTING are dropped without notice.
                if(state == RUNNING_STATE_CONNECTED||state ==RUNNING_STATE_STOPPED){
                    this@BaseVpnService.stopVpn(reason)
                }
            }
        }

        override fun getUseVpnTime(): Long {
            // Returns the start timestamp, not the elapsed time. requestTime gives the elapsed
            // milliseconds.
            return vpnConsumedTime.get()
        }

        //删除所有host的绕过
        override fun removeAllBypassHosts(): Boolean{
            // After clearing the bypass list, this makes two passes over DomainRules.domainNames:
            // domains in state 2 become 3, then domains in state 1 become 0. It then sets the
            // default strategy to 0 and does a full reload(true).
            if(!useBypassHost){
                return false
            }
            BypassOrPassList.companion.getInstance().entries.clear()
            val l = ArrayList<DomainName>()
            DomainRules.domainNames.forEach {
                if(it.state == 2){
                    l.add(it)
                }
            }
            l.forEach {
                it.state = 3
            }

            val f = ArrayList<DomainName>()

            DomainRules.domainNames.forEach {
                if(it.state == 1){
                    f.add(it)
                }
            }

            f.forEach {
                it.state = 0
            }
            DomainRules.changeDefaultStrategy(0)
            DomainRules.reload(true)
            return true
        }

        override fun unregister(callback: IVpnServiceInterfaceCallback?) {
            // Removes the client from the broadcast list that every on*-update method walks.
            callbacks.unregister(callback)
        }

        //将流量绕过User VPN
        override fun bypassHost(host: String?):Boolean{
            // For a host that matches three domains where updateDomain returns false, true, false,
            // c ends up true and reload(false) runs once. If no update reports a change, the
            // reload is skipped. A null host is ignored but still returns true.
            if(!useBypassHost){
                return false
            }
            host?.let {
                BypassOrPassList.companion.getInstance().addEntry(host, 1)
                val l = DomainRules.findDomains(host)
                var c = false
                l.forEach {
                    val b = DomainRules.updateDomain(it)
                    if(b){
                        c = b
                    }
                }
                if(c){
                    DomainRules.reload(false)
                }
            }
            return true
        }
        override fun bypassHosts(hosts: MutableList<String>?):Boolean {
            // Unlike bypassHost, this reloads once after all hosts are added, and uses
            // reload(true). c stays true once any updateDomain call returns true.
            if(!useBypassHost){
                return false
            }
            hosts?.apply {
                var c = false
                this@apply.forEach {
                    BypassOrPassList.companion.getInstance().addEntry(it, 1)
                    val l = DomainRules.findDomains(it)
                    l.forEach { domain ->
                        val b = DomainRules.updateDomain(domain)
                        if(b){
                            c = b
                        }
                    }
                }
                if(c){
                    DomainRules.reload(true)
                }
            }
            return true
        }

        override fun register(callback: IVpnServiceInterfaceCallback?) {
            // From the next broadcast on, this callback receives state, traffic, QoS and host
            // events.
            callbacks.register(callback)
        }

        override fun getQos(key: String?, proxies: MutableList<Proxy>?) {
            // Only the key is passed on: startQosTest reports through onQosGet.
            startQosTest(key, proxies)
        }

        override fun canShowComingBackAds(): Boolean {
            // Reads and clears the flag, so only the first caller after canShowAds is set sees
            // true.
            val t = canShowAds
            canShowAds = false
            return t
        }

        override fun changeProxyApps(hosts: MutableList<String>?, ishost: MutableList<String>?) {
            GlobalScope.launch(Dispatchers.Main) {
                // A null or empty ishost (the apps kept out) means hosts is used without a restart and
                // no app is kept out. A non-empty ishost replaces the apps kept out and reconnects
                // if connected.
                val needIncludeAll = ishost == null||(ishost != null &&ishost.isEmpty())
                // Each changeVpnSettings call takes the action lock on its own. In the else
                // branch, the blacklist is cleared first, then proxyAppsList is replaced without a
                // restart.
                if(!needIncludeAll){
                    changeVpnSettings(true, ishost)
                }else{
                    changeVpnSettings(false)
                    changeVpnSettings(hosts,false)
                }
            }
        }

        override fun removeBypassHosts(hosts: MutableList<String>?):Boolean{
            // Same rule as removeBypassHost, applied to each host. No reload follows.
            if(!useBypassHost){
                return false
            }
            hosts?.let {
                hosts.forEach {
                    val h = BypassOrPassList.companion.getInstance()
                    if(h.currentMode() == 1){
                        h.entries.remove(it)
                    }
                }
            }
            return true
        }

        override fun getLocalDnsServerPort(): Int {
            // startLocalServersIfPossible replaces endpoints on every connect with random ports. A
            // value read before a connect can therefore differ from the port that is live
            // afterwards.
            return LocalServerConfig.endpoints.dnsPort
        }

        override fun addHostToLocalResolve(host: String?) {
            // A null host is ignored.
            host?.let {
                CustomDnsList.companion.getInstance().addHostToCustomResolveList(host)
            }
        }

        override fun addDnsForHost(host: String?,ip:MutableList<String>?) {
            // The call is ignored when host is null or ip is null or empty.
            if(host != null&&!ip.isNullOrEmpty()){
                CustomDnsList.companion.getInstance().addDnsRuleToCustomResolveList(host,ip as List<String>)
            }
        }

        override fun getLocalDnsServerHost(): String {
            return LocalServerConfig.endpoints.dnsHost
        }

        override fun getLocalSocks5ServerHost(): String {
            return   LocalServerConfig.endpoints.socksHost
        }

        override fun getLocalSocks5ServerPort(): Int {
            return  LocalServerConfig.endpoints.socksPort
        }

        override fun reset2PassAllHosts(): Boolean {
            // Returns false without doing anything unless usePassHost was set in onBind.
            if(!usePassHost){
                return false
            }
            BypassOrPassList.companion.getInstance().entries.clear()
            //重置为pass
            DomainRules.changeDefaultStrategy(1)
            DomainRules.reload(true)
            return true
        }

        override fun addWhiteListHosts(hosts: MutableList<String>?):Boolean {
            // Entries are added with mode 2. When hosts is non-null, reload(true) runs
            // unconditionally, whatever updateDomain returned.
            if(!usePassHost){
                return false
            }
            //添加新的host
            hosts?.apply {
                this@apply.forEach {
                    BypassOrPassList.companion.getInstance().addEntry(it, 2)
                    val l = DomainRules.findDomains(it)
                    l.forEach { domain ->
                        DomainRules.updateDomain(domain)
                    }
                }
                DomainRules.reload(true)
            }
            return true
        }


    }
    var onShot = true
    /**
     * Holds the package names to route. The first changeVpnSettings overload fills it, and
     * establishVpn intersects it with getWhiteListApps again.
     */
    private var proxyAppsList: ConcurrentSkipListSet<String> = ConcurrentSkipListSet()
    /**
     * Holds the packages to exclude. establishVpn joins it with getBlackListApps.
     */
    private var notProxyAppsList: ConcurrentSkipListSet<String> = ConcurrentSkipListSet()
    abstract fun getNotUsingProxyApps():List<String>?
    private fun changeVpnSettings(needProxyAppsList: List<String>?,restart:Boolean) = atomicActionThreadAction {
        // A null list leaves proxyAppsList as it was. Otherwise, a whitelist of [a,b,c] and a
        // requested list of [b,c,d] give {b,c}. A null whitelist gives the empty set.
        if(null == needProxyAppsList){
            return@atomicActionThreadAction
        }
        proxyAppsList.clear()
        proxyAppsList.addAll(getWhiteListApps()?.intersect(needProxyAppsList)?.toSet()?: emptySet())
        // Settings changed while connected take effect only by rebuilding the tunnel, on the
        // proxy in use.
        if(restart){
            if(state ==RUNNING_STATE_CONNECTED){
                handleConnection(listOfNotNull(currentProxy))
            }
        }
    }

    /**
     * The apps default is evaluated on the calling thread before the action runs. With blacklist
     * false, the exclusions are cleared and no reconnect happens. With blacklist true, the
     * exclusions are replaced by apps and the service reconnects if it is connected.
     */
    private fun changeVpnSettings(blacklist:Boolean, apps: List<String>? = getNotUsingProxyApps()) = atomicActionThreadAction {
        notProxyAppsList.clear()
        if(blacklist){
            notProxyAppsList.addAll(apps?.toSet()?: emptySet())
            if(state ==RUNNING_STATE_CONNECTED){
                handleConnection(listOfNotNull(currentProxy))
            }
        }
    }
    /**
     * Runs on the IO dispatcher. If VpnService.prepare returns non-null, or any builder step
     * throws, this returns the current tunfd without establishing. Otherwise it tries establish up
     * to 4 times, waiting 1 s after each throw. A null result from establish also ends the loop,
     * leaving tunfd null.
     */
    fun establishVpn(): Deferred<ParcelFileDescriptor?> = GlobalScope.async(Dispatchers.IO) {
        var needStart = true
        if( VpnService.prepare(this@BaseVpnService)!=null ) needStart = false
        val builder = Builder()
        try{
            // An empty proxyAppsList gives an empty whiteList, which selects the disallowed-apps
            // branch below. A null getWhiteListApps gives null, which does the same.
            val whiteList = if(proxyAppsList.isNotEmpty()){
                getWhiteListApps()?.intersect(proxyAppsList)?.toList()
            }else{
                emptyList()
            }
            // The apps of getBlackListApps() and those of notProxyAppsList are excluded.
            val blackList = getBlackListApps()?.union(notProxyAppsList)?.toList()
            // These calls read LocalServerConfig.endpoints as it was before this connect, because
            // handleConnection calls startLocalServersIfPossible only after this returns.
            // mConfigureIntent comes from onCreate, and a throw here cancels the establish.
            builder.setSession(getSECSSION())
                .setMtu(1500)
                .addDnsServer(LocalServerConfig.endpoints.vpnDnsServer)
                .setConfigureIntent(mConfigureIntent!!)
                .addAddress(LocalServerConfig.endpoints.vpnAddress, 32)
            if(smoothCasting){
                builder.allowBypass()
            }
            // With bypassLocal set, the single default route is replaced by routes built from
            // binary octet strings through BinaryIpEncoder, each with its own prefix length. /32
            // routes are also added for vpnAddress and vpnDnsServer.
            if(!bypassLocal){
                builder.addRoute("0.0.0.0", 0)
            }else{
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("10000000")+".0.0.0",3)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("10110000")+".0.0.0",4)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("10100000")+".0.0.0",5)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("10101000")+".0.0.0",6)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("10101110")+".0.0.0",7)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("10101101")+".0.0.0",8)
                builder.addRoute("172."+BinaryIpEncoder.binaryToDecimal("10000000")+".0.0",9)
                builder.addRoute("172."+BinaryIpEncoder.binaryToDecimal("01000000")+".0.0",10)
                builder.addRoute("172."+BinaryIpEncoder.binaryToDecimal("00100000")+".0.0",11)
                builder.addRoute("172."+BinaryIpEncoder.binaryToDecimal("00000000")+".0.0",12)
                builder.addRoute(LocalServerConfig.endpoints.vpnAddress,32)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("00100000")+".0.0.0",3)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("00010000")+".0.0.0",4)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("00000000")+".0.0.0",5)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("00001100")+".0.0.0",6)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("00001000")+".0.0.0",7)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("00001011")+".0.0.0",8)
                builder.addRoute(LocalServerConfig.endpoints.vpnDnsServer,32)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("01000000")+".0.0.0",3)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("01100000")+".0.0.0",4)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("01110000")+".0.0.0",5)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("01111000")+".0.0.0",6)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("01111100")+".0.0.0",7)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("01111110")+".0.0.0",8)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("11100000")+".0.0.0",3)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("11010000")+".0.0.0",4)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("11001000")+".0.0.0",5)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("11000100")+".0.0.0",6)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("11000010")+".0.0.0",7)
                builder.addRoute(BinaryIpEncoder.binaryToDecimal("11000001")+".0.0.0",8)
                builder.addRoute("192."+BinaryIpEncoder.binaryToDecimal("00000000")+".0.0",9)
                builder.addRoute("192."+BinaryIpEncoder.binaryToDecimal("11000000")+".0.0",10)
                builder.addRoute("192."+BinaryIpEncoder.binaryToDecimal("10000000")+".0.0",11)
                builder.addRoute("192."+BinaryIpEncoder.binaryToDecimal("10110000")+".0.0",12)
                builder.addRoute("192."+BinaryIpEncoder.binaryToDecimal("10100000")+".0.0",13)
            }
            // The Builder does not allow mixing allowed and disallowed apps, so the two branches
            // are exclusive on whether whiteList is empty. The service's own package is removed
            // from the allowed set. An unknown package throws and is skipped, so one missing
            // package does not abort the rest.
            if(Build.VERSION.SDK_INT>=21  && (!whiteList.isNullOrEmpty())){
                (whiteList - packageName).toSet().forEach {
                    try {
                        builder.addAllowedApplication(it)
                    } catch (e: Exception) {

                    }
                }
            }
            if (Build.VERSION.SDK_INT >= 21 && (whiteList.isNullOrEmpty())){
                blackList?.toSet()?.let {
                    it.forEach {
                        try {
                            builder.addDisallowedApplication(it)
                        } catch (e: Exception) {

                        }
                    }
                }
            }
        }
        catch (e:Exception){
            needStart = false
        }
        if(!needStart) return@async tunfd
        // With i going 1, 2, 3, 4, there are at most four establish attempts and up to about 3 s
        // of waiting before the last one.
        var i = 0
        while (i<=3){
            i++
            try {
                tunfd = builder.establish()
                break
            }catch (e:Exception){
                delay(1000L)
            }
        }
        return@async tunfd
    }

    private fun handleConnection(proxyList:List<Proxy>?) = atomicActionThreadAction{
        onRunningStateUpdate(RUNNING_STATE_CONNECTING)
        var log = proxyList!!.size.toString()
        var index = log.length
        proxyList.forEach {
            log+=","
            log+=it.toString()
        }
        log = log.substring(0, index) + "," + 0 + log.substring(index)
        // proxyList must be non-null and non-empty. Otherwise this throws after CONNECTING has
        // been reported, and connectVpn's catch prints the error.
        currentProxy = proxyList[0]
        // With [A,B] and useAclDispatch on, aclDispatcherProxy is B. With [A] alone it is A, and
        // it is null when the flag is off.
        aclDispatcherProxy = if(useAclDispatch){
            proxyList.getOrElse(1){currentProxy}
        }else{
            null
        }
        val previousTun = tunfd
        // This blocks the action thread until establishVpn's IO coroutine ends, which can include
        // its retry delays.
        val descriptor = runBlocking {
            establishVpn().await()
        }
        // A new descriptor replaces the earlier one, so tun2socks is released before that one is
        // closed, and it is started again on the new descriptor below.
        if (descriptor != null && previousTun != null && descriptor !== previousTun) {
            tun2socksServer?.launchSender(GlobalScope)
            tun2socksServer = null
            try {
                previousTun.close()
            } catch (e: Exception) {
            }
        }
        // Processes named in ProcessKillDefaults are killed before the servers start. Any throw
        // while starting reports CONNECT_FAIL and then calls stopVpn, which runs in place because
        // inAction is already set.
        descriptor?.let {
            try{
                runBlocking(Dispatchers.IO) {
                    killAllOldProcess()
                }
                startLocalServersIfPossible(proxyList)
                // The start time is reset only after the servers are up, so requestTime counts
                // from the moment the connection was ready.
                vpnConsumedTime.getAndSet(System.currentTimeMillis())
                GlobalScope.launch(Dispatchers.Main){
                    showNotification(mConfigureIntent)
                }
                onRunningStateUpdate(RUNNING_STATE_CONNECTED)
            }
            catch (e:Exception){
                onRunningStateUpdate(RUNNING_STATE_CONNECT_FAIL)
                stopVpn(STOP_REASON_ESTABLISH_ERROR)
            }
        }?:run {
            onRunningStateUpdate(RUNNING_STATE_CONNECT_FAIL)
        }
    }


    /*
      util to remove old unwanted process
    */
    private fun killAllOldProcess(processNames:Set<String> = ProcessKillDefaults.oldProcessNames):Boolean{
        // Each numeric /proc entry is a process. Its cmdline is split on NUL, and the file name of
        // the first argument is matched: "/data/app/x/libfoo.so\0--arg" matches on "libfoo.so".
        // Entries that cannot be read, such as processes that have exited, are skipped. The result
        // is false if any kill fails with ErrnoException.
        var success = true
        // listFiles returns null when /proc cannot be listed, and then this does nothing and
        // returns true.
        File("/proc").listFiles(FileFilter { it.name.toIntOrNull() != null })?.forEach {file->
            val res = try {
                File(file, "cmdline")
                    .bufferedReader().use { it.readText() }
                    .split('\u0000').first().let {
                        File(it)
                    }
            }catch (e: IOException) { return@forEach }
            if (res.name in processNames)
                try {
                    Os.kill(file.name.toInt(), OsConstants.SIGKILL)
                }catch (e: ErrnoException){
                    success = false
                }
        }
        return success
    }

 /***                          /vpn/sock5/tcp dns relative server                     ***/
    private fun startLocalServersIfPossible(list: List<Proxy>){
        //socks5
        LocalServerConfig.localSocket = InetSocketAddress("127.0.0.1" ,kotlin.random.Random.nextInt(700)+1300 )
        //dns
        LocalServerConfig.domainSocket = InetSocketAddress("127.0.0.1" ,kotlin.random.Random.nextInt(700)+5300 )
        LocalServerConfig.usaSocket = InetSocketAddress("127.0.0.1" ,kotlin.random.Random.nextInt(700)+1893 )

        // Replacing endpoints changes what the Binder getters report right away. establishVpn
        // reads this same object on the next connect.
        LocalServerConfig.endpoints = LocalServerEndpoints(
            LocalServerConfig.localSocket.hostString,
            LocalServerConfig.localSocket.port,
            LocalServerConfig.domainSocket.hostString,
            LocalServerConfig.domainSocket.port,
            "172.19.0.2",
            "172.19.0.1",
            "10.20.211.1",
            LocalServerConfig.usaSocket.hostString,
            LocalServerConfig.usaSocket.port
        )

        // One pool is created per session and shared by the tunnel launchers and tun2socks. Its
        // failure callback stops the service with ESTABLISH_ERROR_GUARD. stopVpn sets the field to
        // null, so the next connect builds a new pool.
        if(processPool == null){
            processPool = ProcessPool{
                stopVpn(STOP_REASON_ESTABLISH_ERROR_GUARD)
            }
        }
        // Each server is created only while its field is null. On a reconnect without a stop, such
        // as a settings change, the running servers stay. Only dnsServer and its
        // DnsProxyServer.resolvers entry are pointed at the new first proxy. tcpServer and
        // tcpServer2 keep the proxy they were built with.
        if(useAclDispatch&&aclDispatcher==null){
            aclDispatcher = AclDispatcher(this,this,processPool).apply { start() }
        }

        if(null == trafficMonitor){
            trafficMonitor = TrafficMonitor(this,this).apply { start() }
        }
        if(null == protectWorker){
            protectWorker = ProtectWorker(this,this).apply { start() }
        }
        //dns server
        if(dnsServer == null){
            dnsServer = DnsProxyServer(this,this, list[0],{ host, name -> getHost(host, name) }, ::insertHost,::logHost).apply { start() }
        }else{
            dnsServer!!.apply {
                list[0].let {
                    proxy = it
                    DnsProxyServer.resolvers[dnsServer]?.apply {
                        proxy=it
                    }
                }
            }
        }
        //tcp server
        if(tcpServer == null ){
            tcpServer = TunnelLauncher(this,processPool!!,list[0]).apply { start() }
        }
        if( useAclDispatch&&tcpServer2==null ){
            tcpServer2 = TunnelLauncherAlt(this,processPool!!,aclDispatcherProxy!!).apply { start() }
        }

        //tun2socks
        if( tun2socksServer == null ){
            tun2socksServer = Tun2SocksServer(this,processPool!!,tunfd!!) {
                stopVpn(STOP_REASON_ESTABLISH_ERROR_TUN2SOCKS)
            }.apply { start() }
        }
        // DnsGuard starts only when the first 11 characters of BinaryIpEncoder.hash(packageName)
        // match one of the two listed values, ignoring case. Its quality results go to
        // updateProxyQuality.
        if(null == dnsGuard){
            if(BinaryIpEncoder.hash(packageName).take(11).contains("3db5097136d",true)||BinaryIpEncoder.hash(packageName).take(11).contains("bbc454b31d5",true)){
                val proxy = list[0]
                dnsGuard = DnsGuard(this,proxy).apply {
                    start(::updateProxyQuality)
                }
            }
        }
    }

    /*
        abstract for custom implement resource allocation
     */
    abstract fun getHost(name:String,ips:String):List<String>?
    abstract fun insertHost(name:String,ips:String,list:List<String>)


    /**
     * QoS requests run on their own single thread, separate from the broadcast thread.
     */
    private val qosDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private fun startQosTest(key:String?,proxies:List<Proxy>?) {
        // A null key reports nothing. Otherwise onQosGet receives the key with qosList, which is
        // empty here.
        var qosList: List<ProxyQos> = emptyList()
        GlobalScope.launch(qosDispatcher){
            key?.let {
                onQosGet(it, qosList)
            }
        }
    }

    suspend fun testDnsQos(proxy: Proxy?, target: DnsTarget?, dispatcher: CoroutineDispatcher?, file: File?): Pair<List<Float>, HashMap<String, String>?> {
        // For a null proxy, a fixed five-value list and a null map are returned without running
        // DnsQosTest.
        if (proxy == null) {
            return Pair(listOf(1.0f, 1.0f, 1.0f, -1.0f, 2.0f), null)
        }
        return DnsQosTest(this, proxy, target, dispatcher, file).run()
    }

    suspend fun testPing(proxy: Proxy?): Int {
        // Returns -1 for a null proxy, the same value the getPing Binder call passes on.
        if (proxy == null) {
            return -1
        }
        return PingTest(this, proxy).run()
    }

    /*
       dns guard quality result
    */
    private fun updateProxyQuality(loss:Float,latency:Float,enable:Boolean) {
        // updateProxyQuality ignores the Boolean that this hook returns.
        showNeed2FixVPN(loss,latency,enable)
    }
    /**
     * A subclass hook. The base version does nothing and returns false.
     */
    open fun showNeed2FixVPN(loss:Float,latency:Float,enable:Boolean):Boolean{
        return false
    }

    /**
     * All client broadcasts and onRunningStateUpdate run on this one thread. So
     * beginBroadcast/finishBroadcast pairs on the RemoteCallbackList never nest, which that class
     * does not allow.
     */
    private val single = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    // 更新监听者列表
    private var callbacks: RemoteCallbackList<IVpnServiceInterfaceCallback> = RemoteCallbackList()


    private fun updateTraffic(traffic:Traffic?,proxy: Proxy?,useTime:Long) {
        // This is the broadcast pattern every notifier below repeats. A failed beginBroadcast
        // counts as 0 clients. A DeadObjectException queues that callback in deadCallbacks, and
        // any other exception skips only that client. Dead callbacks are unregistered before
        // finishBroadcast closes the snapshot.
        GlobalScope.launch(single){
            val dLen: Int = try {
                callbacks.beginBroadcast()
            } catch (e: Exception) {
                0
            }
            for (i in 0 until dLen) {
                try {
                    callbacks.getBroadcastItem(i).onTrafficUpdate(traffic,proxy,useTime)
                } catch (e: DeadObjectException) {
                    deadCallbacks.add(callbacks.getBroadcastItem(i))
                } catch (e: Exception) {
                }
            }
            safeRemoteCallbacks()
            try {
                callbacks.finishBroadcast()
            } catch (e: Exception) {
            }
        }
    }

    private fun updateTrafficLog(traffic:Traffic?,useTime: Long,canShow:Int) {
        // Along with the traffic, this sends the realTimeTrafficLog stored by connectVpn.
        GlobalScope.launch(single){
            val dLen: Int = try {
                callbacks.beginBroadcast()
            } catch (e: Exception) {
                0
            }
            for (i in 0 until dLen) {
                try {
                    callbacks.getBroadcastItem(i).onRealtimeTrafficUpdate(traffic,realTimeTrafficLog,useTime,canShow)
                } catch (e: DeadObjectException) {
                    deadCallbacks.add(callbacks.getBroadcastItem(i))
                } catch (e: Exception) {
                }
            }
            safeRemoteCallbacks()
            try {
                callbacks.finishBroadcast()
            } catch (e: Exception) {
            }
        }
    }

    internal fun onConnectionFinished(traffic:Traffic?,proxy: Proxy?,useTime:Long,status:Int) {
        // stopVpn calls this only when leaving CONNECTED. Note that the callback takes status
        // before useTime.
        GlobalScope.launch(single){
            val dLen: Int = try {
                callbacks.beginBroadcast()
            } catch (e: Exception) {
                0
            }
            for (i in 0 until dLen) {
                try {
                    callbacks.getBroadcastItem(i).onConnectionClosed(traffic,proxy,status,useTime)
                } catch (e: DeadObjectException) {
                    deadCallbacks.add(callbacks.getBroadcastItem(i))
                } catch (e: Exception) {
                }
            }
            safeRemoteCallbacks()
            try {
                callbacks.finishBroadcast()
            } catch (e: Exception) {
            }
        }
    }
    /**
     * DnsProxyServer receives this as its host logger and calls it per host.
     */
    private fun logHost(host:String) {
        GlobalScope.launch(single){
            val dLen: Int = try {
                callbacks.beginBroadcast()
            } catch (e: Exception) {
                0
            }
            for (i in 0 until dLen) {
                try {
                    callbacks.getBroadcastItem(i).host(host)
                } catch (e: DeadObjectException) {
                    deadCallbacks.add(callbacks.getBroadcastItem(i))
                } catch (e: Exception) {
                }
            }
            safeRemoteCallbacks()
            try {
                callbacks.finishBroadcast()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Sends source to every client, using the same broadcast pattern as updateTraffic.
     */
    fun logCount(source:String) {
        GlobalScope.launch(single){
            val dLen: Int = try {
                callbacks.beginBroadcast()
            } catch (e: Exception) {
                0
            }
            for (i in 0 until dLen) {
                try {
                    callbacks.getBroadcastItem(i).logCount(source)
                } catch (e: DeadObjectException) {
                    deadCallbacks.add(callbacks.getBroadcastItem(i))
                } catch (e: Exception) {
                }
            }
            safeRemoteCallbacks()
            try {
                callbacks.finishBroadcast()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Sends traffic together with the current proxy and the elapsed milliseconds to all clients.
     */
    fun requestOtherPageUpdate(traffic: Traffic?) = this@BaseVpnService.updateTraffic(traffic,currentProxy,requestTime())

    /**
     * Returns null until the first connect creates trafficMonitor.
     */
    fun requestTraffic():Pair<Traffic,Boolean>? = trafficMonitor?.currentTraffic()
    /**
     * With a start time of 1,000,000 ms and a current time of 1,065,000 ms, this returns 65,000.
     */
    fun requestTime() = System.currentTimeMillis() - vpnConsumedTime.get()
    /**
     * Returns "?" while no proxy has been chosen.
     */
    fun requestProxyCountry():String = currentProxy?.country ?: "?"
    fun isPremiumServer():Boolean = currentProxy?.premium ?: false
    fun updateRealtimeTrafficLog(canShow:Int){
        val traffic = requestTraffic()
        this@BaseVpnService.updateTrafficLog(traffic?.first, requestTime(), canShow)
    }

    /**
     * There are three paths. The system's VpnService bind goes to super.onBind. The custom action
     * reads the flags and returns mBinder. Any other action posts the keep-alive notification with
     * dismiss true and returns null.
     */
    override fun onBind(intent: Intent): IBinder? {
        val action = intent.action
        if (SERVICE_INTERFACE == action) {
            return super.onBind(intent)
        }
        return if ("com.miderex.core.VPN_SERVICE_ACTION_BIND" == action) {
            // The flags are read again on every custom bind, so the last binder's extras win. The
            // companion flags change for the whole process.
            enableNotification = intent.getBooleanExtra("com.miderex.core.KEY_ENABLE_NOTIFICATION", true)
            hasShownAllTimeNotification = intent.getBooleanExtra("com.miderex.core.KEY_DAEMON_NOTIFICATION", true)
            useBypassHost = intent.getBooleanExtra("com.miderex.core.KEY_USING_BYPASS", false)
            usePassHost = intent.getBooleanExtra("com.miderex.core.KEY_USING_PASS", false)
            useNewAdsServer = intent.getBooleanExtra("com.miderex.core.KEY_USING_NEW_ADS_SERVER", true)
            if(enableNotification&&hasShownAllTimeNotification){
                showAllTimeNotification(mConfigureIntent)
            }
            mBinder
        } else {
            showKeepAliveNotification(mConfigureIntent,disappearNotificationContent,true)
            null
        }
    }

    /**
     * Replacing callbacks before stopVpn means the stop broadcasts reach no client. tunfd is
     * closed and set to null here, so stopVpn skips its own close.
     */
    override fun onDestroy() {
        stopForeground(true)
        super.onDestroy()
        callbacks = RemoteCallbackList()
        tunfd?.close()
        tunfd = null
        stopVpn(STOP_REASON_SYSTEM_EXIT)
    }


    open fun onQosGet(endpoint:String,proxyQos:List<ProxyQos>) {
        // Same broadcast pattern as updateTraffic, on the `single` thread, so results reach
        // clients in the order they were queued.
        GlobalScope.launch(single)  {
            state = state
            val dLen: Int = try {
                callbacks.beginBroadcast()
            } catch (e: Exception) {
                0
            }
            for (i in 0 until dLen) {
                try {
                    callbacks.getBroadcastItem(i).onQosResult(endpoint,proxyQos)
                } catch (e: DeadObjectException) {
                    deadCallbacks.add(callbacks.getBroadcastItem(i))
                } catch (e: Exception) {
                }
            }
            safeRemoteCallbacks()
            try {
                callbacks.finishBroadcast()
            } catch (e: Exception) {
            }
        }
    }


    /**
     * The state write happens on `single` after this returns. Code that needs the new value at
     * once must set state itself, as stopVpn does.
     */
    open fun onRunningStateUpdate(state:Int) {
        GlobalScope.launch(single)  {
            this@BaseVpnService.state = state
            val dLen: Int = try {
                callbacks.beginBroadcast()
            } catch (e: Exception) {
                0
            }
            for (i in 0 until dLen) {
                try {
                    callbacks.getBroadcastItem(i).onRunningStateChange(state)
                } catch (e: DeadObjectException) {
                    deadCallbacks.add(callbacks.getBroadcastItem(i))
                } catch (e: Exception) {
                }
            }
            safeRemoteCallbacks()
            try {
                callbacks.finishBroadcast()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The release order matters: tun2socks is released before tunfd is closed, and the process
     * pool and tunnels are released before the DNS servers. Each release except dnsGuard's is
     * wrapped, so one failure does not skip the rest. closeResource runs last, blocking the action
     * thread, before STOPPED is set.
     */
    fun stopVpn(reason:Int) = atomicActionThreadAction {
        // A connected session ends here, so its traffic summary goes to the clients first.
        if(state == RUNNING_STATE_CONNECTED){
            onConnectionFinished(requestTraffic()?.first, currentProxy, requestTime(), reason)
        }
        // state is set directly because onRunningStateUpdate writes asynchronously, and a Binder
        // stopVpn arriving now must see that the service is no longer CONNECTED.
        state = RUNNING_STATE_DISCONNECTING
        onRunningStateUpdate(RUNNING_STATE_DISCONNECTING)
        stopForeground(true)
        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        showStoppingNotification(mConfigureIntent)
        // tun2socks is handed off through launchSender and set to null before tunfd is closed, the
        // same order handleConnection uses.
        if (null != tun2socksServer) {
            tun2socksServer!!.let {
                it.launchSender(GlobalScope)
            }
            tun2socksServer = null
        }

        tunfd.let {
            if(null!= it){
                try {
                    it.close()
                } catch (e:Exception){

                }
            }
        }
        tunfd = null
        if(processPool!=null){
            try {
                processPool!!.release()
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        // Setting the pool to null makes startLocalServersIfPossible create a new one on the next
        // connect.
        processPool = null

        if(tcpServer!=null){
            try {
                tcpServer?.release()
            }catch (e:Exception){

            }
        }
        tcpServer = null

        if(tcpServer2!=null){
            try {
                tcpServer2?.release()
            }catch (e:Exception){

            }
        }
        tcpServer2 = null

        if(null != protectWorker){
            try {
                protectWorker?.release()
            }catch (e:Exception){

            }
        }
        protectWorker = null
        if(null != aclDispatcher){
            try {
                aclDispatcher?.release()
            }catch (e:Exception){

            }
        }
        aclDispatcher = null
        if(null != dnsGuard){
            dnsGuard?.release()
        }
        dnsGuard = null
        if(dnsServer!=null){
            try {
                dnsServer?.release()
            }catch (e:Exception){
            }
        }
        dnsServer = null

        // Subclass cleanup runs last, while the action permit is still held, so no connect can
        // start in the middle of it.
        runBlocking {
            closeResource()
        }

        notificationManager.cancel(ONGOING_NOTIFICATION_ID)
        state = RUNNING_STATE_STOPPED
        // The persistent idle notification comes back only when both notification flags are on.
        if(enableNotification&&hasShownAllTimeNotification){
            showAllTimeNotification(mConfigureIntent)
        }
        onRunningStateUpdate(RUNNING_STATE_STOPPED)
    }

    override fun onRevoke() {
        super.onRevoke()
        // The system calls onRevoke when the VPN permission is taken away. This stops everything
        // with ANDROID_REVOKE.
        stopVpn(STOP_REASON_ANDROID_REVOKE)
    }

    override fun onCreate() {
        super.onCreate()
        // establishVpn and replaceOtherVpn use mConfigureIntent with !!, so it must be set here
        // before any connect.
        mConfigureIntent = getConfigureIntent()
        showKeepAliveNotification(mConfigureIntent,initialNotificationContent,true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_NOT_STICKY tells the system not to recreate the service after it is killed.
        showKeepAliveNotification(mConfigureIntent,disappearNotificationContent,true)
        return START_NOT_STICKY
    }
    private fun replaceOtherVpn() {
        // Establishing any VPN makes Android disconnect the VPN of another app. This tunnel is
        // closed at once, so afterwards no VPN runs. A null from establish throws at !! and is
        // reported as REPLACE_FAIL. STOPPED is always reported afterwards.
        GlobalScope.launch(bgDispatchers) {
            val newBuilder: Builder = Builder()
            try {
                newBuilder
                    .setSession("replace")
                    .setMtu(1500)
                    .allowBypass()
                    .setConfigureIntent(mConfigureIntent!!)
                    .addAddress(LocalServerConfig.endpoints.vpnAddress, 30)
                    .addRoute("0.0.0.0", 0)
            } catch (e: Exception) {
            }
            try {
                val replaceOtherVpn: ParcelFileDescriptor? = newBuilder.establish()
                withContext(Dispatchers.IO) {
                    replaceOtherVpn!!.close()
                }
                onRunningStateUpdate(RUNNING_STATE_REPLACE_SUCCESS)
            } catch (e3: Exception) {
                onRunningStateUpdate(RUNNING_STATE_REPLACE_FAIL)
            }
            onRunningStateUpdate(RUNNING_STATE_STOPPED)
            GlobalScope.launch(Dispatchers.Main) {
                if (enableNotification && hasShownAllTimeNotification) {
                    showConnectingNotification(mConfigureIntent)
                }
            }
        }
    }

    abstract fun showNotification(configureIntent:PendingIntent?)
    abstract fun showAllTimeNotification(configureIntent: PendingIntent?)
    abstract fun getConfigureIntent(): PendingIntent
    abstract fun showStoppingNotification(configureIntent: PendingIntent?)
    abstract fun showConnectingNotification(configureIntent: PendingIntent?)
    /**
     * The default for dismiss is evaluated on each call, using the current
     * hasShownAllTimeNotification.
     */
    abstract fun showKeepAliveNotification(configureIntent: PendingIntent?,content:String,dismiss:Boolean = !hasShownAllTimeNotification)
    abstract fun getSECSSION():String
    abstract fun getWhiteListApps():List<String>?
    abstract fun getBlackListApps():List<String>?
    abstract fun getPreloadAdsDomain():List<String>?
    var initialNotificationContent = "App is starting..."
    /**
     * Posted from onStartCommand and from binds that are neither the system interface nor the
     * custom action.
     */
    var disappearNotificationContent = "Notification would dismiss in 5s"


    /**
     * 用来标记需要删除的CallBack
     */
    private var deadCallbacks = ArrayList<IVpnServiceInterfaceCallback>()
    /**
     * 用来删除标记为已删除(死亡)的CallBack
     */
    private fun safeRemoteCallbacks() {
        // The list is drained from the end until it is empty, unregistering each callback.
        // deadCallbacks is touched only from broadcasts on `single`, so the ArrayList needs no
        // lock.
        var ca = deadCallbacks.lastOrNull()
        while (ca != null) {
            try {
                callbacks.unregister(ca)
            } catch (e: Exception) {
                deadCallbacks.remove(ca)
            }
            deadCallbacks.remove(ca)
            ca = deadCallbacks.lastOrNull()
        }
    }

    /**
     * Releases only when no permit is free, so the count cannot exceed 1. A held permit gives 0,
     * the release brings it to 1, and this returns true. If the permit is already free, this does
     * nothing and returns false. A null semaphore gives -1, which is also skipped.
     */
    private fun safeRelease(b: Semaphore?): Boolean {
        var released = false
        try {
            if ((b?.availablePermits ?: -1) == 0) {
                b?.release()
                released = true
            }
        } catch (e: Exception) {
        }
        return released
    }
}
