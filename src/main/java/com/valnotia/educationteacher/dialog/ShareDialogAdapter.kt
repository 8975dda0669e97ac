/*
 * Binds each ShareUrlBean to an item view showing its title and rounded image. It reports taps by
 * adapter position through the OnClickListener, and ShareDialog turns that position back into a
 * bean.
 */
package com.valnotia.educationteacher.dialog

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.expandfun.loadRoundImage
import com.valnotia.educationteacher.mvp.model.bean.ShareUrlBean
import com.valnotia.educationteacher.ui.listener.OnClickListener

class ShareDialogAdapter(val context: Context, val list: MutableList<ShareUrlBean>, val mListener:OnClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_dialog_share, parent, false)
        return NormalViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as NormalViewHolder
        // The position comes from the RecyclerView and is always in 0 until getItemCount, so the
        // index is valid at bind time.
        val shareBean = list[position]
        holder.view.findViewById<TextView>(R.id.tv_share).text = shareBean.title
        holder.view.findViewById<ImageView>(R.id.iv_share).loadRoundImage(context, shareBean.imgUrl)
        // A new click listener replaces the old one on each bind, so a recycled view reports the
        // position it was last bound to.
        holder.view.setOnClickListener {
            mListener.onClick(position)
        }
    }

    /**
     * The list size is read on each call, so changes to the list show only after the adapter is
     * notified.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    inner class NormalViewHolder(var view: View) : RecyclerView.ViewHolder(view)

}
