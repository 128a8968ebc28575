/*
 * Shows a titled list of SelectItem rows with one row checked, and reports the chosen index to
 * callbacks. The setters store the title, info, button labels, items and starting index.
 * onActivityCreated applies the labels, and onViewCreated wires the buttons and builds the list
 * from datas, so call every setter before the dialog is shown. The current choice lives only in
 * selectPosition: a row click updates it, the list is redrawn from it, and both buttons pass it to
 * their callbacks.
 */
package com.zenbenia.logic.main.browser.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbenia.logic.R
import com.zenbenia.logic.main.browser.bean.SelectItem
import core.common.browser.ext.setOnDebouncedClick
import com.common.recycler.builder.RecyclerBuilder
import com.valvatec.base.dialog.BaseDialog
import com.tools.view.recycler.RecyclerUtils
import java.util.ArrayList

/**
 * Simple kv select dialog
 */
class SelectDialog : BaseDialog()  {
    private val datas = ArrayList<SelectItem>()
    /**
     * Index into datas of the checked row. It is not range-checked, so setData(threeItems, 5)
     * checks no row and still reports 5 to the buttons.
     */
    private var selectPosition = 0
    private var titleText: String ?= null
    private var infoText: String ?= null
    private var negativeText: String ?= null
    private var positiveText: String ?= null
    private var checkCallback: ((View, Int) -> Unit) ?= null
    private var positiveCallback: ((View, Int) -> Unit) ?= null
    private var negativeCallback: ((View, Int) -> Unit) ?= null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dimg_select, container)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Assigned even when null, which leaves the title view blank if setTitle was never called.
        requireView().findViewById<TextView>(R.id.dialog_title).text = titleText
        if (infoText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.dialog_info).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.dialog_info).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.dialog_info).text = infoText
        }
        // Without a positive label the button is hidden, so its callback cannot fire.
        if (positiveText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.dialog_positive).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.dialog_positive).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.dialog_positive).text = positiveText
        }
        // The negative button is always visible; without a label it keeps the text from the
        // layout.
        if (!negativeText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.dialog_negative).text = negativeText
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.dialog_positive).setOnDebouncedClick {
            // Each button dismisses first and then passes the current selectPosition, so the
            // callback gets the starting index if the user never tapped a row.
            dismissAllowingStateLoss()
            positiveCallback?.invoke(it, selectPosition)
        }

        requireView().findViewById<TextView>(R.id.dialog_negative).setOnDebouncedClick {
            dismissAllowingStateLoss()
            negativeCallback?.invoke(it, selectPosition)
        }

        // With no items no adapter is built, so no row can be tapped and the buttons report the
        // initial index.
        if (datas.isEmpty()) {
            // empty
            RecyclerUtils.showEmpty(requireView().findViewById<RecyclerView>(R.id.recycle_view))
        } else {
            val builder = RecyclerBuilder.Builder<SelectItem>()
            builder.setRecyclerView(requireView().findViewById<RecyclerView>(R.id.recycle_view))
            builder.setLayout(R.layout.item_select, null, binder = object : RecyclerBuilder.Binder<SelectItem> {
                    override fun bind(
                        recyclerView: RecyclerView,
                        viewHolder: RecyclerBuilder.ViewHolder,
                        data: SelectItem,
                        position: Int
                    ) {
                        viewHolder.setText(R.id.title, data.title)
                        viewHolder.setText(R.id.text, data.content, true)
                        // Only the row whose position equals selectPosition is checked; each bind
                        // unchecks every other row.
                        viewHolder.setChecked(R.id.check, position == selectPosition)
                    }
                })
            builder.setItemClick(object : RecyclerBuilder.ItemClick<SelectItem> {
                    override fun onItemClick(
                        view: View,
                        data: SelectItem,
                        position: Int
                    ) {
                        // Tapping the row that is already checked does nothing, so checkCallback
                        // fires only when the choice actually changes.
                        if (position != selectPosition) {
                            selectPosition = position
                            checkCallback?.invoke(view, position)
                            // Rebinding every row clears the old check and sets the new one,
                            // because bind reads selectPosition.
                            requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter?.notifyDataSetChanged()
                        }
                    }
                })
            builder.build().submit(datas)
        }
    }

    fun setTitle(text: String): SelectDialog {
        titleText = text
        return this
    }

    fun setInfo(text: String): SelectDialog {
        infoText = text
        return this
    }

    /**
     * Replaces the items and the starting index together; selectIndex defaults to the first row.
     */
    fun setData(list: List<SelectItem>, selectIndex: Int = 0): SelectDialog {
        selectPosition = selectIndex
        datas.clear()
        datas.addAll(list)
        return this
    }

    fun setPositiveButton(text: String): SelectDialog {
        positiveText = text
        return this
    }

    fun setNegativeButton(text: String): SelectDialog {
        negativeText = text
        return this
    }

    fun setSelectCallback(callback: ((View, Int) -> Unit)?): SelectDialog {
        checkCallback = callback
        return this
    }

    fun setPositiveClick(callback: ((View, Int) -> Unit)?): SelectDialog {
        positiveCallback = callback
        return this
    }

    fun setNegativeClick(callback: ((View, Int) -> Unit)?): SelectDialog {
        negativeCallback = callback
        return this
    }
}
