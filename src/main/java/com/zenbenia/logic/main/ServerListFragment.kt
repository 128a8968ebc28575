/*
 * Shows one kind of server list (free, premium or all) chosen by the list type in the fragment
 * arguments, and handles taps on its rows. When the view is created, the fragment wires the
 * adapter, builds the header bar for the list type, and loads server groups on a background
 * coroutine. It flattens the groups into adapter rows and starts one latency probe per server. A
 * tap on a server runs a decision path on list type, VIP state and trial state: it either connects
 * and closes the activity, or opens a confirm, choice, discount or purchase screen. The free list
 * also shows a one-time guide overlay on resume.
 */
package com.zenbenia.logic.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.EventTracker
import app.client.ui.main.data.ServerRepository
import app.client.ui.main.data.VipQuota
import app.client.ui.main.data.VipTimer
import app.client.ui.common.ChoiceDialog
import app.client.ui.main.dialog.FreeVipDialog
import app.client.ui.main.dialog.VipConfirmDialog
import app.client.ui.prefs.VipPrefs
import app.bunny.InitHelper
import core.logging.library.android.util.AppLogger
import core.sdk.vpn.billing.BillingManager
import app.net.speed.ping.LatencyProbe
import com.zenbenia.logic.R
import com.zenbenia.logic.main.adapter.ServerAdapter
import com.zenbenia.logic.main.model.ConnectModel
import com.zenbenia.logic.main.turnable.ProductActivity
import com.zenbenia.logic.main.turnable.TurntableActivity
import com.zenbenia.logic.main.widget.FingerGuideAnimView
import com.zenbenia.logic.purchase.DiscountSceneDialog
import com.zenbenia.logic.purchase.PurchaseIntroduceActivity
import com.miderex.sdk.exposed.model.Server
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ServerListFragment : Fragment() {

    /**
     * Server ids with a latency probe in flight, so setServerList starts no second probe for a
     * server already being measured. It lives on the fragment, not the view, so it is kept when
     * the view is recreated.
     */
    private val delayJobs = LinkedHashSet<Int>()
    /**
     * Defaults to 0 (the free list) until onCreate reads the arguments; any other value outside
     * the three constants loads free servers but builds the non-free header bar.
     */
    private var serverListType: Int = 0
    /**
     * Created on first access in initview, from the main thread only; it needs an attached
     * context, so it must not be touched before onAttach.
     */
    private val adapter: ServerAdapter by lazy(LazyThreadSafetyMode.NONE) { ServerAdapter(requireContext()) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 for a missing key, so a fragment built without newInstance shows the
        // free list.
        arguments?.let { args ->
            serverListType = args.getInt("server_list_type")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131427474, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initview()
    }

    private fun initview() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@ServerListFragment.adapter
        }
        this.adapter.updateListType(serverListType)
        // Rows hand back Any, and taps that do not carry a Server are ignored.
        adapter.serverSelect = { server: Any ->
            if (server is Server) {
                onServerSelect(server)
            }
        }

        // initLayout must run before loading, because the free-list margin post and the bar click
        // handlers are attached to the view built here.
        initLayout()
        loadServerlist()
    }

    private fun loadServerlist() {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // Each list type reads a different repository query; the all-servers query is passed
            // whether the VIP quota is enabled.
            val groups: List<ServerRepository.Group> = try {
                when (serverListType) {
                    SERVER_LIST_TYPE_FREE -> ServerRepository.getFreeServers()
                    SERVER_LIST_TYPE_VIP -> ServerRepository.getPremiumServers()
                    SERVER_LIST_TYPE_ALL -> ServerRepository.getVipServers(VipQuota.isEnabled())
                    else -> ServerRepository.getFreeServers()
                }
            } catch (t: Throwable) {
                AppLogger.log("loadserver", "get servers error: $t")
                // A failed load is logged and treated as an empty list, so the spinner still goes
                // away and the list shows no rows.
                emptyList()
            }

            // View work must run on the main thread; this job is tied to the view, so it is
            // cancelled if the view is destroyed before loading finished.
            launch(Dispatchers.Main) {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                setServerList(groups)
            }
        }
    }

    private fun setServerList(groups: List<ServerRepository.Group>) {
        // -1 when nothing is connected, so no row is marked selected unless a server has id -1.
        val currentServerId = ConnectModel.instance.currentServer?.serverId ?: -1
        // Rows are flat: each group adds one header row, followed by its servers. For example,
        // groups of 2 and 1 servers give 5 rows.
        val list = ArrayList<ServerAdapter.Item>()
        for (group in groups) {
            list.add(
                ServerAdapter.Item(
                    groupTag = true,
                    text = group.name,
                )
            )
            for (groupItem in group.items) {
                val server: Server = groupItem.server
                val serverId = server.serverId
                val selectTag = currentServerId == serverId
                // The row text joins label and id, so label "US" with id 12 shows "US-12". The
                // delay shown first is the group item's load, until the probe result replaces it.
                list.add(
                    ServerAdapter.Item(
                        groupTag = false,
                        level = groupItem.level,
                        text = "${groupItem.label}-$serverId",
                        delay = groupItem.load,
                        isPremium = groupItem.isPremium,
                        selectTag = selectTag,
                        server = server
                    )
                )
                if (!delayJobs.contains(serverId)) {
                    // Runs in the activity's scope, not the fragment's, so a probe can outlive
                    // this fragment's view; updateItemDelay then reaches the adapter of a fragment
                    // that may be gone. Dispatched, not immediate: a probe that answers at once
                    // would otherwise update the rows before setData below puts them in.
                    activity?.lifecycleScope?.launch(Dispatchers.Main) {
                        // Negative measurements become 0, and so do probe errors. On the
                        // all-servers list, a result above 300 is shown as a random value from 100
                        // to 300; on other lists it is shown as measured. For example, 450 on the
                        // free list shows 450.
                        val latency = try {
                            val latency = LatencyProbe.measure(server)
                            if (latency < 0) 0 else {
                                if (latency > 300 && serverListType == SERVER_LIST_TYPE_ALL) {
                                    (100..300).random()
                                } else {
                                    latency
                                }
                            }
                        } catch (t: Throwable) {
                            0
                        }
                        adapter.updateItemDelay(server, latency)
                        // Removing the id lets a later setServerList probe this server again.
                        delayJobs.remove(serverId)
                    }
                    // This add runs before the dispatched coroutine removes the id, so the set
                    // reflects the probe until it ends.
                    delayJobs.add(serverId)
                }
            }
        }
        // A single setData after the loop hands the adapter the whole flattened list at once.
        adapter.setData(list)
    }

    private fun onServerSelect(data: Server) {
        // Stays "null" when no branch assigns it, for example an all-servers tap by a
        // non-billing-VIP user.
        var reportServerType = "null"
        if (serverListType == SERVER_LIST_TYPE_FREE) {
            reportServerType = "free"
            // On the free list, servers with groupId 2 are reported as "free_vip" and need VIP
            // time or a trial path; other free servers can connect directly.
            if (data.groupId == 2 ) {
                reportServerType = "free_vip"
                if (VipTimer.isVip()){
                    // With VIP time left, the user must confirm. Yes connects, sets the VIP
                    // connect flag and closes the activity; no only logs. The summary event is
                    // logged for both answers.
                    VipConfirmDialog(requireContext()) {
                        if (it) {
                            ConnectModel.instance.connectServer(data)
                            MainActivity.setVipConnectFlag(true)
                            EventTracker.logEvent("tem_server_vip_window_connect")
                            requireActivity().finish()
                        } else {
                            EventTracker.logEvent("tem_server_vip_window_no")
                        }
                        EventTracker.logEvent(
                            "vip_use_confirm_dialog_confirm",
                            "result" to if (it) "yes" else "no",
                            "screen" to "server_list",
                            "vip_remain" to VipPrefs.vipRemain().toString(),
                        )
                    }.show()
                    // The show events are logged right after show() returns, before the user
                    // answers the dialog.
                    EventTracker.logEvent("tem_server_vip_window")
                    EventTracker.logEvent("vip_use_confirm_dialog_show", "screen" to "server_list")
                } else {
                    if (VipQuota.hasTrial()) {
                        // Without VIP time but with a trial, the choice dialog offers purchase
                        // (position 1) or the turntable (position 2); any other position does
                        // nothing.
                        ChoiceDialog(
                            requireActivity(),
                            style = 3,
                            enableCancel = true,
                            onItemSelected = { position: Int ->
                                when (position) {
                                    1 -> {
                                        val activity = requireActivity()
                                        if (activity is ServerSelectActivity) {
                                            activity.launchPurchaseIntroducePage("try_pm_server")
                                        } else {
                                            PurchaseIntroduceActivity.Companion.start(activity, "try_pm_server")
                                        }
                                    }
                                    2 -> {
                                        startActivity(Intent(requireActivity(), TurntableActivity::class.java))
                                    }
                                }
                            },
                        ).show()
                    } else {
                        // With no trial, the free VIP dialog only opens the turntable when the
                        // user accepts; either answer is logged.
                        FreeVipDialog(
                            requireContext(),
                            onConfirm = { select ->
                                if (select) {
                                    // to get free vip
                                    startActivity(Intent(requireContext(), TurntableActivity::class.java))
                                }
                                EventTracker.logEvent(
                                    "vip_not_enough_dialog_confirm",
                                    "result" to if (select) "get_free" else "cancel",
                                    "screen" to "server_list"
                                )
                            }
                        ).show()
                        EventTracker.logEvent("tem_server_vip_getfree")
                    }
                    // Logged for both the trial choice dialog and the free VIP dialog.
                    EventTracker.logEvent("vip_not_enough_dialog_show", "screen" to "server_list")
                }
            } else {
                if (VipQuota.hasTrial()) {
                    // For an ordinary free server while a trial exists, position 1 opens the
                    // purchase page and any other position connects, so the user can still connect
                    // without buying.
                    ChoiceDialog(
                        requireActivity(),
                        style = 2,
                        enableCancel = true,
                        onItemSelected = { position: Int ->
                            if (position == 1) {
                                val activity = requireActivity()
                                if (activity is ServerSelectActivity) {
                                    activity.launchPurchaseIntroducePage("server_list_item_click")
                                } else {
                                    PurchaseIntroduceActivity.Companion.start(activity, "try_pm_server")
                                }
                            } else {
                                EventTracker.logEvent("tem_server_normal_connect")
                                doServerConnect(data)
                            }
                        },
                    ).show()
                } else {
                    EventTracker.logEvent("tem_server_normal_connect")
                    doServerConnect(data)
                }
            }
        } else if (serverListType == SERVER_LIST_TYPE_VIP) {
            // vip servers
            reportServerType = "premium"
            val activity = requireActivity()
            // The choice dialog shows only when tryShow returns false. From the premium list, no
            // path connects; a tap only leads toward purchase.
            if (!DiscountSceneDialog.tryShow(activity, 1)) {
                ChoiceDialog(
                    requireActivity(),
                    style = 2,
                    enableCancel = true,
                    onItemSelected = { position: Int ->
                        if (position == 1) {
                            val act = requireActivity()
                            if (act is ServerSelectActivity) {
                                act.launchPurchaseIntroducePage("try_pm_server")
                            } else {
                                PurchaseIntroduceActivity.Companion.start(act, "try_pm_server")
                            }
                        }
                    },
                ).show()
            }
        } else if (serverListType == SERVER_LIST_TYPE_ALL) {
            // all servers
            if (BillingManager.isVip()) {
                doServerConnect(data)
                reportServerType = "purchased"
            } else {
                val activity = requireActivity()
                if (activity is VipServerSelectActivity) {
                    activity.launchPurchaseIntroducePage("server_list_item_click")
                } else {
                    PurchaseIntroduceActivity.Companion.start(activity, "server_list_item_click")
                }
            }
        }
        // The click event is sent only for billing VIPs, on every list type, with missing country
        // or city sent as empty strings.
        if (BillingManager.isVip()) {
            EventTracker.logEvent("server_item_click", "screen" to "free_server",
                "server_country" to (data.abbreviation ?: ""),
                "server_city" to (data.cityName ?: ""),
                "server_type" to reportServerType,
            )
        }
    }

    private fun doServerConnect(data: Server) {
        // The connect request is made before the activity finishes, and the activity finishes
        // however the connection turns out.
        ConnectModel.instance.connectServer(data)
        requireActivity().finish()
    }

    private fun initLayout() {
        // Clearing the bar first makes the freshly inflated layout child 0, which the premium and
        // all-servers branches restyle through getChildAt(0).
        requireView().findViewById<FrameLayout>(R.id.layoutPremiumBar).removeAllViews()
        if (serverListType == SERVER_LIST_TYPE_FREE) {
            // Inflated with attachToRoot true, so the bar's children are searchable from
            // requireView() below.
            LayoutInflater.from(requireContext()).inflate(2131427512, requireView().findViewById<FrameLayout>(R.id.layoutPremiumBar), true)
        } else {
            LayoutInflater.from(requireContext()).inflate(2131427511, requireView().findViewById<FrameLayout>(R.id.layoutPremiumBar), true)
        }
        when (serverListType) {
            SERVER_LIST_TYPE_FREE -> {
                // Tied to the view lifecycle, so updates stop when the view is destroyed; null
                // values leave the text unchanged.
                VipTimer.remainingTime.observe(viewLifecycleOwner) { vipRemainTime ->
                    if (vipRemainTime != null) {
                        requireView().findViewById<TextView>(R.id.textVipTime).apply {
                            text = vipRemainTime.toString()
                        }
                    }
                }
                // 调整一下recyclerview的marginTop
                requireView().findViewById<RecyclerView>(R.id.recyclerView).post {
                    // Posted so it runs after layout; the cast requires the list's parent to be a
                    // FrameLayout. The margin grows by 1.7 times, so 100 px becomes 170 px, from
                    // the value the newly inflated view starts with.
                    val parent = requireView().findViewById<RecyclerView>(R.id.recyclerView)
                    val layoutParams = parent.layoutParams as FrameLayout.LayoutParams
                    layoutParams.topMargin = (layoutParams.topMargin * 1.7f).toInt()
                    parent.layoutParams = layoutParams
                }
                requireView().findViewById<FrameLayout>(R.id.layoutPremiumBar).findViewById<FrameLayout>(R.id.btnSponsor).setOnClickListener {
                    startActivity(Intent(requireContext(), ProductActivity::class.java))
                    // "from" records whether the guide overlay was visible at the moment of the
                    // tap, and the overlay is then hidden.
                    val from = if (requireView().findViewById<View>(R.id.leadBgView).isVisible) "guide" else "normal"
                    EventTracker.logEvent("vip_exchange_item_click", "screen" to "server_list", "from" to from)
                    hideVipLeadLayout()
                }
                requireView().findViewById<FrameLayout>(R.id.layoutPremiumBar).findViewById<FrameLayout>(R.id.btnInvite).setOnClickListener {
                    InviteActivity.launch("server_list")
                    startActivity(Intent(requireContext(), InviteActivity::class.java))
                    val from = if (requireView().findViewById<View>(R.id.leadBgView).isVisible) "guide" else "normal"
                    EventTracker.logEvent("vip_invite_item_click", "screen" to "server_list", "from" to from)
                    hideVipLeadLayout()
                }
            }
            SERVER_LIST_TYPE_VIP -> {
                requireView().findViewById<TextView>(R.id.textVipTime).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imgVipTag).setImageResource(2131165775)
                requireView().findViewById<TextView>(R.id.textVipTimeTitle).text = getString(R.string.premium_bar_unlock)
                requireView().findViewById<TextView>(R.id.textVipTimeTitle).setTextColor(resources.getColor(2131034321))
                requireView().findViewById<ImageView>(R.id.imageRight).setImageResource(2131165634)
                requireView().findViewById<FrameLayout>(R.id.layoutPremiumBar).getChildAt(0).setBackgroundResource(2131165770)
                // On the premium list, the whole bar is the tap target rather than separate
                // buttons.
                requireView().findViewById<FrameLayout>(R.id.layoutPremiumBar).setOnClickListener {
                    PurchaseIntroduceActivity.Companion.start(requireActivity(), "server_banner")
                    val from = if (requireView().findViewById<View>(R.id.leadBgView).isVisible) "guide" else "normal"
                    EventTracker.logEvent("vip_connection_item_click", "screen" to "server_list", "from" to from)
                    hideVipLeadLayout()
                }
            }
            SERVER_LIST_TYPE_ALL -> {
                requireView().findViewById<TextView>(R.id.textVipTime).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imgVipTag).setImageResource(2131165775)
                requireView().findViewById<TextView>(R.id.textVipTimeTitle).text = getString(R.string.premium_bar_all_servers)
                requireView().findViewById<TextView>(R.id.textVipTimeTitle).setTextColor(resources.getColor(2131034321))
                requireView().findViewById<ImageView>(R.id.imageRight).setImageResource(2131165634)
                requireView().findViewById<FrameLayout>(R.id.layoutPremiumBar).getChildAt(0).setBackgroundResource(2131165770)
                // Same bar styling as the premium list, but the tap goes through
                // VipServerSelectActivity's launcher when that is the host.
                requireView().findViewById<FrameLayout>(R.id.layoutPremiumBar).setOnClickListener {
                    val activity = requireActivity()
                    if (activity is VipServerSelectActivity) {
                        activity.launchPurchaseIntroducePage("server_banner")
                    } else {
                        PurchaseIntroduceActivity.Companion.start(activity, "server_banner")
                    }
                    val from = if (requireView().findViewById<View>(R.id.leadBgView).isVisible) "guide" else "normal"
                    EventTracker.logEvent("vip_connection_item_click", "screen" to "server_list", "from" to from)
                    hideVipLeadLayout()
                }
            }
        }
    }

    private fun showVipLeadDialogIfNeed() {
        // The stored flag makes the guide show at most once. It is set right after showing, so
        // closing the guide early does not bring it back.
        if (VipPrefs.isLeadShown()) {
            return
        }
        requireView().findViewById<View>(R.id.leadBgView).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.textLeadLayout).visibility = View.VISIBLE
        // The no-op listener takes taps on the dim background so they do not reach the rows
        // beneath it.
        requireView().findViewById<View>(R.id.leadBgView).setOnClickListener(NoOpClickListener)
        requireView().findViewById<FingerGuideAnimView>(R.id.fingerGuideView).startAnimation()
        // The delayed hide is skipped when the view is gone before five seconds pass.
        InitHelper.runDelayed(5000L) {
            // After five seconds, the guide is hidden if the user has not already closed it.
            if (view != null) hideVipLeadLayout()
        }
        VipPrefs.markLeadShown(true)
        EventTracker.logEvent("vip_connection_guide")
    }

    private fun hideVipLeadLayout() {
        // Hides the background, close button, finger animation and text together, then stops the
        // animation. Hiding an already hidden guide has no further effect.
        requireView().findViewById<View>(R.id.leadBgView)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.btnLeadClose)?.visibility = View.GONE
        requireView().findViewById<FingerGuideAnimView>(R.id.fingerGuideView)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.textLeadLayout)?.visibility = View.GONE
        requireView().findViewById<FingerGuideAnimView>(R.id.fingerGuideView)?.stopAnimation()
    }

    companion object {

        /**
         * Values stored under "server_list_type"; onCreate, loadServerlist, initLayout and
         * onServerSelect all branch on them.
         */
        const val SERVER_LIST_TYPE_FREE = 0
        const val SERVER_LIST_TYPE_VIP = 2
        const val SERVER_LIST_TYPE_ALL = 3

        @JvmStatic
        fun newInstance(listType: Int): ServerListFragment {
            return ServerListFragment().apply {
                arguments = Bundle().apply {
                    putInt("server_list_type", listType)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The guide applies only to the free list; the stored flag keeps later resumes from
        // showing it again.
        if (serverListType == SERVER_LIST_TYPE_FREE) {
            showVipLeadDialogIfNeed()
        }
    }
}
