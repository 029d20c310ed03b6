/*
 * Feeds a sectioned list of hot rooms, recommended rooms and recommended users to a list view
 * through BaseListDataAdapter. The init block seeds allData with marker objects: section headers
 * and a five-slot TopHotRoom. The three update methods splice data items in after the matching
 * marker through replaceList, which then refreshes the view. getViewType maps each item's exact
 * class to a view type, and createCell builds the cell whose setData binds that item and wires its
 * clicks. Hot room clicks fetch the owner's room info and enter a room, recommend clicks open a
 * deep link or a profile, and header clicks go to the optional IRoomListener.
 */
package com.yy.huanju.recommond

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.facebook.drawee.view.SimpleDraweeView
import com.drarario.daily.HotRoomModel
import com.drarario.daily.HotRoomModels
import com.drarario.daily.api.model.hello.HotRecommendRoomModel
import com.drarario.daily.api.model.hello.HotRecommendRoomsResult
import com.drarario.daily.api.model.hello.RecommendUser
import com.drarario.daily.api.model.hello.RecommendUsersResult
import com.drarario.daily.logic.image.ImageDisplayer2
import com.drarario.daily.ui.base.BaseListDataAdapter
import com.drarario.daily.ui.base.BaseListCell
import com.yy.huanju.R
import com.yy.huanju.bigostat.BigoStatUtil
import com.yy.huanju.chatroom.ChatroomActivity
import com.yy.huanju.commonView.BaseActivity
import com.yy.huanju.manager.room.RoomSessionManager
import com.yy.huanju.outlets.HelloApp
import com.yy.huanju.util.ScreenUtil
import com.yy.huanju.util.ToastUtil
import com.yy.sdk.module.chatroom.RoomInfo
import com.yy.sdk.outlet.GetRoomInfoLet
import com.yy.sdk.protocol.chatroom.PCS_HelloPullMyRoomInfoRes
import sg.bigo.common.ToastUtils
import sg.bigo.sdk.blivestat.BLiveStatSdk
import sg.bigo.svcapi.RequestUICallback
import kotlin.reflect.KClass

/**
 * The context is cast to BaseActivity on every recommend click and in enterRoom, so it must be
 * one. When withoutTitle is true, only the TopHotRoom marker is added, and no section headers
 * appear.
 */
class RecommendRoomAdapter(private val context: Context, private val listener: IRoomListener?, private val withoutTitle: Boolean) : BaseListDataAdapter<Any>() {

    /**
     * Backing lists for the three data sections; each update clears its list and refills it before
     * handing it to replaceList.
     */
    private val hotRooms: MutableList<HotRoomModel> = ArrayList<HotRoomModel>()
    private val recommendRoom: MutableList<HotRecommendRoomModel> = ArrayList<HotRecommendRoomModel>()
    private val recommendUsers: MutableList<RecommendUser> = ArrayList<RecommendUser>()

    private var mHandler: Handler

    /**
     * Index of the TopHotRoom marker in allData. It stays valid because replaceList only inserts
     * after a marker or at the end, so nothing is ever placed ahead of TopHotRoom.
     */
    private val topHotRoomPos: Int

    init {
        mHandler = Handler(Looper.getMainLooper())

        val tempTopHotRoomPos: Int
        // With titles, allData starts as HotRoomTitle, TopHotRoom, RecommendRoomTitle,
        // RecommendUserTitle, which puts TopHotRoom at index 1.
        if (!withoutTitle) {
            tempTopHotRoomPos = 1
            allData.addAll(arrayOf(HotRoomTitle(), TopHotRoom(), RecommendRoomTitle(), RecommendUserTitle()))
        } else {
            tempTopHotRoomPos = 0
            allData.addAll(arrayOf(TopHotRoom()))
        }

        topHotRoomPos = tempTopHotRoomPos
    }

    /**
     * An empty input returns early, so the rooms already shown stay on screen.
     */
    fun updateHotRooms(models: HotRoomModels) {
        if (models.isEmpty()) {
            return
        }

        hotRooms.clear()

        // The first five rooms fill the top cell, the rest are trimmed to a multiple of four
        val room = allData[topHotRoomPos] as TopHotRoom
        room.clear()
        // With five or fewer models, hotRooms stays empty, so replaceList only removes any earlier
        // hot room cells. Unused top slots stay null after clear().
        if (models.size <= 5) {
            for (index in models.indices) {
                room.rooms[index] = models[index]
            }
        } else {
            for (i in 0..4) {
                room.rooms[i] = models[i]
            }

            // Example: with 14 models, 5 go to the top cell and 9 remain; 9 / 4 * 4 = 8 are kept,
            // and the last one is dropped.
            val listNotTop = models.subList(5, models.size)
            val size = listNotTop.size
            if (size % 4 != 0) {
                hotRooms.addAll(listNotTop.subList(0, size / 4 * 4))
            } else {
                hotRooms.addAll(listNotTop)
            }
        }

        replaceList(hotRooms, HotRoomModel::class)
    }

    fun updateRecommendRooms(models: HotRecommendRoomsResult) {
        // A null or empty result returns early, leaving the previous recommend rooms in place.
        if (models.recommendRooms == null || models.recommendRooms!!.size == 0) {
            return
        }

        recommendRoom.clear()
        val size = models.recommendRooms!!.size
        // Lists shorter than four are kept whole; longer ones are cut down to a multiple of four.
        // For example, 3 keeps 3, 6 keeps 4, and 8 keeps 8.
        if (size < 4 || size % 4 == 0) {
            recommendRoom.addAll(models.recommendRooms!!)
        } else {
            val notFullList = models.recommendRooms!!.subList(0, size / 4 * 4)
            recommendRoom.addAll(notFullList)
        }

        replaceList(recommendRoom, HotRecommendRoomModel::class)
    }

    fun updateRecommendUsers(models: RecommendUsersResult) {
        if (models.recommendUsers == null || models.recommendUsers!!.size == 0) {
            return
        }

        recommendUsers.clear()
        val size = models.recommendUsers!!.size
        // Same trimming rule as the recommend rooms: 2 users keep 2, and 10 users keep 8.
        if (size < 4 || size % 4 == 0) {
            recommendUsers.addAll(models.recommendUsers!!)
        } else {
            recommendUsers.addAll(models.recommendUsers!!.subList(0, size / 4 * 4))
        }

        replaceList(recommendUsers, RecommendUser::class)
    }

    // Replaces all items of the given class, inserting them right after the section's header item
    private fun replaceList(list: List<Any>?, cls: KClass<*>) {
        if (list == null) {
            return
        }
        val allDataTmp = allData ?: return
        // Hot rooms follow the TopHotRoom marker rather than HotRoomTitle, so they appear below
        // the five-slot top cell.
        val titleCls: Class<*> = when (cls) {
            HotRoomModel::class -> {
                TopHotRoom::class.java
            }
            HotRecommendRoomModel::class -> {
                RecommendRoomTitle::class.java
            }
            else -> {
                RecommendUserTitle::class.java
            }
        }
        // The insert index is found before the old items are removed. This stays correct because
        // earlier items of this class were inserted after the same header, so removing them never
        // shifts the header's position.
        var index = -1
        val size = allDataTmp.size
        for (i in 0 until size) {
            val it = allDataTmp[i]
            // The comparison is by exact class, so a subclass never counts as the header. If no
            // header is found (withoutTitle drops the recommend headers), the items go to the end
            // of the list.
            if (it::class.java == titleCls) {
                index = i + 1
                break
            }
        }

        // Old items are removed by exact class match, which leaves the other sections and all
        // markers untouched.
        val it = allDataTmp.iterator()
        while (it.hasNext()) {
            val next = it.next()
            if (next::class.java == cls.java) {
                it.remove()
            }
        }
        if (index < 0) {
            index = allDataTmp.size
        }

        // An empty list therefore only clears the section, and the view is still notified.
        if (list.isNotEmpty()) {
            allDataTmp.addAll(index, list)
        }

        notifyDataSetChanged()
    }

    /**
     * Types are matched by exact runtime class. Any other class, or a null item from getData,
     * falls through to TYPE_RECOMMEND_USER.
     */
    override fun getViewType(position: Int): Int {
        val itemAtPosition = getData(position)?.javaClass
        return when (itemAtPosition) {
            HotRoomTitle::class.java -> {
                TYPE_HOT_ROOM_TITLE
            }
            TopHotRoom::class.java -> {
                TYPE_HOT_ROOM_TOP
            }
            HotRoomModel::class.java -> {
                TYPE_HOT_ROOM_CELL
            }
            RecommendRoomTitle::class.java -> {
                TYPE_RECOMMEND_ROOM_TITLE
            }
            HotRecommendRoomModel::class.java -> {
                TYPE_RECOMMEND_ROOM
            }
            RecommendUserTitle::class.java -> {
                TYPE_RECOMMEND_USER_TITLE
            }
            else -> {
                TYPE_RECOMMEND_USER
            }
        }
    }

    /**
     * Each view type constant maps to one cell class. The unchecked cast lets every cell be
     * returned as BaseListCell<Any>, and each cell's setData guards its model type with an
     * is-check.
     */
    override fun createCell(type: Int): BaseListCell<Any> {
        return when (type) {
            TYPE_HOT_ROOM_TITLE -> {
                HotRoomTitleCell()
            }
            TYPE_HOT_ROOM_TOP -> {
                TopRoomCell()
            }
            TYPE_HOT_ROOM_CELL -> {
                HotRoomCell()
            }
            TYPE_RECOMMEND_ROOM_TITLE -> {
                RecommendRoomTitleCell()
            }
            TYPE_RECOMMEND_ROOM -> {
                RecommendRoomCell()
            }
            TYPE_RECOMMEND_USER_TITLE -> {
                RecommendUserTitleCell()
            }
            else -> {
                RecommendUserCell()
            }
        } as BaseListCell<Any>
    }

    /**
     * Header of the hot room section; tapping its "more" view calls listener.moreHotRoom(), and
     * nothing happens when the listener is null.
     */
    private inner class HotRoomTitleCell : BaseListCell<Any> {
        override fun getCellResource(): Int = R.layout.cell_hot_room_title

        override fun initialChildViews(view: View?) {
            view?.findViewById<View>(R.id.cell_hot_room_title_tv_more)?.run {
                setOnClickListener { listener?.moreHotRoom() }
            }
        }

        override fun setData(model: Any?, position: Int) {}
    }

    private inner class HotRoomCell : BaseListCell<Any> {
        private var hotRoomName: TextView? = null
        private var roomIcon: SimpleDraweeView? = null

        /**
         * One display options object per cell, re-targeted with setView and setUrl on every bind.
         */
        private val mDisplayConfig =
            ImageDisplayer2.newOptions().setSource(TAG).setPlaceholder(R.drawable.mainpge_default_icon).setError(R.drawable.mainpge_default_icon)

        override fun getCellResource(): Int = R.layout.layout_hot_room_item_large_view

        override fun initialChildViews(view: View?) {
            hotRoomName = view?.findViewById<View>(R.id.hot_room_name) as TextView
            roomIcon = view?.findViewById<View>(R.id.hot_room_image_view) as SimpleDraweeView
        }

        override fun setData(model: Any?, position: Int) {
            if (model !is HotRoomModel) {
                return
            }
            hotRoomName?.text = model.roomName
            mDisplayConfig.setView(roomIcon).setUrl(model.avatar).display()
            roomIcon?.setOnClickListener { onRoomClick(model) }
        }
    }

    /**
     * Fixed five-slot holder for the top hot rooms, where a null slot means that position has no
     * room.
     */
    private inner class TopHotRoom {
        val rooms = MutableList<HotRoomModel?>(5) { null }

        internal fun clear() {
            for (i in 0..4) {
                rooms[i] = null
            }
        }
    }

    /**
     * Binds the five TopHotRoom slots to five child layouts, which share the same image and name
     * ids and are looked up inside each parent container.
     */
    private inner class TopRoomCell : BaseListCell<Any> {
        private val mDisplayConfig =
            ImageDisplayer2.newOptions().setSource(TAG).setPlaceholder(R.drawable.mainpge_default_icon).setError(R.drawable.mainpge_default_icon)

        private val roomIcon: MutableList<SimpleDraweeView?> = MutableList(5) { null }
        private val hotRoomName: MutableList<TextView?> = MutableList(5) { null }

        override fun getCellResource(): Int = R.layout.cell_hot_room_top

        override fun initialChildViews(view: View?) {
            val parents = listOf(
                R.id.cell_hot_room_top_0,
                R.id.cell_hot_room_top_1,
                R.id.cell_hot_room_top_2,
                R.id.cell_hot_room_top_3,
                R.id.cell_hot_room_top_4
            ).map {
                view?.findViewById<View>(it) as ViewGroup
            }

            for (i in 0..4) {
                roomIcon[i] = parents[i].findViewById<View>(R.id.hot_room_image_view) as SimpleDraweeView
                hotRoomName[i] = parents[i].findViewById<View>(R.id.hot_room_name) as TextView
            }

            // Only the first slot's name is set to 15sp, which distinguishes the leading room from
            // the other four.
            hotRoomName[0]?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
        }

        override fun setData(model: Any?, position: Int) {
            if (model !is TopHotRoom) {
                return
            }

            for (i in 0..4) {
                val room = model.rooms[i]
                if (room != null) {
                    hotRoomName[i]?.text = room.roomName
                    mDisplayConfig.setView(roomIcon[i]).setUrl(room.avatar).display()
                    roomIcon[i]?.setOnClickListener { onRoomClick(room) }
                } else {
                    hotRoomName[i]?.text = ""
                    mDisplayConfig.setView(roomIcon[i]).setUrl("").display()
                    roomIcon[i]?.setOnClickListener(null)
                }
            }
        }
    }

    /**
     * Header of the recommend room section; it has no views to bind and no click handling.
     */
    private inner class RecommendRoomTitleCell : BaseListCell<Any> {

        override fun getCellResource(): Int = R.layout.cell_recommend_room_title

        override fun initialChildViews(view: View?) {}

        override fun setData(model: Any?, position: Int) {}
    }

    private inner class RecommendRoomCell : BaseListCell<Any> {
        private val mDisplayConfig =
            ImageDisplayer2.newOptions().setSource(TAG).setPlaceholder(R.drawable.mainpge_default_icon).setError(R.drawable.mainpge_default_icon)

        private var tvName: TextView? = null

        private var iv: SimpleDraweeView? = null

        override fun getCellResource(): Int = R.layout.cell_recommend_room

        override fun initialChildViews(view: View?) {
            tvName = view?.findViewById<View>(R.id.recommend_room_tv) as TextView
            iv = view?.findViewById<View>(R.id.recommend_room_iv) as SimpleDraweeView
        }

        override fun setData(model: Any?, position: Int) {
            if (model !is HotRecommendRoomModel) {
                return
            }
            tvName?.text = model.displayName
            mDisplayConfig.setView(iv).setUrl(model.smallIcon).display()
            iv?.setOnClickListener { onRecommendRoomClick(model) }
        }
    }

    /**
     * Header of the recommend user section; its refresh view calls listener.refreshRecommendUser()
     * when a listener is set.
     */
    private inner class RecommendUserTitleCell : BaseListCell<Any> {

        override fun getCellResource(): Int = R.layout.cell_recommend_user_title

        override fun initialChildViews(view: View?) {
            view?.findViewById<View>(R.id.cell_recommend_user_title_ll_refresh)?.run {
                setOnClickListener { listener?.refreshRecommendUser() }
            }
        }

        override fun setData(model: Any?, position: Int) {}
    }

    private inner class RecommendUserCell : BaseListCell<Any> {
        private val mDisplayConfig =
            ImageDisplayer2.newOptions().setSource(TAG).setPlaceholder(R.drawable.mainpge_default_icon).setError(R.drawable.mainpge_default_icon)

        private var tvName: TextView? = null

        private var iv: SimpleDraweeView? = null

        override fun getCellResource(): Int {
            return R.layout.cell_recommend_user
        }

        override fun initialChildViews(view: View?) {
            tvName = view?.findViewById<View>(R.id.recommend_user_tv) as TextView
            iv = view?.findViewById<View>(R.id.recommend_user_iv) as SimpleDraweeView
            // The avatar is a square of two thirds of a thirteenth of the screen width, using
            // integer division: for a 1080 px screen, 1080 / 13 = 83, and 83 * 2 = 166 px.
            val size = ScreenUtil.getScreenW() / 13 * 2
            iv?.layoutParams?.width = size
            iv?.layoutParams?.height = size
        }

        override fun setData(model: Any?, position: Int) {
            if (model !is RecommendUser) {
                return
            }
            tvName?.text = model.nickName

            // The non-null assertion throws if the image view was not found in the layout.
            val resources = iv?.resources!!
            // Gender 0 picks the woman background color; every other value, including unknown
            // ones, picks the man color.
            if (model.gender == 0) {
                mDisplayConfig.setExtra(resources.getColor(R.color.recommend_user_bg_woman))
            } else {
                mDisplayConfig.setExtra(resources.getColor(R.color.recommend_user_bg_man))
            }

            mDisplayConfig.setView(iv).setUrl(model.avatar).display()
            iv?.setOnClickListener { onRecommendUserClick(model) }
        }
    }

    /**
     * A non-positive ownerUid skips the network request and shows a short toast instead.
     */
    private fun onRoomClick(model: HotRoomModel) {
        if (model.ownerUid > 0) {
            GetRoomInfoLet.pullOtherRoomInfo(model.ownerUid, object : RequestUICallback<PCS_HelloPullMyRoomInfoRes?>() {
                override fun onUIResponse(res: PCS_HelloPullMyRoomInfoRes?) {

                    // A null response, a null room list or an empty room list all show the same
                    // "not in room" toast.
                    if (res == null || res.roomInfos == null) {
                        ToastUtils.show(R.string.special_attention_not_in_room, Toast.LENGTH_SHORT)
                        return
                    }

                    val list = res.roomInfos
                    if (list.isEmpty()) {
                        ToastUtils.show(R.string.special_attention_not_in_room, Toast.LENGTH_SHORT)
                        return
                    }

                    // Only the first returned room is entered, even if the owner has several.
                    enterRoom(list[0])
                }

                // A timeout shows a short toast and does not enter a room.
                override fun onUITimeout() {
                    ToastUtil.shortShow(context, "TIMEOUT\uff1a13")
                }
            })
        } else {
            ToastUtil.shortShow(context, "\u7528\u6237\u4fe1\u606f\u975e\u6cd5")
        }
    }

    private fun onRecommendRoomClick(model: HotRecommendRoomModel) {
        // Deep link handling is delegated to the app-wide adapter, and the context must be a
        // BaseActivity for the cast.
        val drararioAdapter = HelloApp.getInstance().drararioAdapter
        drararioAdapter.openDeepLink(context as BaseActivity, model.deepLink)
    }

    private fun onRecommendUserClick(model: RecommendUser) {
        val drararioAdapter = HelloApp.getInstance().drararioAdapter
        // Opens the profile with 0L as the first id, followed by the user's helloUid and uid.
        drararioAdapter.openUserProfile(context as BaseActivity, 0L, model.helloUid, model.uid)
    }

    interface IRoomListener {
        fun moreHotRoom()

        fun refreshRecommendUser()
    }

    /**
     * Common base of the three header markers; the adapter tells them apart only by their exact
     * subclass.
     */
    open inner class Title

    private inner class HotRoomTitle : Title()

    private inner class RecommendRoomTitle : Title()

    private inner class RecommendUserTitle : Title()

    /**
     * Enters the room through the session manager first, and then reports the entry as a stat
     * event.
     */
    private fun enterRoom(info: RoomInfo) {
        RoomSessionManager.getInstance().enterRoom(info)
        /**
         * The event label joins the room id and name with a dash, so room 42 named Music yields
         * "42-Music".
         */
        val map = BigoStatUtil.setEventMap(
            (context as BaseActivity).pageId,
            RecommendHotRoomFragment::class.java,
            ChatroomActivity::class.java.simpleName,
            "${info.roomId}-${info.roomName}"
        )
        BLiveStatSdk.getInstance().reportEvent("0100008", map)
    }

    /**
     * View type ids 0 to 6 follow the order of the sections in the list, and each id is produced
     * by getViewType and consumed by createCell.
     */
    companion object {
        private val TAG = RecommendRoomAdapter::class.java.simpleName

        private const val TYPE_HOT_ROOM_TITLE = 0
        private const val TYPE_HOT_ROOM_TOP = 1
        private const val TYPE_HOT_ROOM_CELL = 2

        private const val TYPE_RECOMMEND_ROOM_TITLE = 3
        private const val TYPE_RECOMMEND_ROOM = 4

        private const val TYPE_RECOMMEND_USER_TITLE = 5
        private const val TYPE_RECOMMEND_USER = 6
    }
}
