/*
 * Shows a bottom sheet for one parsed web resource, where the user picks one of its ParseFile
 * variants, can rename it, and starts a download. The caller passes the HttpFileInfo through
 * setData before showing the sheet. onCreate gets the FileInfoVM, onViewCreated binds views and
 * the variant list to the VM under string keys, and onActivityCreated then passes the info to the
 * VM. The VM stores a check result for each variant in resultMap and fires "_event_item_update" so
 * that a single row redraws. The download button checks storage permission, reads the selected
 * variant's result, and either adds a task through DownloadManager or shows a toast explaining why
 * not, then logs the outcome.
 */
package com.zenbenia.logic.main.browser.dialog

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import core.logging.library.android.util.AppLogger
import core.common.browser.download.parse.model.DownloadManager
import core.common.browser.download.parse.model.TaskInfo
import core.common.browser.download.parse.model.ParseFile
import core.common.browser.download.parse.model.HttpFileInfo
import core.common.browser.download.parse.model.TypedParseFile
import core.common.browser.download.parse.model.SizedFileInfo
import core.download.engine.model.TaskInfo as DownloadTask
import core.common.browser.download.parse.model.ResourceInfo
import com.lib.mvvm.binding.BindingHelper
import com.lib.mvvm.recyclerviewbinding.RecyclerViewBinding
import core.common.browser.ext.setOnDebouncedClick
import app.event.EventTracker

import com.zenbenia.logic.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lib.browser.view.MiddleMultilineTextView
import com.lib.mvvm.vm.VMFactory

/**
 * Settings from the chained setters are kept only in fields, not in arguments. If the fragment is
 * recreated, mHttpFileInfo is null and onActivityCreated closes the sheet.
 */
class FileInfoDialog : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "FileInfoDialog"
    }


    /**
     * Assigned in onCreate. Any earlier use throws UninitializedPropertyAccessException.
     */
    private lateinit var vm: FileInfoVM
    /**
     * Null until setData is called. It is read once when the activity is created and again on
     * every download or rename click.
     */
    private var mHttpFileInfo: HttpFileInfo? = null
    /**
     * Invoked only when DownloadManager.addTask returns a task, and after the dismiss call.
     */
    private var downloadCallback: ((DownloadTask) -> Unit)? = null
    private var supportAnimatiion = true

    // Registered with the dialog, as a result launcher must be; a click only launches it.
    private val permissionRequest = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            object : ActivityResultCallback<Boolean> {
                // A granted result replays the download click, so the whole download path runs
                // again with the permission check now passing.
                override fun onActivityResult(result: Boolean) {
                    if (result) {
                        EventTracker.logEvent("storage_auth_window_confirm")
                        // Posted to the button so the replayed click runs on a later frame rather
                        // than inside the result delivery.
                        requireView().findViewById<FrameLayout>(R.id.button_download).post {
                            requireView().findViewById<FrameLayout>(R.id.button_download).performClick()
                        }
                    } else {
                        // On denial the click is not retried; only the cancel event and a toast
                        // follow.
                        EventTracker.logEvent("storage_auth_window_cancel")
                        Toast.makeText(
                            requireContext(),
                            R.string.browser_access_fail,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
    )

    /**
     * This runs after onViewCreated, so the VM bindings already exist when initData supplies data.
     * Without info, dismissAllowingStateLoss closes the sheet and does not throw if state was
     * already saved.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mHttpFileInfo?.let {
            vm.initData(it)
        } ?: run {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The VM is scoped to this fragment's ViewModelStore, so it outlives a view being rebuilt
        // inside the same fragment.
        vm = ViewModelProvider(
            this,
            VMFactory(
                requireContext()
            )
        ).get(FileInfoVM::class.java)

        // The event carries a row position, and requireNotNull throws on a null one. Only that row
        // is redrawn, through the list binding stored under "_data_list", which is null until
        // onViewCreated binds it.
        vm.bindVmEventHandler(this, "_event_item_update") { pos: Int? ->
            requireNotNull(pos)
            (vm.getBinding("_data_list") as RecyclerViewBinding<*>?)?.notifyItemChanged(pos)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Without this listener the sheet would open at its peek height instead of fully expanded.
        dialog.setOnShowListener(ExpandSheetListener)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every view lookup below depends on ids in this layout.
        return inflater.inflate(R.layout.dialog_file_info, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Pending VM jobs are cancelled before the views go away, so no job delivers results to
        // views that no longer exist.
        vm.cancelAllJob()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each key links a VM data slot to a view. The values come from the VM once initData runs.
        vm.bind("_data_cover", BindingHelper.bindView(requireView().findViewById(R.id.image_cover)))
        vm.bind("_data_title", BindingHelper.bindView(requireView().findViewById(R.id.title)))
        vm.bind("_data_folder", BindingHelper.bindView(requireView().findViewById(R.id.text_folder)))
        vm.bind("_data_duration", BindingHelper.bindView(requireView().findViewById(R.id.duration)))

        // One row per ParseFile variant. A row's state depends on the check result stored in
        // resultMap under the variant's key.
        val binding = RecyclerViewBinding.Builder<ParseFile>()
            .recyclerView(requireView().findViewById(R.id.recycler_view))
            .dataBinder(R.layout.dialog_file_info_resolution_item, null, object :
                RecyclerViewBinding.DataBinderCallback<ParseFile> {
                override fun onBind(
                    view: RecyclerView,
                    dataBinder: RecyclerViewBinding.ViewBinder,
                    item: ParseFile,
                    position: Int
                ) {
                    dataBinder.bind(R.id.title, item.label())
                    // The tag label depends on the checked MIME type, which is null while the
                    // check is still pending.
                    dataBinder.bind(R.id.tag, item.labelFor(vm.resultMap[item.key()]?.result()?.mimeType))
                    // Only the row equal to vm.selectedParseFile is checked. A click replaces the
                    // selection and redraws all rows, so one radio stays on at a time.
                    dataBinder.getView<RadioButton>(R.id.radio_button).isChecked = vm.selectedParseFile == item

                    // A row has three states. With no result it shows a spinner and a blank
                    // subtitle. A positive contentLength shows the formatted size. Any other
                    // result shows a message chosen by its code.
                    when (val parseResult = vm.resultMap[item.key()]?.result()) {
                        null -> {
                            dataBinder.getView<ProgressBar>(R.id.progress)
                                .visibility = View.VISIBLE
                            dataBinder.bind(R.id.subtitle, "")
                        }
                        else -> {
                            when {
                                // The row tests only contentLength, while the download button also
                                // requires code 10000.
                                parseResult.contentLength > 0 -> {
                                    dataBinder.getView<ProgressBar>(R.id.progress)
                                        .visibility = View.GONE
                                    dataBinder.bind(
                                        R.id.subtitle,
                                        Formatter.formatFileSize(requireContext(), parseResult.contentLength)
                                    )
                                }
                                else -> {
                                    dataBinder.getView<ProgressBar>(R.id.progress)
                                        .visibility = View.GONE
                                    // 10001: a task for this link already exists
                                    if (parseResult.code == 10001) {
                                        dataBinder.bind(R.id.subtitle, getString(R.string.browser_controller_this_link_exists))
                                    } else {
                                        dataBinder.bind(R.id.subtitle, getString(R.string.browser_link_invalid))
                                    }
                                }
                            }
                        }
                    }
                }
            })
            .onItemClickListener(object :
                RecyclerViewBinding.OnItemClickListener<ParseFile> {
                override fun onItemClick(view: View, item: ParseFile, position: Int) {
                    // All rows are redrawn, not just the clicked one, so the previously checked
                    // radio is cleared.
                    vm.selectedParseFile = item

                    val list = vm.getBinding("_data_list") as RecyclerViewBinding<*>?
                    list?.notifyDataChanged()
                }
            })
            .build()

        vm.bind("_data_list", binding)

        // On Android M and later, a missing WRITE_EXTERNAL_STORAGE grant launches the request and
        // ends this click. The permission callback then clicks the button again.
        requireView().findViewById<FrameLayout>(R.id.button_download).setOnDebouncedClick {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    try {
                        // If the launch throws, the user sees the same toast as for a denial.
                        permissionRequest.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    } catch (e: Exception) {
                        Toast.makeText(
                            requireContext(),
                            R.string.browser_access_fail,
                            Toast.LENGTH_LONG
                        ).show()

                    }

                    return@setOnDebouncedClick
                }
            }
            // A missing info is logged as an error event. If info is present but no variant is
            // selected, nothing happens and no event is logged.
            if (mHttpFileInfo == null) {
                EventTracker.logEvent("dl_button_click", "result" to "error")
            }
            mHttpFileInfo?.let { info ->
                vm.selectedParseFile?.let { parseFile ->
                    var downloadName = ""
                    // The result is read fresh on every click, so a click before the check
                    // finishes takes the null branch and only shows a wait toast.
                    val parseResult = vm.resultMap[parseFile.key()]?.result()
                    // The file name is set from the title, or an empty string when the title is
                    // null, before any branch. This happens even when no task is added.
                    DownloadManager.setFileName(info.title() ?: "")
                    // The branch yields an outcome string for the click event: link_checking, suc,
                    // fail, task_exist or link_invalid.
                    val result = when {
                        parseResult == null -> {
                            AppLogger.log(TAG, "download link checking")
                            Toast.makeText(
                                requireContext(),
                                R.string.browser_analyze_wait,
                                Toast.LENGTH_LONG
                            ).show()
                            "link_checking"
                        }
                        // A task is added only for code 10000 with a positive length. For example,
                        // code 10000 with contentLength 0 falls through to link_invalid.
                        parseResult.code == 10000 && parseResult.contentLength > 0 -> {
                            // A TypedParseFile name is passed to resolveName with the variant's
                            // label and MIME type. Any other variant keeps info.name() as it is.
                            downloadName = when (parseFile) {
                                is TypedParseFile -> {
                                    DownloadManager.resolveName(
                                        info.name(),
                                        parseFile.labelFor(parseResult.mimeType) ?: "",
                                        parseResult.mimeType
                                    )
                                }
                                else -> {
                                    info.name()
                                }
                            }
                            // The size is known only for a SizedFileInfo; every other info sends
                            // 0.
                            val size = when (info) {
                                is SizedFileInfo -> {
                                    info.fileSize()
                                }
                                else -> 0L
                            }
                            // A null return means the task was not added and leads to the fail
                            // branch.
                            val task = DownloadManager.addTask(
                                downloadName, ResourceInfo(
                                    parseFile.url(),
                                    parseFile.key(),
                                    parseFile.format()
                                ), TaskInfo(downloadName, info.referer(), size, 0, info.title())
                            )
                            when (task) {
                                null -> {
                                    AppLogger.log(TAG, "download add task fail")
                                    Toast.makeText(
                                        requireContext(),
                                        R.string.browser_task_add_fail,
                                        Toast.LENGTH_LONG
                                    ).show()
                                    "fail"
                                }
                                else -> {
                                    // The sheet is dismissed first, then the callback receives the
                                    // new task.
                                    dismissAllowingStateLoss()
                                    downloadCallback?.invoke(task)
                                    "suc"
                                }
                            }
                        }
                        parseResult.code == 10001 -> {
                            AppLogger.log(TAG, "download task exists")
                            Toast.makeText(
                                requireContext(),
                                R.string.browser_controller_this_link_exists,
                                Toast.LENGTH_LONG
                            ).show()
                            "task_exist"
                        }
                        else -> {
                            AppLogger.log(TAG, "download invalid link")
                            Toast.makeText(
                                requireContext(),
                                R.string.browser_link_invalid,
                                Toast.LENGTH_LONG
                            ).show()
                            "link_invalid"
                        }
                    }
                    // downloadName is still empty unless the code-10000 branch ran, so every other
                    // outcome logs an empty name.
                    EventTracker.logEvent(
                        "dl_button_click",
                        "result" to result,
                        "url" to parseFile.url(),
                        "name" to downloadName,
                        "file_type" to parseFile.labelFor(vm.resultMap[parseFile.key()]?.result()?.mimeType).orEmpty(),
                        "qual" to parseFile.label()
                    )
                }
            }
        }

        requireView().findViewById<AppCompatTextView>(R.id.text_folder).setOnDebouncedClick {
        }

        // Opens an input dialog prefilled with the current name and limited to 60 characters.
        requireView().findViewById<AppCompatImageView>(R.id.image_edit).setOnDebouncedClick {
            mHttpFileInfo?.let { info ->
                InputDialog()
                    .setShowKeyboard(true)
                    .setTitle(getString(R.string.action_rename))
                    .setKeepExtension(false)
                    .setContent(info.name())
                    .setInputLimit(60)
                    .setPositiveCallback { inputDialog, content ->
                        if (DownloadManager.isValidName(content.trim())) {
                            // This runs only when the trimmed name passes isValidName. The title
                            // view and info both get the trimmed text, so " a.mp4 " becomes
                            // "a.mp4". An invalid name leaves the input dialog open.
                            requireView().findViewById<MiddleMultilineTextView>(R.id.title).setText(content.trim())
                            info.rename(content.trim())
                            inputDialog.dismiss()
                        }
                        false
                    }.show(childFragmentManager, "input_dialog")
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.image_cover).setOnDebouncedClick {
        }
    }

    /**
     * Must be called before the sheet is shown, because onActivityCreated closes the sheet when no
     * info has been set. Returns this so calls can be chained.
     */
    fun setData(httpFileInfo: HttpFileInfo): FileInfoDialog {
        mHttpFileInfo = httpFileInfo
        return this
    }

    /**
     * set callback executed after added a download task successfully
     */
    fun setDownloadCallback(cb: ((DownloadTask) -> Unit)): FileInfoDialog {
        downloadCallback = cb
        return this
    }

    /**
     * the dialog appear with or without animation, true for with, false for not, default true
     */
    fun supportAnimation(supportAnimatiion: Boolean): FileInfoDialog {
        this.supportAnimatiion = supportAnimatiion
        return this
    }


    private fun pageName(): String {
        return "analyze_dialog"
    }
}
