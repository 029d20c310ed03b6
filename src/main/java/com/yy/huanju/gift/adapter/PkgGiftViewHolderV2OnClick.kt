/*
 * Single-method callback that reports a clicked gift item by its integer position.
 */
package com.yy.huanju.gift.adapter

interface PkgGiftViewHolderV2OnClick{
    fun onClick(position:Int)
}
