/*
 * Shows a server list made of group titles, server rows and a trailing footer spacer. A single
 * items list holds both titles and servers, told apart by groupTag, and getItemViewType maps the
 * last position to the footer and the rest to title or server. Each server holder keeps the
 * listType that was current when it was created and uses it, together with the Server's groupId,
 * to pick the title colour and the premium badge. Clicks pass the entry's server to serverSelect,
 * and updateItemDelay changes the delay of matching entries in place and refreshes only those
 * rows.
 */
package com.zenbenia.logic.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.common.util.DensityUtil

import com.zenbenia.logic.R
import com.zenbenia.logic.VpnApplication
import com.miderex.sdk.exposed.model.Server

class ServerAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_SERVER = 1
        private const val TYPE_FOOT = 2
    }

    /**
     * A title entry has groupTag true and uses only text. selectTag and delay are mutable so
     * delays can be updated in place. Whenever listType is not 0, server must be a Server, because
     * ServerHolder casts it.
     */
    class Item(
        val groupTag:Boolean = false,
        val flagRes:Int = 2131165495,
        val text:String = "",
        val level:Int = 0,
        val isPremium:Boolean = false,
        var selectTag:Boolean = false,
        var delay: Int = 0,
        val server:Any = ""
    )

    private val items = mutableListOf<Item>()

    var serverSelect:((Any)->Unit)? = null

    /**
     * Starts at 0 and is handed to each ServerHolder when it is created.
     */
    private var listType = 0

    // the last position is always the footer spacer
    override fun getItemViewType(position: Int): Int {
        return when{
            // The footer test comes first because items[position] would be out of range there:
            // with 3 items the count is 4, and position 3 is the footer.
            itemCount - 1 == position -> TYPE_FOOT
            items[position].groupTag -> TYPE_TITLE
            else -> TYPE_SERVER
        }
    }

    override fun getItemCount(): Int {
        return items.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer carries no data, so only titles and servers read items[position].
        if(holder is FootHolder){

        }else{
            var item = items[position]
            if(holder is TitleHolder){
                holder.bindData(item)
            }else if(holder is ServerHolder){
                holder.bindData(item)
                holder.itemView.setOnClickListener {
                    serverSelect?.invoke(item.server)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            TYPE_TITLE -> TitleHolder(context,parent)
            // The footer wraps a bare View whose height FootHolder sets.
            TYPE_FOOT -> FootHolder(context,View(context))
            else -> ServerHolder(context,parent,listType)
        }
    }

    class TitleHolder(context: Context,parent: ViewGroup): RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(2131427506,parent,false)){
        fun bindData(info:Item){
            itemView.findViewById<TextView>(R.id.textGroup).apply {
                text = info.text
            }
        }
    }

    /**
     * listType is fixed for the holder's lifetime, even when the holder is recycled.
     */
    class ServerHolder(context: Context,parent: ViewGroup,private val listType:Int): RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(2131427504,parent,false)){
        fun bindData(info:Item){
            itemView.findViewById<TextView>(R.id.textTitle).apply {
                text = info.text
                    // Because of the &&, the cast to Server is evaluated only when listType is 3;
                    // groupId 2 or 3 then gets the alternate colour.
                    if (listType == 3 && (info.server as Server).groupId in arrayOf(3,2)) {
                        setTextColor(itemView.resources.getColor(2131034312))
                    }else{
                        setTextColor(itemView.resources.getColor(2131034328))
                    }
            }
            itemView.findViewById<ImageView>(R.id.imageLevel).apply {
                // Levels 1 to 3 get their own icons; any other level, including the default 0,
                // gets the fallback.
                setImageResource(when(info.level){
                    1->2131165666
                    2->2131165665
                    3->2131165664
                    else->2131165667
                })
            }
            itemView.findViewById<ImageView>(R.id.imageCurrent).apply {
                // A selected row shows the current marker in place of the delay text.
                visibility = if(info.selectTag) View.VISIBLE else View.GONE
            }
            itemView.findViewById<TextView>(R.id.textDelay).apply {
                visibility = if(info.selectTag) View.GONE else View.VISIBLE
            }

            itemView.findViewById<ImageView>(R.id.imageFlag).apply {
                setImageResource(info.flagRes)
            }

            itemView.findViewById<ImageView>(R.id.imagePremium).apply {
                // With a nonzero listType, groups 2 and 3 always show the alternate badge;
                // otherwise the standard badge is shown only for isPremium.
                if (listType != 0 && (info.server as Server).groupId in arrayOf(3,2)) {
                    setImageResource(2131165646)
                    visibility = View.VISIBLE
                }else{
                    setImageResource(2131165644)
                    visibility = if(info.isPremium) View.VISIBLE else View.GONE
                }
            }
            itemView.findViewById<TextView>(R.id.textDelay).apply {
                // A delay of 0 is shown as "--". For example, 450 shows "450ms" in the second
                // colour, 600 falls to the third colour and 900 or more uses the fourth.
                if(info.delay == 0){
                    setText("--")
                }else{
                    setText(info.delay.toString() + "ms")
                }
                setTextColor(VpnApplication.getApplication().resources.getColor(when {
                    info.delay == 0 -> 2131034329
                    info.delay < 600 -> 2131034330
                    info.delay < 900 -> 2131034331
                    else -> 2131034332
                }))
            }
        }
    }

    class FootHolder(context: Context, view: View): RecyclerView.ViewHolder(view){
        init {
            // -1 is MATCH_PARENT; the 85dp height is converted to pixels for the current density.
            itemView.layoutParams = ViewGroup.LayoutParams(-1,DensityUtil.dpToPx(context, 85f).toInt())
        }
    }

    fun setData(data:List<Item>){
        items.clear()
        items.addAll(data)
        // Refreshes the whole list, unlike updateItemDelay, which refreshes single rows.
        notifyDataSetChanged()
    }

    fun updateItemDelay(data: Any,delay: Int){
        // Item is a plain class, so indexOf matches by reference and each matching entry maps to
        // its own index, even when several entries share the same server.
        items.filter { data == it.server }.map { items.indexOf(it) }.forEach {
            if (it >= 0) {
                items[it].delay = delay
                notifyItemChanged(it)
            }
        }
    }

    /**
     * Only stores the value, which affects holders created after this call; existing rows change
     * only once the adapter recreates their holders.
     */
    fun updateListType(listType: Int){
        this.listType = listType
    }
}
