/*
 * Shows the user's saved mic-seat decoration, a horizontal list of owned decorations and a paged
 * three-column grid of all decorations, and lets the user preview one and save it. onCreate reads
 * the room id and red-point flag and builds the views, then asks the presenter for data; the
 * presenter answers through the onGet… and onSave… callbacks, which fill the lists and preview.
 * Two fields hold the shared state: mUsingDec is the saved decoration and mNewDec is the one being
 * previewed. Each adapter keeps a selectedPosition, and a click in one list clears the other.
 * back() uses both to decide whether to close at once or ask to save.
 */
package com.yy.huanju.micseatdec.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.huanju.R
import com.yy.huanju.commonView.BaseActivity
import com.yy.huanju.image.SquareNetworkImageView
import com.yy.huanju.image.YYAvatar
import com.yy.huanju.micseatdec.presenter.MicSeatDecPresenter
import com.yy.huanju.micseatdec.proto.AFInfo
import com.yy.huanju.micseatdec.report.MicSeatDecReport
import com.yy.huanju.outlets.HelloApp
import java.net.MalformedURLException
import java.net.URL
import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.log.Log2
import sg.bigo.web.utils.Logger

class MicSeatDecActivity : BaseActivity(), IMicSeatDecView {

    var totalItemCount = 0
    var visibleItemCount = 0
    var pastVisiblesItems: Int= 0

    /**
     * Created in onCreate before any request is sent, so every presenter callback and click can
     * use it; reading it before onCreate throws.
     */
    private lateinit var mP: MicSeatDecPresenter
    /**
     * Saved decoration, with an empty AFInfo meaning none; back() and setNewDec compare it with
     * mNewDec using == to tell whether there is an unsaved change.
     */
    private var mUsingDec = AFInfo()
    private var mNewDec = AFInfo()

    /**
     * Both adapters stay null until their data arrives, and several branches treat a null adapter
     * as having no selection.
     */
    private var mTotalAdapter: TotalDecAdapter? = null
    private var mAcquireAdapter: AcquireDecAdapter? = null

    private var mRoomId: Long = 0
    private var mHasRedPoint: Boolean = false

    /**
     * Kept as a field so the scroll listener below can ask it for the last visible position; the
     * grid has three columns.
     */
    var totalLayoutManager= GridLayoutManager(this, 3)

    /**
     * The content view must be set before initView looks up views, and the data request comes last
     * so the callbacks find the views and mRoomId already set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mP = MicSeatDecPresenter(this)
        setContentView(R.layout.activity_layout_micseat_dec)
        initData()
        initView()
        mP.getUsingAndAcquireDec()
    }

    private fun initData() {
        // Defaults to 0 when the extra is absent; this value is passed unchanged to every
        // saveMyDec call.
        mRoomId = intent.getLongExtra(EXTRA_ROOMID,0)
        mHasRedPoint = intent.getBooleanExtra(EXTRA_HAS_REDPOINT,false)
        Logger.info(TAG,"roomId = $mRoomId")
    }

    private fun initView(){
        //用户信息
        val userModel = HelloApp.getInstance().drararioAdapter.userModel
        val userAvatar = findViewById<YYAvatar>(R.id.iv_micseat_dec_avatar)!!
        userAvatar.setImageUrl(userModel.avatar)

        //初始化已获得列表
        val acquireRecyclerView = findViewById<RecyclerView>(R.id.rv_micseat_dec_acquire)!!
        val acquireLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        acquireRecyclerView.setLayoutManager(acquireLayoutManager)

        //初始化总列表
        val totalRecyclerView = findViewById<RecyclerView>(R.id.rv_micseat_dec_total)!!
        totalRecyclerView.setLayoutManager(totalLayoutManager)

        // Loads the next page of the full list only when scrolling settles after a downward move
        // with the last item visible. Example: with 12 items, a last visible position of 11 is at
        // least 12 - 1, so getTotalDecNext runs. isScrollDown holds the sign of the latest dy, so
        // an upward or zero last move blocks the load.
        totalRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var isScrollDown=false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isScrollDown) {
                    if(totalLayoutManager.findLastVisibleItemPosition() >= totalLayoutManager.itemCount - 1)
                        mP.getTotalDecNext()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isScrollDown=dy>0
            }
        })

        //初始化保存按钮
        val btnSave = findViewById<Button>(R.id.btn_micseat_dec_save)!!
        // Sends the old and new aid, with 0 for an empty decoration. The save goes through only
        // when there is no owned-list adapter or an owned item is selected, so a selection in the
        // full list never saves.
        btnSave.setOnClickListener{
            if (mAcquireAdapter == null || mAcquireAdapter!!.selectedPosition != -1)
                mP.saveMyDec(if (mUsingDec.isEmpty) 0 else mUsingDec.aid, if (mNewDec.isEmpty) 0 else mNewDec.aid, mRoomId)
        }

        findViewById<MicSeatDecTopBar>(R.id.topbar_micseatdec)!!.setShowConnectionEnabled(true)

        findViewById<MicSeatDecTopBar>(R.id.topbar_micseatdec)!!.getBackBtn().setOnClickListener( object : View.OnClickListener{
            override fun onClick(v: View?) {
                back()
            }
        })
    }

    /**
     * Both fields are set before setAcquireDec, because the adapter's init looks up mUsingDec to
     * preselect it. The adapter is built before updateMyDecView so its selectedPosition can choose
     * the remaining-time text. Save stays disabled until a different owned item is picked.
     */
    override fun onGetUsingAndAcquireSuccess(usingAf: AFInfo, acquiredAf: MutableList<AFInfo>) {
        //显示已获得装扮标题
        val acquireTitle = findViewById<TextView>(R.id.tv_micseat_dec_acquire)!!
        acquireTitle.setVisibility(View.VISIBLE)

        mUsingDec = usingAf
        mNewDec = mUsingDec

        setAcquireDec(acquiredAf)

        //显示保存按钮
        val flSave = findViewById<FrameLayout>(R.id.frame_micseat_dec_save)!!
        flSave.setVisibility(View.VISIBLE)
        val btnSave = findViewById<Button>(R.id.btn_micseat_dec_save)!!
        btnSave.setText("保存装扮")
        btnSave.setEnabled(false)

        updateMyDecView(usingAf)

        //report
        MicSeatDecReport.report(1, acquiredAf.size, mUsingDec.name, mHasRedPoint)
    }

    /**
     * On failure only the owned area switches to its empty view; the save frame stays hidden.
     */
    override fun onGetUsingAndAcquireFail(rescode: Int) {
        //显示已获得装扮标题
        val acquireTitle = findViewById<TextView>(R.id.tv_micseat_dec_acquire)!!
        acquireTitle.setVisibility(View.VISIBLE)
        //显示已获得装扮空白区
        (findViewById<FrameLayout>(R.id.ll_micseat_dec_acquire_empty)!!).setVisibility(View.VISIBLE)
        (findViewById<RecyclerView>(R.id.rv_micseat_dec_acquire)!!).setVisibility(View.INVISIBLE)
    }

    /**
     * The adapter is built only on the first non-empty call and is reused after that. It is
     * attached to the RecyclerView on every such call.
     */
    private fun setAcquireDec(list: MutableList<AFInfo>) {
        //已获得装扮列表不为空，则显示已获得装扮区
        if (!list.isEmpty()) {
            // The empty AFInfo put at index 0 is the "no decoration" choice. It is added to a new
            // list, so the caller's list and the acquiredAf.size reported in
            // onGetUsingAndAcquireSuccess count only the owned items.
            val itemList = (listOf(AFInfo()) + list).map { DecItem(it, false) } // 第一项作为无装扮选项
            if (mAcquireAdapter == null)
                mAcquireAdapter = AcquireDecAdapter(itemList)
            (findViewById<RecyclerView>(R.id.rv_micseat_dec_acquire)!!).adapter = mAcquireAdapter
            (findViewById<FrameLayout>(R.id.ll_micseat_dec_acquire_empty)!!).setVisibility(View.INVISIBLE)
            (findViewById<RecyclerView>(R.id.rv_micseat_dec_acquire)!!).setVisibility(View.VISIBLE)
        }
        //否则显示空白区
        else {
            (findViewById<FrameLayout>(R.id.ll_micseat_dec_acquire_empty)!!).setVisibility(View.VISIBLE)
            (findViewById<RecyclerView>(R.id.rv_micseat_dec_acquire)!!).setVisibility(View.INVISIBLE)
        }
    }

    /**
     * Fills the preview panel for a decoration. An empty one hides both previews and shows
     * placeholder text. A static type shows an image. Any other type is parsed as SVGA from its
     * URL and shown when parsing finishes.
     */
    private fun updateMyDecView(dec: AFInfo) {
        //没有装扮时的显示
        if (dec.isEmpty) {
            val previewImg = findViewById<SquareNetworkImageView>(R.id.iv_micseat_dec_using_static)!!
            previewImg.setVisibility(View.INVISIBLE)

            val previewSvga = findViewById<SVGAImageView>(R.id.svga_micseat_dec_using_dynamic)!!
            previewSvga.setVisibility(View.INVISIBLE)

            val previewName = findViewById<TextView>(R.id.tv_micseat_dec_using_name)!!
            previewName.setText("当前装扮")

            val previewTitle = findViewById<TextView>(R.id.tv_micseat_dec_using_title)!!
            previewTitle.setVisibility(View.GONE)

            val previewDesc = findViewById<TextView>(R.id.tv_micseat_dec_using_desc)!!
            previewDesc.setText("暂无装扮")
        }
        else {
            // Only TYPE_STATISTIC is drawn as a plain image; every other type takes the SVGA path.
            if (dec.type == AFInfo.TYPE_STATISTIC) {
                (findViewById<SquareNetworkImageView>(R.id.iv_micseat_dec_using_static)!!).setVisibility(View.VISIBLE)
                (findViewById<SVGAImageView>(R.id.svga_micseat_dec_using_dynamic)!!).setVisibility(View.INVISIBLE)
                (findViewById<SquareNetworkImageView>(R.id.iv_micseat_dec_using_static)!!).setImageUrl(dec.imgurl)
            } else {
                (findViewById<SquareNetworkImageView>(R.id.iv_micseat_dec_using_static)!!).setVisibility(View.INVISIBLE)
                (findViewById<SVGAImageView>(R.id.svga_micseat_dec_using_dynamic)!!).setVisibility(View.INVISIBLE)
                // The URL constructor throws MalformedURLException for a bad string. That is
                // caught and logged, so the animated preview simply stays hidden.
                try {
                    val parser = SVGAParser(AppContext.getContext())
                    parser.parse(URL(dec.imgurl), object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            // Parsing is asynchronous. If the user has picked another decoration
                            // before it completes, the result is dropped so it cannot overwrite
                            // the newer preview.
                            if (mNewDec != dec) return
                            val dynamicSvga = findViewById<SVGAImageView>(R.id.svga_micseat_dec_using_dynamic)!!
                            dynamicSvga.setVisibility(View.VISIBLE)
                            dynamicSvga.setVideoItem(videoItem)
                            dynamicSvga.startAnimation()
                        }

                        override fun onError() {
                            Logger.error(TAG, "parse svga failed: " + dec.imgurl)
                        }
                    })
                } catch (e: MalformedURLException) {
                    Logger.error(TAG, e.toString())
                }

            }
            //名称若超过6个字，显示...
            var showName = dec.name
            // Example: an 8-character name "ABCDEFGH" becomes "ABCDEF..."; names of 6 or fewer
            // characters are shown whole.
            if(dec.name.length>6)
                showName = dec.name.substring(0,6)+"..."

            (findViewById<TextView>(R.id.tv_micseat_dec_using_name)!!).setText(showName)

            // An owned selection shows the remaining time with no title, and a full-list selection
            // shows the title and description. With neither selected, the title and description
            // keep their earlier contents.
            if (mAcquireAdapter != null && mAcquireAdapter!!.selectedPosition != -1) {
                (findViewById<TextView>(R.id.tv_micseat_dec_using_title)!!).setVisibility(View.GONE)
                (findViewById<TextView>(R.id.tv_micseat_dec_using_desc)!!).setText(dec.remainingTime)
            } else if (mTotalAdapter != null && mTotalAdapter!!.selectedPosition != -1) {
                (findViewById<TextView>(R.id.tv_micseat_dec_using_title)!!).setVisibility(View.VISIBLE)
                (findViewById<TextView>(R.id.tv_micseat_dec_using_title)!!).setText(dec.title)
                (findViewById<TextView>(R.id.tv_micseat_dec_using_desc)!!).setText(dec.description)
            }
        }
        (findViewById<TextView>(R.id.tv_micseat_dec_using_name)!!).setVisibility(View.VISIBLE)
        (findViewById<TextView>(R.id.tv_micseat_dec_using_desc)!!).setVisibility(View.VISIBLE)
    }

    /**
     * A first page replaces the full-list adapter, and later pages are appended. An empty later
     * page changes nothing. If the first page was empty, no adapter exists and the ?. calls drop
     * later pages.
     */
    override fun onGetTotalDecSuccess(isFirst: Boolean, afList: List<AFInfo>) {
        //显示总列表标题
        val totalTitle = findViewById<TextView>(R.id.tv_micseat_dec_total)!!
        totalTitle.setVisibility(View.VISIBLE)

        // 首次获取列表
        if (isFirst) {
            // 总列表为空，显示空状态
            if (afList.isEmpty()) {
                findViewById<LinearLayout>(R.id.ll_micseat_dec_total_empty)!!.visibility = View.VISIBLE
                (findViewById<RecyclerView>(R.id.rv_micseat_dec_total)!!).setVisibility(View.INVISIBLE)
            }
            //总列表不为空，显示列表
            else {
                findViewById<LinearLayout>(R.id.ll_micseat_dec_total_empty)!!.visibility = View.INVISIBLE
                (findViewById<RecyclerView>(R.id.rv_micseat_dec_total)!!).setVisibility(View.VISIBLE)
                val itemList = afList.map { DecItem(it, false) }
                mTotalAdapter = TotalDecAdapter(itemList.toMutableList())
                (findViewById<RecyclerView>(R.id.rv_micseat_dec_total)!!).adapter = mTotalAdapter
            }
        }

        // 加载更多，追加到列表末尾
        else if (afList.isNotEmpty()) {
            // The count is read before add so the inserted range starts at the old end. Example: 9
            // items plus 6 new notifies insertion at 9 with count 6.
            val oldCount = mTotalAdapter?.itemCount ?: 0
            val itemList = afList.map { DecItem(it, false) }
            mTotalAdapter?.add(itemList)
            mTotalAdapter?.notifyItemRangeInserted(oldCount, itemList.size)
        }
    }

    /**
     * A failed later page leaves the list as it is; only a failed first page shows the empty view.
     */
    override fun onGetTotalDecFail(isFirst: Boolean, errorCode: Int) {
        //显示总列表标题
        val totalTitle = findViewById<TextView>(R.id.tv_micseat_dec_total)!!
        totalTitle.setVisibility(View.VISIBLE)

        // 首次获取列表
        if (isFirst) {
            //显示空状态
            findViewById<LinearLayout>(R.id.ll_micseat_dec_total_empty)!!.visibility = View.VISIBLE
            (findViewById<RecyclerView>(R.id.rv_micseat_dec_total)!!).setVisibility(View.INVISIBLE)
        }
    }

    override fun onSaveUsingDecFail(errorCode: Int) {
        // Error codes 8 and 9 get the expired-frame message, and every other code gets the generic
        // retry message.
        if (errorCode == 8 || errorCode == 9) {
            ToastUtils.show("麦位框已过期，请退出页面重试")
        } else {
            ToastUtils.show("出错啦，请重试")
        }
        Log2.error(TAG, "onSaveUsingDecFail errorCode=$errorCode")
    }

    //保存装扮results返回，恢复页面
    override fun onSaveUsingDecSuccess(oldDecId: Int, newDecId: Int, uaf: List<AFInfo>) {
        // The new saved decoration is looked up by aid in the returned list, and associateBy keeps
        // the last entry for a duplicate aid. An id not found, such as 0 for none, gives an empty
        // AFInfo. Setting mNewDec to the same value lets back() close without asking.
        val afMap = uaf.associateBy { it.aid }
        mUsingDec = afMap[newDecId] ?: AFInfo()
        mNewDec = mUsingDec
        (findViewById<TextView>(R.id.tv_micseat_dec_using_previewing)!!).setText("使用中")
        //设置保存装扮按钮不可点击
        (findViewById<Button>(R.id.btn_micseat_dec_save)!!).setEnabled(false)
        ToastUtils.show("装扮已保存")
    }

    /**
     * Called from item clicks after both adapters have updated their selectedPosition, so the
     * checks below and in updateMyDecView see the new selection.
     */
    private fun setNewDec(itm: DecItem) {
        mNewDec = itm.dec
        updateMyDecView(itm.dec)
        (findViewById<TextView>(R.id.tv_micseat_dec_using_previewing)!!).setVisibility(View.VISIBLE)
        // A selection in the total list only previews, so save stays disabled and the button shows
        // how to obtain the item. This branch is not taken while there is no total adapter.
        if (mTotalAdapter != null && mTotalAdapter!!.selectedPosition != -1) {
            (findViewById<TextView>(R.id.tv_micseat_dec_using_previewing)!!).setText("预览中")
            (findViewById<Button>(R.id.btn_micseat_dec_save)!!).setText("参与活动即可获得！")
            (findViewById<Button>(R.id.btn_micseat_dec_save)!!).setEnabled(false)
            return
        }
        // Picking the already saved decoration again disables save, since there is nothing to
        // change.
        if (itm.dec == mUsingDec) {
            (findViewById<TextView>(R.id.tv_micseat_dec_using_previewing)!!).setText("使用中")
            (findViewById<Button>(R.id.btn_micseat_dec_save)!!).setText("保存装扮")
            (findViewById<Button>(R.id.btn_micseat_dec_save)!!).setEnabled(false)
        } else {
            (findViewById<TextView>(R.id.tv_micseat_dec_using_previewing)!!).setText("预览中")
            (findViewById<Button>(R.id.btn_micseat_dec_save)!!).setText("保存装扮")
            (findViewById<Button>(R.id.btn_micseat_dec_save)!!).setEnabled(true)
        }
    }

    //根据位置获取4种麦位头像之一的资源名
    fun getAvatarResourceName(position:Int):String{
        // Gives one of four default icon names. Example: position 6 yields
        // "micseat_default_icon_2". The owned list passes position - 1 so its first real item gets
        // icon 0.
        var number=position%4
        return "micseat_default_icon_"+number
    }

    /**
     * Shows the info message with a single OK button that only dismisses the dialog.
     */
    fun showInfoDialog() {
        showAlert(0, ResourceUtils.getString(R.string.micseatdec_info_msg), R.string.micseatdec_ok, DialogInterface.OnClickListener { dialog, _ ->
            dialog?.dismiss()
        })
    }

    /**
     * Report 2 is sent when the dialog opens. The negative button discards the change and closes
     * the page, with report 3. The positive button saves the previewed decoration the same way the
     * save button does, with report 4.
     */
    fun showConfirmDialog() {

        showAlert(0, R.string.micseatdec_confirm_msg, R.string.micseatdec_use, R.string.micseatdec_donotuse, object : DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog?.dismiss()
                    finish()
                    //report
                    MicSeatDecReport.report(3)
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    mP.saveMyDec(if (mUsingDec.isEmpty) 0 else mUsingDec.aid, if (mNewDec.isEmpty) 0 else mNewDec.aid, mRoomId)
                    //report
                    MicSeatDecReport.report(4)
                }
            }
        }, null)

        //report
        MicSeatDecReport.report(2)
    }

    override fun onBackPressed() {
        back()
    }

    /**
     * Checks in order: no change closes at once, then no owned list closes, then a full-list
     * selection closes, since full-list picks are only previews. Only a changed owned selection
     * asks for confirmation.
     */
    fun back() {
        //当前装扮与新选装扮一致，直接关闭页面
        if (mUsingDec == mNewDec) {
            finish()
            return
        }

        //已获取列表为空
        if (mAcquireAdapter == null || mAcquireAdapter?.getItemCount() == 0) {
            //关闭页面
            finish()
            return
        }

        //已获取列表不为空
        // 从总列表退出，默认为不做更改
        if (mTotalAdapter != null && mTotalAdapter?.selectedPosition != -1) {
            finish()
            return
        }
        // 从已获得tab退出
        if (mAcquireAdapter != null && mAcquireAdapter?.selectedPosition != -1) {
            showConfirmDialog()
        }
    }

    /**
     * Owned-list adapter whose position 0 is the no-decoration entry. selectedPosition is -1 for
     * no selection.
     */
    inner class AcquireDecAdapter(var items: List<DecItem>) : RecyclerView.Adapter<AcquireDecViewHolder>() {
        var selectedPosition = -1

        /**
         * Preselects the entry equal to the saved decoration and marks the preview as in use. This
         * is why mUsingDec must be set before the adapter is built.
         */
        init {
            val index = items.indexOfFirst { it.dec == mUsingDec }

            if(index!= -1) {
                selectedPosition = index
                (findViewById<TextView>(R.id.tv_micseat_dec_using_previewing)!!).setVisibility(View.VISIBLE)
                (findViewById<TextView>(R.id.tv_micseat_dec_using_previewing)!!).setText("使用中")
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AcquireDecViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_layout_micseatdec_acquire, parent, false)
            return AcquireDecViewHolder(view)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: AcquireDecViewHolder, position: Int) {
            //第一项为无装扮
            if (position == 0){
                holder.avatar.setBackgroundResource(R.drawable.micseat_default_icon_none)

                holder.cover.setVisibility(View.INVISIBLE)

                holder.name.setText("无装扮")

                holder.time.setVisibility(View.INVISIBLE)
            }
            else {
                // getIdentifier turns the icon name into a drawable id within the app package.
                holder.avatar.setBackgroundResource(AppContext.getContext().getResources().getIdentifier(getAvatarResourceName(position-1),"drawable", AppContext.getContext().getPackageName()))

                holder.cover.setVisibility(View.VISIBLE)
                holder.cover.setImageUrl(items[position].dec.cover)

                holder.name.setText(items[position].dec.name)

                holder.time.setVisibility(View.VISIBLE)
                holder.time.setText(items[position].dec.remainingTime)
            }
            //列表中包含当前使用中的装扮时，设置为已选中状态

            holder.itemView.isSelected = position == selectedPosition
            // Repaints the old and new rows, clears the full-list selection, then previews the
            // item. Clearing comes first so setNewDec sees no full-list selection and can enable
            // save.
            holder.itemView.setOnClickListener {
                if (selectedPosition != position) {
                    val last = selectedPosition
                    selectedPosition = position
                    if (last != -1) {
                        notifyItemChanged(last)
                    }
                    notifyItemChanged(position)
                    mTotalAdapter?.unselect()
                    setNewDec(items[position])
                }
            }
        }

        /**
         * Clears the highlight when the other list takes the selection; it repaints only if
         * something was selected.
         */
        fun unselect() {
            val last = selectedPosition
            selectedPosition = -1
            if (last != -1) {
                notifyItemChanged(last)
            }
        }
    }

    //已获得列表中各个item
    class AcquireDecViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once per holder, and !! throws if the item layout lacks that
         * view.
         */
        val avatar = itemView.findViewById<ImageView>(R.id.avatar_micseat_dec_item_avatar)!!
        val cover = itemView.findViewById<SquareNetworkImageView>(R.id.iv_micseat_dec_item_cover)!!
        val name = itemView.findViewById<TextView>(R.id.tv_micseat_dec_item_name)!!
        val time = itemView.findViewById<TextView>(R.id.tv_micseat_dec_item_time)!!
    }

    //总列表的adapter
    inner class TotalDecAdapter(var items: MutableList<DecItem>) : RecyclerView.Adapter<TotalDecViewHolder>() {
        /**
         * -1 means nothing in the full list is selected; back(), setNewDec and updateMyDecView
         * branch on this value.
         */
        var selectedPosition = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TotalDecViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_layout_micseatdec_total, parent, false)
            return TotalDecViewHolder(view)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: TotalDecViewHolder, position: Int) {
            // Unlike the owned list, the full list has no leading entry, so the raw position picks
            // the icon.
            holder.avatar.setBackgroundResource(AppContext.getContext().getResources().getIdentifier(getAvatarResourceName(position),"drawable", AppContext.getContext().getPackageName()))

            holder.cover.setImageUrl(items[position].dec.cover)

            holder.name.setText(items[position].dec.name)

            //列表中包含当前使用或预览的麦位框时，设置为已选中状态（带选中框）
            holder.itemView.isSelected = position == selectedPosition
            // Clears the owned-list selection before previewing, so setNewDec takes the
            // preview-only branch and updateMyDecView shows title and description.
            holder.itemView.setOnClickListener {
                if (selectedPosition != position) {
                    val last = selectedPosition
                    selectedPosition = position
                    if (last != -1) {
                        notifyItemChanged(last)
                    }
                    notifyItemChanged(position)
                    mAcquireAdapter?.unselect()
                    setNewDec(items[position])
                }
            }
        }

        fun unselect() {
            val last = selectedPosition
            selectedPosition = -1
            if (last != -1) {
                notifyItemChanged(last)
            }
        }

        /**
         * Only appends to the backing list; the caller must send the insert notification itself,
         * as onGetTotalDecSuccess does.
         */
        fun add(items: List<DecItem>) {
            this.items.addAll(items)
        }
    }

    //总列表中各个item
    class TotalDecViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once per holder, and !! throws if the item layout lacks that
         * view.
         */
        val avatar = itemView.findViewById<ImageView>(R.id.iv_micseat_dec_total_item_avatar)!!
        val cover = itemView.findViewById<SquareNetworkImageView>(R.id.avatar_micseat_dec_total_item_cover)!!
        val name = itemView.findViewById<TextView>(R.id.tv_micseat_dec_total_name)!!
    }

    /**
     * Pairs a decoration with a flag. The highlight the adapters draw comes from their
     * selectedPosition.
     */
    inner class DecItem(val dec: AFInfo, var selected: Boolean)

    companion object {

        const val TAG = "MicSeatDecActivity"

        /**
         * Read in initData with getLongExtra, so the caller must put a Long; any other type falls
         * back to 0.
         */
        const val EXTRA_ROOMID = "ROOMID"
        /**
         * Read with getBooleanExtra, defaulting to false when absent, and passed on to report
         * event 1.
         */
        const val EXTRA_HAS_REDPOINT = "HAS_REDPOINT"
    }
}
