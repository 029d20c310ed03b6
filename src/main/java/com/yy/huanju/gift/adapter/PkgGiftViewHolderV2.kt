/*
 * Caches the gift image, name, coin icon, cost and count views of one package-gift cell, looked up
 * once at construction. A missing id throws at once through !!. All text views keep the typeface
 * set by the layout, and the image gets icon_gift as its default resource.
 */
package com.yy.huanju.gift.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yy.huanju.R
import com.yy.huanju.image.SquareNetworkImageView
import com.yy.huanju.image.YYGiftCircledImageView

class PkgGiftViewHolderV2(itemView: View) : RecyclerView.ViewHolder(itemView) {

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
    }
}
