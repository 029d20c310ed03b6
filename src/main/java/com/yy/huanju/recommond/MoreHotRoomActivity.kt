/*
 * Shows a grid of hot rooms and enters the room a user taps. onCreate builds the top bar, a header
 * view and the grid adapter, then calls loadHotRooms, which hands the same HotRoomModels to both
 * the header and the adapter. Taps on the header or on a grid item both lead to onRoomClick. It
 * looks up the rooms owned by the model's owner uid and, if any come back, enters the first one
 * and reports a stat event. launch is the entry point other screens use to open it.
 */
package com.yy.huanju.recommond

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.drarario.daily.HotRoomModel
import com.drarario.daily.HotRoomModels
import com.drarario.daily.RoomActions
import com.drarario.widget.GridViewWithHeaderAndFooter
import com.yy.huanju.R
import com.yy.huanju.bigostat.BigoStatUtil
import com.yy.huanju.commonView.BaseActivity
import com.yy.huanju.manager.room.RoomSessionManager
import com.yy.huanju.outlets.HelloApp
import com.yy.huanju.util.ToastUtil
import com.yy.huanju.widget.topbar.DefaultRightTopBar
import com.yy.sdk.module.chatroom.RoomInfo
import com.yy.sdk.outlet.GetRoomInfoLet
import com.yy.sdk.protocol.chatroom.PCS_HelloPullMyRoomInfoRes
import sg.bigo.common.ToastUtils
import sg.bigo.sdk.blivestat.BLiveStatSdk
import sg.bigo.svcapi.RequestUICallback

class MoreHotRoomActivity : BaseActivity() {

    private var mTopBar: DefaultRightTopBar? = null
    private var mLoading: View? = null
    private var mGridView: GridViewWithHeaderAndFooter? = null
    private var mHeaderView: HotRoomHeaderView? = null
    private var mAdapter: RecommendHotRoomAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_hot_room)

        mTopBar = findViewById(R.id.tb_topbar)
        mTopBar?.setTitle(R.string.more_hot_room_title)
        mTopBar?.setCompoundDrawablesForBack(R.drawable.actionbar_back_icon)

        mLoading = findViewById(R.id.recommond_loading)
        mGridView = findViewById(R.id.activity_more_hot_room_rv)
        mHeaderView = HotRoomHeaderView(context)
        // headerListener and itemListener are property initializers, so they are already set when
        // onCreate runs even though they are declared further down.
        mHeaderView?.setOnItemClickListener(headerListener)
        mGridView?.addHeaderView(mHeaderView)
        mAdapter = RecommendHotRoomAdapter(this)
        mAdapter?.setOnItemClickListener(itemListener)
        mGridView?.adapter = mAdapter

        loadHotRooms()
    }

    private fun loadHotRooms() {
        HelloApp.getInstance().drararioAdapter.loadHotRooms(
            1,
            object : RoomActions.DataCallback<HotRoomModels> {
                override fun callback(models: HotRoomModels) {
                    // Only a non-empty result hides the loading view and fills both views; an
                    // empty result leaves the views as they were and shows an error toast.
                    if (!models.isEmpty()) {
                        mLoading?.visibility = View.GONE
                        mHeaderView?.setData(models)
                        mAdapter?.setData(models)
                        return
                    }
                    ToastUtils.show(R.string.more_hot_room_error, 0)
                }

                // The callback's message is shown as is, and the loading view stays visible.
                override fun onError(code: Int, s: String) {
                    ToastUtils.show(s)
                }
            })
    }

    val headerListener: HotRoomHeaderView.OnItemClickListener = object : HotRoomHeaderView.OnItemClickListener {
        override fun onItemClick(model: HotRoomModel) {
            onRoomClick(model)
        }
    }

    val itemListener: RecommendHotRoomAdapter.OnItemClickListener =
        object : RecommendHotRoomAdapter.OnItemClickListener {
            override fun onItemClick(model: HotRoomModel) {
                onRoomClick(model)
            }
        }

    private fun onRoomClick(model: HotRoomModel) {
        val uid = model.ownerUid
        // Non-positive owner uids are rejected with a toast before any request is sent.
        if (uid <= 0) {
            ToastUtil.shortShow(context, "用户信息非法")
            return
        }
        GetRoomInfoLet.pullOtherRoomInfo(uid, object : RequestUICallback<PCS_HelloPullMyRoomInfoRes>() {
            override fun onUIResponse(res: PCS_HelloPullMyRoomInfoRes?) {
                val infos = res?.roomInfos
                // Only the first returned room is entered; a null response or an empty list shows
                // the not-in-room toast instead.
                if (infos != null && infos.size > 0) {
                    enterRoom(infos[0])
                    return
                }
                ToastUtils.show(R.string.special_attention_not_in_room, 0)
            }

            override fun onUITimeout() {
                ToastUtil.shortShow(context, "TIMEOUT：13")
            }
        })
    }

    /**
     * The room is entered through the shared RoomSessionManager, then a stat event is reported for
     * this page with a label of room id and name joined by a dash, e.g. id 42 named Chill gives
     * "42-Chill".
     */
    private fun enterRoom(room: RoomInfo) {
        RoomSessionManager.getInstance().enterRoom(room)
        BLiveStatSdk.getInstance().reportEvent(
            "0100008",
            BigoStatUtil.setEventMap(
                pageId,
                MoreHotRoomActivity::class.java,
                MoreHotRoomActivity::class.java.simpleName,
                room.roomId.toString() + "-" + room.roomName
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the header and loading view references; mGridView, mTopBar and mAdapter are kept.
        if (mHeaderView != null) mHeaderView = null
        if (mLoading != null) mLoading = null
    }

    companion object {
        /**
         * Starts this screen from the given activity with no extras.
         */
        fun launch(activity: Activity) {
            val intent = Intent(activity, MoreHotRoomActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
