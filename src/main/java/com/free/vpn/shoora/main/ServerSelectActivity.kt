/*
 * Shows the VPN servers grouped under country headers, pings each one to fill in its delay, and
 * connects to the chosen server before closing. initModels observes the shared ConnectModel's
 * server data and then calls loadServers. Each emission rebuilds the adapter rows and starts one
 * ping coroutine for each server not already being pinged, tracked in delayJobs. Tapping a VIP
 * server opens a confirm or a not-enough dialog depending on VipManager.canUseVip, while a normal
 * server connects straight away. A one-time guide overlay is shown on the first visit, gated by a
 * flag in Store.
 */
package com.free.vpn.shoora.main

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import bkck.bkci.bkcg.bkch.bkcp.Interstitial
import bkck.bkci.bkcg.bkch.bkcq.bkcj.VipNotEnoughDialog
import bkck.bkci.bkcg.bkch.bkcq.bkcj.VipUseConfirmDialog
import bkck.bkci.bkcg.bkch.bkcq.bkck.Analytics
import bkck.bkci.bkcg.bkch.bkcq.bkck.DialogTracker
import bkck.bkci.bkcg.bkch.bkcq.bkck.EventLogger
import bkck.bkci.bkcg.bkch.bkcq.bkcm.ServerGroupData
import bkck.bkci.bkcg.bkch.bkcq.bkcm.VipManager
import bkck.bkci.bkcg.bkch.bkcr.Store
import bkck.bkck.bkch.bkct.PingTester
import bkck.bkck.bkch.bkct.bkcm.Server
import com.free.vpn.bunny.R
import com.free.vpn.library.base.BaseActivity
import com.free.vpn.shoora.main.adapter.ServerAdapter
import com.free.vpn.shoora.main.model.ConnectModel
import com.free.vpn.shoora.main.turnable.ProductActivity
import com.free.vpn.shoora.main.turnable.TurntableActivity
import kotlinx.android.synthetic.main.activity_server_select.*
import kotlinx.coroutines.launch

class ServerSelectActivity : BaseActivity(R.layout.activity_server_select) {

    private val connectModel = ConnectModel.instance()
    private val adapter by simpleLazy { ServerAdapter(this) }

    /**
     * Ids of servers whose ping coroutine is still running. A later serverData emission skips
     * these ids, so the same server is never pinged twice at once. An id is removed when its ping
     * ends, so a later refresh pings it again.
     */
    private val delayJobs = mutableSetOf<Int>()

    override fun initViews() {
        setActionBar("")

        appbar.setBackgroundResource(R.drawable.bg_status_bar)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // The auto-connect bar stays hidden until the first server list arrives; the serverData
        // observer makes it visible.
        layoutAutoConnect.gone()
        layoutAutoConnect.setOnClickListener {

        }

        btnAutoConnect.setOnClickListener {
            connectModel.autoConnect(false)

            Analytics.track("server_auto_connect", "server_list")
            EventLogger.log("tem_server_auto_connect")
            finish()
        }
        layoutPremiumBar.setOnClickListener {
            startActivity(Intent(this, ProductActivity::class.java))
            // "from" is "guide" when the lead overlay is on screen at the moment of the tap, and
            // "normal" otherwise. The overlay is then hidden, so it is gone on return from
            // ProductActivity.
            Analytics.track("vip_connection_item_click", "server_list", "from" to (leadBgView.visibility == View.VISIBLE).let { if(it) "guide" else "normal" })
            hideVipLeadLayout()
        }

        btnBack.setOnClickListener { finish() }
        btnWheel.setOnClickListener {
            startActivity(Intent(this, TurntableActivity::class.java))
            Analytics.track("luckywheel_enter", "server_list", "from" to "normal")
        }

        // Only Server instances are handled; any other item the adapter passes back is ignored.
        adapter.setServerSelect { server ->
            if (server is Server) onServerSelect(server)
        }
        showVipLeadDialogIfNeed()
    }

    override fun initModels() {

        VipManager.remainTime.observe(this) {
            it ?: return@observe
            textVipTime.text = it.toString()
        }

        // Null emissions are skipped. The first non-null list swaps the progress bar for the
        // auto-connect bar and the rows.
        connectModel.serverData.observe(this) { serverData ->
            serverData ?: return@observe
            progressBar.gone()
            layoutAutoConnect.visible()
            setServerList(serverData)
        }

        connectModel.loadServers()
    }

    private fun setServerList(serverGroups: List<ServerGroupData.Group>) {
        log("setServerList: ${serverGroups.size}")

        // Falls back to -1 when no server is current, so no row is marked selected unless a server
        // actually has id -1.
        val currentSid = connectModel.currentServer?.id ?: -1

        val serverList = ArrayList<ServerAdapter.Item>()
        serverGroups.forEach { group ->
            serverList.add(ServerAdapter.Item(isHead = true, countryName = group.name))
            group.nodes.forEach { node ->
                val server = node.server
                val isSelected = currentSid == server.id

                // Row text joins the node label and the server id; for example, label "Tokyo" with
                // id 12 gives "Tokyo-12".
                val name = "${node.label}-${server.id}"
                val isVip = node.isVip
                val ar = ServerAdapter.Item(
                    isHead = false, countryName = name, delay = node.ping, signal = node.signal, isVip = isVip, isSelected = isSelected, server = server
                )
                serverList.add(ar)

                // The row has already been added, and return@forEach only skips starting another
                // ping for this node.
                if (delayJobs.contains(server.id)) {
                    return@forEach
                }

                // get delay
                log("get delay: ${server.id}")
                lifecycleScope.launch {
                    // The delay stays 0 if the ping throws. A negative result is logged as an
                    // error code and replaced with 0 (for example, -1 becomes 0), so the adapter
                    // never receives a negative delay.
                    var delay = 0
                    try {
                        delay = PingTester.ping(server)
                        if (delay < 0) {
                            warn("ping fail: ${server.id}, error=$delay")
                            delay = 0
                        }
                    } catch (e: Throwable) {
                        log("ping error", e, upload = false)
                    }
                    log("delay: $delay id:${server.id}")
                    adapter.updateItemDelay(server, delay)

                    delayJobs.remove(server.id)
                }
                delayJobs.add(server.id)
            }
        }

        adapter.setData(serverList)
    }

    private fun onServerSelect(server: Server) {
        if (server.isVip) {
            if (VipManager.canUseVip()) {
                VipUseConfirmDialog(this) { useVip ->
                    if (useVip) {
                        connectModel.connectServer(server)

                        // The VIP allowance is used only after the user confirms and the connect
                        // has been requested; declining uses nothing.
                        VipManager.useVip()

                        EventLogger.log("tem_server_vip_window_connect")
                        finish()
                    } else {
                        EventLogger.log("tem_server_vip_window_no")
                    }
                    // The answer is recorded for both yes and no, together with the VIP count left
                    // in Store.
                    DialogTracker.clickDialog(
                        "vip_use_confirm_dialog_confirm", "vip_use_confirm_dialog_show", if (useVip) "yes" else "no", "server_list", "vip_remain" to Store.remain().toString()
                    )
                }.show()
                EventLogger.log("tem_server_vip_window")

                DialogTracker.showDialog("vip_use_confirm_dialog_show", "server_list")
            } else {
                // getFree is true when the user chooses to earn VIP, which opens the wheel screen;
                // cancel only records the choice.
                VipNotEnoughDialog(this) { getFree ->
                    if (getFree) {
                        startActivity(Intent(this, TurntableActivity::class.java))
                    }
                    DialogTracker.clickDialog(
                        "vip_not_enough_dialog_show", "vip_not_enough_dialog_confirm", if (getFree) "get_free" else "cancel", "server_list"
                    )
                }.show()
                EventLogger.log("tem_server_vip_getfree")

                DialogTracker.showDialog("vip_not_enough_dialog_show", "server_list")
            }
        } else {
            EventLogger.log("tem_server_normal_connect")
            doServerConnect(server)
        }
    }


    private fun doServerConnect(server: Server) {
        info("doServerConnect: ${server.id}")
        connectModel.connectServer(server)

        Analytics.track("server_item_click", "free_server", "server_country" to (server.country ?: ""), "server_city" to (server.city ?: ""))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The interstitial is loaded and shown on leaving only if the VPN is connected when this
        // screen is destroyed.
        if (connectModel.state.isConnected) {
            Interstitial.load("in_back_home_interstitial")
            Interstitial.show("in_back_home_interstitial")
        }
    }

    override fun onResume() {
        super.onResume()
        Analytics.track("server_list")
    }

    // region lead dialog
    private fun showVipLeadDialogIfNeed() {
        // The guide runs at most once. The flag is set at the end of this method, so closing the
        // guide early still marks it as shown.
        if (Store.isGuideShown()) {
            return
        }

        leadBgView.visible()
        textLeadLayout.visible()

        // The empty listener consumes taps on the dimmed background, so the rows underneath can't
        // be clicked while the guide is up.
        leadBgView.setOnClickListener {}

        fingerGuideView.start()

        btnLeadClose.setOnClickListener { hideVipLeadLayout() }
        // The close button appears after 3 s only if the overlay is still visible, and the overlay
        // hides itself at 5 s. If the user already closed it, the later call just hides views that
        // are already gone.
        postDelayed(3000) {
            if (leadBgView.visibility == View.VISIBLE) {
                btnLeadClose.visible()
            }
        }
        postDelayed(5000) {
            hideVipLeadLayout()
        }
        Store.setGuideShown(true)
        Analytics.track("vip_connection_guide")
    }

    private fun hideVipLeadLayout() {
        leadBgView.gone()
        btnLeadClose.gone()
        fingerGuideView.gone()
        textLeadLayout.gone()
        // The finger animation is stopped as well as hidden, so it does not keep running after the
        // overlay closes.
        fingerGuideView.stop()
    }
    // endregion
}
