package com.yy.huanju.gift.model

/**
 * 礼包里的一种礼物: id 为礼物类型 id, count 为礼包里的数量, 其余取自完整礼物列表
 */
data class PackageGiftInfo(
    val id: Int,
    val count: Int,
    val name: String?,
    val imageUrl: String?,
    val moneyType: Int,
    val moneyCount: Int
)
