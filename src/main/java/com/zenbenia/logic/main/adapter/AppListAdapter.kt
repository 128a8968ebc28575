/*
 * Feeds a RecyclerView with one header slot followed by a list of app entries. Position 0 is a
 * FrameLayout holder that wraps whatever headView is set when that holder is created, and every
 * later position maps to items[position - 1]. When attached to a GridLayoutManager, the header
 * spans the full row while each entry takes one cell. Binding fills an entry's title and icon,
 * either straight from the AppItem or from the operation info inside a PackageUtils.AppInfo, and
 * in the latter case also reports a show event. Clicks hand the entry's data object to itemClick.
 */
package com.zenbenia.logic.main.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.base.common.core.utils.Logger

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import bkcn.bkch.bked

import com.core.app.model.utils.OperationUtils
import com.core.stat.event.report.EventReporter

import com.zenbenia.logic.R
import com.zenbenia.logic.main.utils.PackageUtils

class AppListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Logger {

    companion object {
        const val TYPE_ITEM = 1

        const val TYPE_HEAD = 2

        const val APP_GRID_COUNT = 5
    }

    /**
     * The type field chooses the bind branch in ItemHolder: 1 uses title and icon directly, 2
     * reads everything from a PackageUtils.AppInfo held in data; it is separate from the TYPE_ITEM
     * and TYPE_HEAD view types.
     */
    class AppItem(val type:Int,val title:String,val icon:Drawable?,val data:Any)

    private val items = mutableListOf<AppItem>()

    /**
     * Receives the clicked entry's data object, not its position.
     */
    var itemClick:((Any)->Unit)? = null

    /**
     * Read only when the head holder is created, so setting it later does not change a header that
     * already exists; it must not already have a parent, since ViewGroup.addView rejects a child
     * that has one.
     */
    var headView:View? = null

    // position 0 always holds the head view
    override fun getItemViewType(position: Int): Int {
        return if(position == 0) TYPE_HEAD else TYPE_ITEM
    }

    override fun getItemCount(): Int {
        // The extra slot is the header, so an empty list still yields one row.
        return items.size + 1
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val manager = recyclerView.layoutManager
        if(manager is GridLayoutManager){
            // With a spanCount of 5, the header at position 0 takes all 5 spans and each entry
            // takes 1, so entries fill rows of five beneath it.
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
                override fun getSpanSize(position: Int): Int {
                    return if(getItemViewType(position) == TYPE_ITEM){
                        1
                    }else{
                        manager.spanCount
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ItemHolder){
            // Shifts past the header: position 1 binds items[0].
            var item = items[position-1]
            holder.bindData(item)
            // The listener is set again on every bind so that a recycled view reports the entry it
            // currently shows.
            holder.itemView.setOnClickListener {
                itemClick?.invoke(item.data)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == TYPE_HEAD){
            HeadHolder(context).let {
                (it.itemView as ViewGroup).apply {
                    headView?.let {
                        addView(it)
                    }
                }
                it
            }
        }else{
            ItemHolder(context,parent)
        }
    }

    class ItemHolder(context: Context,parent: ViewGroup):RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(2131427483,parent,false)
    ){
        fun bindData(info:AppItem){
            // Any other type binds nothing.
            when(info.type){
                1->{
                    itemView.findViewById<TextView>(R.id.textTitle).apply {
                        text = info.title
                    }
                    if(info.icon != null){
                        try {
                            itemView.findViewById<ImageView>(R.id.imageIcon).apply {
                                setImageDrawable(info.icon)
                            }
                        }catch (e:Throwable){
                            // a failing icon leaves the default image in place
                        }
                    }
                }
                2->{
                    if(info.data is PackageUtils.AppInfo){
                        itemView.findViewById<TextView>(R.id.textTitle).apply {
                            // The title is null when operationInfo is null.
                            text = (info.data as PackageUtils.AppInfo).operationInfo?.name
                        }
                        Glide.with(itemView.findViewById<ImageView>(R.id.imageIcon)).load((info.data as PackageUtils.AppInfo).operationInfo?.icon).into(itemView.findViewById<ImageView>(R.id.imageIcon))
                        // The report is launched in GlobalScope so binding does not wait for it,
                        // and it fires on every bind, including rebinding after a scroll.
                        GlobalScope.launch(bked.bkch()){
                            EventReporter.report("deri_navibar_icon_show",
                                "status" to OperationUtils.statusOf((info.data as PackageUtils.AppInfo).operationInfo).toString()
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty container that onCreateViewHolder fills with headView.
     */
    class HeadHolder(context: Context):RecyclerView.ViewHolder(
        FrameLayout(context)
    )

    /**
     * Only swaps the backing list; the adapter raises no change notification here.
     */
    fun setData(data:List<AppItem>){
        items.clear()
        items.addAll(data)
    }

    /**
     * Tag used by the Logger interface.
     */
    override val TAG: String
        get() = "app-list"
}
