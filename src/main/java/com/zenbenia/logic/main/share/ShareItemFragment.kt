/*
 * Shows a four-column grid of share targets for either an apk or a link. The type is passed to
 * newInstance and read back from the fragment arguments in onCreate. Once the view exists, the
 * items are loaded from ShareRepository on the IO dispatcher and handed to the adapter on the main
 * thread. Tapping an item logs an event, grants the target package access through ShareRepository
 * and launches that item's intent.
 */
package com.zenbenia.logic.main.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.EventTracker
import base.app.core.module.share.ShareRepository
import com.zenbenia.logic.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareItemFragment : Fragment() {

    companion object {

        const val TYPE_APK = 1
        const val TYPE_LINK = 2

        @JvmStatic
        fun newInstance(type: Int): ShareItemFragment {
            val fragment = ShareItemFragment()
            val bundle = Bundle()
            bundle.putInt("share_type", type)
            fragment.arguments = bundle
            return fragment
        }

    }

    private var shareType = TYPE_APK

    /**
     * Built on first use in onViewCreated, when the fragment is attached and requireActivity can
     * return the host.
     */
    private val mAdapter: ShareItemAdapter by lazy { ShareItemAdapter(requireActivity()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            shareType = it.getInt("share_type")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_share_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.shareItemRv).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.shareItemRv).layoutManager =
            GridLayoutManager(requireContext(), 4)

        // lifecycleScope cancels this load if the fragment's lifecycle ends first, and the result
        // is passed to setData only after switching back to the main thread, where adapter updates
        // belong.
        lifecycleScope.launch(Dispatchers.IO) {
            // Any type other than a link falls back to the apk sources
            val allItem = if (shareType == TYPE_LINK) {
                ShareRepository.loadItems(ShareRepository.linkSources())
            } else {
                ShareRepository.loadItems(ShareRepository.apkSources())
            }
            withContext(Dispatchers.Main) {
                mAdapter.setData(allItem)
            }
        }

        // The event records "apk" only for TYPE_APK and "link" for every other value.
        mAdapter.setItemClick {
            if (shareType == TYPE_APK) {
                EventTracker.logEvent("share_mean_click", "tap" to "apk", "name" to it.name())
            } else {
                EventTracker.logEvent("share_mean_click", "tap" to "link", "name" to it.name())
            }
            // Permission is granted on this same intent object before startActivity, so the grant
            // goes out with the launch.
            val intent = it.intent()
            ShareRepository.grantPermission(intent, it.packageName(), it.mimeType())
            startActivity(intent)
        }
    }

}
