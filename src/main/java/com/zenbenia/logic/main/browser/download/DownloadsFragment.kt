/*
 * Shows the browser's downloads as a list fed by DownloadVM. The LIST_DATA value fills RowAdapter,
 * the EVENT_HAS_DATA event toggles the empty text, and initData starts the loading. Task buttons
 * act directly on DownloadDispatcher to pause, schedule or delete. The show more or less row flips
 * the view model's showAll. Each list received replaces every row, so the screen always mirrors
 * the last list.
 */
package com.zenbenia.logic.main.browser.download

import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lib.mvvm.binding.ValueBinding
import com.pelvobex.download.DownloadDispatcher
import com.valvatec.base.BaseFragment
import com.zenbenia.logic.R
import core.app.feature.browser.download.model.GroupHeader
import core.app.feature.browser.download.model.ShowMoreItem
import core.download.engine.model.TaskInfo
import core.ui.list.binding.data.DataListValue

/**
 * The download list page of the browser: the rows DownloadVM builds (downloading group, then
 * downloaded group), each task with its progress and its pause, resume and delete buttons.
 */
class DownloadsFragment : BaseFragment<DownloadVM>() {
    /**
     * Made with the fragment rather than its view, so one adapter serves every view the fragment
     * builds; each onViewCreated attaches it to the new RecyclerView.
     */
    private val adapter = RowAdapter()

    override fun layoutId() = R.layout.fragment_downloads

    override fun getNavigateId() = R.id.downloadsFragment

    override fun pageName() = "DownloadsFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        view.findViewById<View>(R.id.btn_download_setting).setOnClickListener {
            navigate(R.id.download_setting, null)
        }
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        vm().bind(DownloadVM.LIST_DATA, object : ValueBinding<DataListValue>(viewLifecycleOwner, null) {
            override fun setValue(value: DataListValue?) {
                super.setValue(value)
                // A null list value clears the adapter rather than leaving old rows.
                adapter.submit(value?.list.orEmpty())
            }
        })
        vm().bindVmEventHandler<Boolean?>(viewLifecycleOwner, DownloadVM.EVENT_HAS_DATA) {
            // Only true hides the empty text; false or null shows it.
            view.findViewById<View>(R.id.text_empty).visibility = if (it == true) View.GONE else View.VISIBLE
        }
        // Runs after the list and empty-state handlers are bound, tied to the view's lifecycle
        // owner.
        vm().initData(viewLifecycleOwner)
    }

    private inner class RowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val rows = ArrayList<Any>()

        fun submit(list: List<Any>) {
            rows.clear()
            // Only tasks, group headers and show-more rows are kept, so any other row, such as
            // AdItem, takes no position in the list.
            rows.addAll(list.filter { it is TaskInfo || it is GroupHeader || it is ShowMoreItem })
            // Every row is rebound because nothing is diffed.
            notifyDataSetChanged()
        }

        override fun getItemCount() = rows.size

        /**
         * Tasks use type 1. Headers and show-more rows share type 0 and the header layout, and
         * both write to R.id.text.
         */
        override fun getItemViewType(position: Int) = if (rows[position] is TaskInfo) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                if (viewType == 1) R.layout.item_download_task else R.layout.item_download_header, parent, false
            )
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView
            // A header shows its title and count: a header titled Done over 3 tasks reads "Done
            // (3)".
            when (val row = rows[position]) {
                is GroupHeader -> view.findViewById<TextView>(R.id.text).text = "${row.title} (${row.count})"
                is ShowMoreItem -> {
                    view.findViewById<TextView>(R.id.text).setText(if (row.showAll) R.string.download_show_less else R.string.download_show_more)
                    // Flips showAll from the value this row was built with. The label changes only
                    // when a later list brings a ShowMoreItem with the other value.
                    view.setOnClickListener { vm().showAll = !row.showAll }
                }
                is TaskInfo -> bindTask(view, row)
            }
        }

        private fun bindTask(view: View, task: TaskInfo) {
            val context = view.context
            view.findViewById<TextView>(R.id.text_name).text = task.fileName
            // A contentLength of 0 or less means the size is unknown, shown as "-".
            val size = if (task.contentLength > 0) Formatter.formatFileSize(context, task.contentLength) else "-"
            view.findViewById<TextView>(R.id.text_status).text = context.getString(
                R.string.download_task_status, statusText(task.status),
                Formatter.formatFileSize(context, task.downloadedLength), size
            )
            view.findViewById<ProgressBar>(R.id.progress).apply {
                // Finished tasks hide the progress bar and the action button, but keep delete.
                visibility = if (task.status == "SUCCESS") View.GONE else View.VISIBLE
                // Integer percent: 25 of 100 bytes gives 25. An unknown size gives 0.
                progress = if (task.contentLength > 0) (task.downloadedLength * 100 / task.contentLength).toInt() else 0
            }
            view.findViewById<TextView>(R.id.btn_action).apply {
                // Read once at bind time, so the label and the action stay as bound until the next
                // list rebinds the row.
                val active = vm().isActive(task)
                visibility = if (task.status == "SUCCESS") View.GONE else View.VISIBLE
                setText(if (active) R.string.download_pause else R.string.download_resume)
                setOnClickListener {
                    if (active) DownloadDispatcher.pauseTask(task.taskKey) else DownloadDispatcher.scheduleTask(task.taskKey)
                }
            }
            view.findViewById<TextView>(R.id.btn_delete).setOnClickListener {
                // Rows change only in submit, so a deleted task stays on screen until the view
                // model sends a new list.
                DownloadDispatcher.deleteTask(task.taskKey, true) {}
            }
        }

        /**
         * Any status not named below reads as waiting; START and RETRY share the downloading text.
         */
        private fun statusText(status: String) = getString(
            when (status) {
                "START", "RETRY" -> R.string.downloading
                "SUCCESS" -> R.string.download_status_done
                "PAUSE" -> R.string.download_status_paused
                "WAIT_NETWORK" -> R.string.download_status_wait_network
                "ERROR" -> R.string.download_status_error
                else -> R.string.download_status_waiting
            }
        )
    }
}
