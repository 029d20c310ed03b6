/*
 * Holds the views of one package-gift cell, found once when the holder is built so binding code
 * can set image, name, coin icon, cost and count directly. Each !! makes a layout lacking one of
 * these ids throw at construction instead of later.
 */
package com.yy.huanju.gift.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yy.huanju.MyApplication
import com.yy.huanju.R
import com.yy.huanju.image.SquareNetworkImageView
import com.yy.huanju.image.YYGiftCircledImageView

class PkgGiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    lateinit var mImgGift: SquareNetworkImageView
    lateinit var mTvGiftName: TextView
    lateinit var mTvCoinType: YYGiftCircledImageView
    lateinit var mTvCost: TextView
    lateinit var mTvGiftCount: TextView

    init {
        mImgGift = itemView.findViewById<SquareNetworkImageView>(R.id.img_gift)!!
        mTvGiftName = itemView.findViewById<TextView>(R.id.tv_gift_name)!!
        mTvCoinType = itemView.findViewById<YYGiftCircledImageView>(R.id.tv_coin_type)!!
        mTvCost = itemView.findViewById<TextView>(R.id.tv_cost)!!
        mTvGiftCount = itemView.findViewById<TextView>(R.id.tv_gift_count)!!
        mImgGift.setDefaultImageResId(R.drawable.icon_gift)
        // Only name and cost get the condensed font; the count view keeps the typeface from the
        // layout.
        mTvGiftName.typeface = MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt
        mTvCost.typeface = MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt
    }
}
