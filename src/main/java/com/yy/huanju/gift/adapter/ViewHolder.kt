/*
 * Binds one mic seat into a list row by setting the seat's avatar image, tinting the avatar's
 * border when the row is selected, and labeling the row with the seat number or an owner label.
 * The tag background is fully opaque only when the row is selected.
 */
package com.yy.huanju.gift.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yy.huanju.R
import com.yy.huanju.image.HelloAvatar
import com.yy.huanju.manager.micseat.SimpleMicSeatInfo

import sg.bigo.common.ResourceUtils

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val ivAvatar : HelloAvatar = itemView.findViewById<HelloAvatar>(R.id.iv_avatar)!!
    private val tvTag : TextView = itemView.findViewById<TextView>(R.id.tv_tag)!!

    fun bindData(info: SimpleMicSeatInfo, selected: Boolean) {
        ivAvatar.apply {
            val url = info.url
            setImageUrl(url)
            // If the avatar has no rounding params, the safe call yields null and no border color
            // is applied.
            hierarchy.setRoundingParams(hierarchy.roundingParams?.apply {
                setBorderColor(if (selected) Color.parseColor("#C646FF") else ResourceUtils.getColor(R.color.transparent))
            })
        }
        tvTag.apply {
            val no = info.no
            // Seat number 0 is the owner's seat
            text = if (no == 0) ResourceUtils.getString(R.string.ygroup_member_owner) else no.toString()
            // The alpha set below reads this selected state; mutate() keeps the alpha change off
            // other views that share the drawable.
            isSelected = selected
        }.background.mutate().alpha = if (tvTag.isSelected) 255 else 230
    }
}
