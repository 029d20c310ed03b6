/*
 * Plays full-screen room effects one at a time: high-value gift animations (SVGA or MP4), gift
 * rain with a reward banner, room level-change popups and limited-gift effects, plus an MVP page
 * for snatch-gift pushes. Gift, level and yuanbao callbacks from GiftPushController and
 * FullScreenEffectController wrap each event in a FullScreenAnimTask and add it to effectQueue.
 * The queue runs each task, and the task reports back through onAnimSuccess or onAnimFail. Views
 * are looked up in onCreateView, listeners and the RainManager are set up in onViewCreated, and
 * onDestroy undoes that registration and destroys the queue.
 */
package com.yy.huanju.component.gift.fullScreenEffect

import android.graphics.Color
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.huanju.MyApplication
import com.yy.huanju.PushUICallBack
import com.yy.huanju.R
import com.yy.huanju.chatroom.ChatroomGiftItem
import com.yy.huanju.chatroom.ChatroomGiftModel
import com.yy.huanju.chatroom.ConfigCacheInRoom
import com.yy.huanju.chatroom.view.FullScreenInRoomSVGAView
import com.yy.huanju.chatroom.view.FullScreenInRoomVideoView
import com.yy.huanju.chatroom.view.LegendView
import com.yy.huanju.commonModel.StringUtil
import com.yy.huanju.commonModel.cache.UserInfoUtil
import com.yy.huanju.component.bus.ComponentBusEvent
import com.yy.huanju.component.gift.GiftPushController
import com.yy.huanju.component.gift.IHighGiftRevListener
import com.yy.huanju.component.gift.fullScreenEffect.model.FullScreenAnimTask
import com.yy.huanju.component.gift.fullScreenEffect.model.FullScreenEffectController
import com.yy.huanju.component.gift.global.RoomAnimQueue
import com.yy.huanju.component.wrapper.IActivityServiceWrapper
import com.yy.huanju.contacts.SimpleContactStruct
import com.yy.huanju.daoju.MvpInfo
import com.yy.huanju.daoju.RainManager
import com.yy.huanju.daoju.YuanBaoGiftEntity
import com.yy.huanju.gift.LocalGiftManager
import com.yy.huanju.image.YYAvatar
import com.yy.huanju.util.Log
import com.yy.huanju.utils.collections.TimeLimitTask
import com.yy.huanju.utils.collections.TimeLimitTaskQueue
import com.yy.sdk.protocol.gift.PCS_RoomLevelChangeNotification
import com.yy.sdk.protocol.gift.PCS_RoomLimitedGiftNotification
import com.yy.sdk.protocol.yuanbao.PCS_SnatchGiftMvpNotification

import java.net.URL
import java.util.HashMap

import sg.bigo.common.AppContext
import sg.bigo.common.RunUtils
import sg.bigo.core.component.AbstractComponent
import sg.bigo.core.component.ComponentHost
import sg.bigo.core.component.registry.MutableRegistry
import sg.bigo.core.mvp.presenter.Presenter
import sg.bigo.sdk.blivestat.BLiveStatSdk
import sg.bigo.sdk.network.ipc.ProtoSourceHelper

/**
 * mRoomId is compared against room_id on MVP pushes so that other rooms' notifications are
 * dropped. The class is registered as a listener with both controllers in onViewCreated and
 * removed in onDestroy.
 */
class FullScreenGiftComponent(host: ComponentHost<*>, var mRoomId: Long) : AbstractComponent<Presenter, ComponentBusEvent, IActivityServiceWrapper>(host), IHighGiftRevListener, IFullScreenGiftComponent, FullScreenEffectController.OnFullScreenListener {
    /**
     * Nullable because findViewById may return null. The playback paths dereference this with !!,
     * so they assume the layout contains it, while onEvent checks for null.
     */
    private var mHighGiftMP4View: FullScreenInRoomVideoView? = null
    private var mHighGiftSVGAView: FullScreenInRoomSVGAView? = null
    /**
     * Stays null until the first MVP push inflates the ViewStub. After that the same inflated view
     * is reused and only its visibility is toggled.
     */
    private var mMvpPage: View? = null
    /**
     * The lateinit views are assigned in onCreateView. Reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRainAnimateCon: ViewGroup
    internal lateinit var mRainRewardInfoView: RelativeLayout
    private lateinit var mRainRewardInfoTextView: TextView
    /**
     * Assigned in onViewCreated, so onPause or any rain effect running before that would throw on
     * access.
     */
    private lateinit var mRainManager: RainManager
    /**
     * Every full-screen effect in this component is queued here, bounded by
     * MAX_SIZE_FULL_SCREEN_GIFT (600). It is built in the property initializer, so it uses
     * mActivityServiceWrapper as it is at construction time.
     */
    internal var effectQueue = RoomAnimQueue(mActivityServiceWrapper, TimeLimitTaskQueue<TimeLimitTask>(MAX_SIZE_FULL_SCREEN_GIFT))

    override fun onCreateView() {
        mHighGiftSVGAView = mActivityServiceWrapper.findViewById(R.id.v_high_gift_svga)
        mHighGiftMP4View = mActivityServiceWrapper.findViewById(R.id.v_high_gift_mp4)
        mRainAnimateCon = mActivityServiceWrapper.findViewById<ViewGroup>(R.id.rain_animate_con)
        mRainRewardInfoView = mActivityServiceWrapper.findViewById<RelativeLayout>(R.id.relative_rain_reward)
        mRainRewardInfoTextView = mActivityServiceWrapper.findViewById<TextView>(R.id.tv_rain_reward)
    }

    /**
     * Must follow onCreateView, because RainManager is handed mRainAnimateCon, which is only set
     * there.
     */
    override fun onViewCreated() {
        mRainManager = RainManager(mActivityServiceWrapper.context, mRainAnimateCon)
        GiftPushController.addListener(this)
        FullScreenEffectController.getInstance().addListener(this)
        // registerPush is static; getInstance() is still called beforehand
        ProtoSourceHelper.getInstance()
        // The same callback instance is passed to unregisterPush in onDestroy, so the field must
        // not be replaced.
        ProtoSourceHelper.registerPush(mSnatchGiftMvpNotify)
    }

    /**
     * Only the rain animation is paused; high-gift SVGA and MP4 playback are left running.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        mRainManager.pauseSVGA()
    }

    /**
     * Mirrors onViewCreated by removing both listeners and the push callback, then destroys the
     * queue so no further task runs.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        GiftPushController.removeListener(this)
        FullScreenEffectController.getInstance().removeListener(this)
        ProtoSourceHelper.getInstance()
        ProtoSourceHelper.unregisterPush(mSnatchGiftMvpNotify)
        this.effectQueue.destroy()
    }

    /**
     * The rain effect is not started here; it waits in the queue until YuanBaoEffect.run is
     * called.
     */
    override fun onYuanBaoGiftRev(yuanBaoGiftEntity: YuanBaoGiftEntity) {
        val yuanBaoEffect = YuanBaoEffect(yuanBaoGiftEntity)
        this.effectQueue.add(yuanBaoEffect)
    }

    override fun onRoomLevelChange(levelChangeNotify: PCS_RoomLevelChangeNotification) {
        val levelChangeEffect = LevelChangeEffect(levelChangeNotify)
        this.effectQueue.add(levelChangeEffect)
    }

    /**
     * The task holds giftModel and only calls showHighGift when the queue reaches it. The first
     * constructor argument is passed through as given.
     */
    override fun onHighGiftRev(giftModel: ChatroomGiftModel) {
        this.effectQueue.add(object : FullScreenAnimTask(5, giftModel) {
            override fun run() {
                showHighGift(giftModel)
            }
        })
    }

    /**
     * This task runs the caller's Runnable and does not itself report success or failure to
     * effectQueue.
     */
    override fun limitedGiftSuccess(gift: PCS_RoomLimitedGiftNotification, runnable: Runnable) {
        this.effectQueue.add(object : FullScreenAnimTask(11, gift) {
            override fun run() {
                runnable.run()
            }
        })
    }

    /**
     * The caller supplies the complete task, which is queued unchanged.
     */
    override fun onPreciousGift(giftModel: ChatroomGiftItem, callback: FullScreenAnimTask) {
        this.effectQueue.add(callback)
    }

    /**
     * Reports the current effect as successful, so the queue moves on without waiting for the
     * animation.
     */
    override fun skip() {
        this.effectQueue.onAnimSuccess()
    }

    /**
     * Unlike YuanBaoEffect, this starts the rain directly without first passing through
     * effectQueue. Its outcome is still reported to effectQueue by queueFullSvga's callback.
     */
    override fun onLimitedFullEffect(yuanBaoGiftEntity: YuanBaoGiftEntity) {
        queueFullSvga(yuanBaoGiftEntity)
    }

    /**
     * Shared by YuanBaoEffect and onLimitedFullEffect. RainManager calls onStop with the totals
     * when the rain ends, or onError if it cannot play.
     */
    private fun queueFullSvga(yuanBaoGiftEntity: YuanBaoGiftEntity) {
        this.mRainManager.queue(yuanBaoGiftEntity, object : RainManager.OnStopCallback {
            override fun onStop(coin: Int, yuanbao: Int, diamond: Int) {
                // With a non-zero orderId the reward banner is shown, and it reports success only
                // after its own animations end. With orderId 0 the effect is reported as failed
                // with code 3.
                if (yuanBaoGiftEntity.orderId != 0) {
                    // onStop supplies (coin, yuanbao, diamond), but the banner takes (diamond,
                    // coin, yuanbao), so the arguments are reordered by name here.
                    showRainRewardViewAnimation(diamond, coin, yuanbao)
                } else {
                    effectQueue.onAnimFail(3)
                }
            }

            override fun onError() {
                effectQueue.onAnimFail(2)
            }
        })
    }


    /**
     * Resolves the gift's display name from LocalGiftManager and fails with 1 if the type id is
     * unknown. It fails with 3 if the activity is not running. An empty mp4Url selects SVGA
     * playback of aniUrl; otherwise MP4 is played. Both banners carry the same sender, receiver,
     * gift name and count.
     */
    private fun showHighGift(pcsGift: com.yy.huanju.chatroom.ChatroomGiftModel) {
        val giftInfo = LocalGiftManager.getInstance().indexGiftAndCar(pcsGift.giftTypeId)
        if (giftInfo == null) {
            effectQueue.onAnimFail(1)
            return
        }
        val giftName = giftInfo.mName
        if (!mActivityServiceWrapper.isRunning) {
            effectQueue.onAnimFail(3)
            return
        }
        if (TextUtils.isEmpty(pcsGift.mp4Url)) {
            startHighGiftSVGA(pcsGift.aniUrl, makeHighGiftSvgaBanner(pcsGift.fromNickName, pcsGift.toNickName, giftName, pcsGift.giftCount))
        } else {
            startHighGiftMP4(pcsGift.mp4Url, makeHighGiftMP4Banner(pcsGift.fromNickName, pcsGift.toNickName, giftName, pcsGift.giftCount))
        }
    }

    private fun startHighGiftMP4(mp4Url: String, banner: String) {
        // Already non-empty when reached from showHighGift; this guard covers any other caller.
        if (TextUtils.isEmpty(mp4Url)) {
            Log.w(TAG, "showFullScreenVideo: url null")
            effectQueue.onAnimFail(1)
            return
        }
        // The callback is the only way this task finishes: onAnimFinish reports success and
        // onLoadFailure reports failure 2. Each outcome is also sent to the stats SDK tagged type
        // "mp4".
        mHighGiftMP4View!!.start(mp4Url, banner, object : FullScreenInRoomVideoView.AnimCallback {
            override fun onAnimFinish() {
                effectQueue.onAnimSuccess()
                val reportMap = HashMap<String, String>()
                reportMap["type"] = "mp4"
                reportMap["result"] = "success"
                BLiveStatSdk.getInstance().reportEvent("05011001", reportMap)
            }

            override fun onLoadFailure() {
                Log.w(TAG, "showFullScreenVideo: onLoadFailure")
                effectQueue.onAnimFail(2)
                val reportMap = HashMap<String, String>()
                reportMap["type"] = "mp4"
                reportMap["result"] = "fail"
                BLiveStatSdk.getInstance().reportEvent("05011001", reportMap)
            }
        })
    }

    /**
     * The callback is installed before parsing, so the finished event of this single loop
     * (setLoops(1)) reports success. A null or malformed url makes URL() throw, and the catch
     * reports failure 2. Parse errors also report failure 2, so each path ends the queued task
     * once.
     */
    private fun startHighGiftSVGA(url: String?, dynamicItem: SVGADynamicEntity) {
        mHighGiftSVGAView!!.setCallback(object : SVGACallback {
            override fun onFinished() {
                effectQueue.onAnimSuccess()
                // Clearing the drawable and hiding the view leaves the SVGA view empty for the
                // next high gift.
                mHighGiftSVGAView!!.setImageDrawable(null)
                mHighGiftSVGAView!!.setVisibility(View.GONE)
            }

            override fun onPause() {
            }

            override fun onRepeat() {
            }

            override fun onStep(i: Int, v: Double) {
            }

        })
        mHighGiftSVGAView!!.setLoops(1)
        val parser = SVGAParser(MyApplication.getContext())
        try {
            parser.parse(URL(url), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // The view calls are posted to the UI thread, because the parse completion
                    // callback is not assumed to arrive on it. The success stat is sent once
                    // playback starts, not when it finishes.
                    RunUtils.runOnUiThread(Runnable {
                        mHighGiftSVGAView!!.setVisibility(View.VISIBLE)
                        val drawable = SVGADrawable(videoItem, dynamicItem)
                        mHighGiftSVGAView!!.setImageDrawable(drawable)
                        mHighGiftSVGAView!!.startAnimation()
                        val dataLoadReportMap = HashMap<String, String>()
                        dataLoadReportMap["type"] = "svga"
                        dataLoadReportMap["result"] = "success"
                        BLiveStatSdk.getInstance().reportEvent("05011001", dataLoadReportMap)
                    })
                }

                override fun onError() {
                    effectQueue.onAnimFail(2)
                    val reportMap = HashMap<String, String>()
                    reportMap["type"] = "svga"
                    reportMap["result"] = "fail"
                    BLiveStatSdk.getInstance().reportEvent("05011001", reportMap)
                    Log.e(TAG, "onError: startHighGiftEffectSVGA")
                }
            })
        } catch (e: Exception) {
            effectQueue.onAnimFail(2)
            Log.e(TAG, "startHighGiftEffectSVGA SVGAError!")
        }
    }

    /**
     * The banner text is the getLengthFor4 form of the sender, receiver and gift name joined as
     * "<from> 送给 <to> <gift> x <count>". For example, a count of 3 ends the text with " x 3". The
     * text and a 30-unit, fake-bold, ARGB(255,255,224,164) paint with a black shadow are both
     * stored under the key "banner".
     */
    private fun makeHighGiftSvgaBanner(fromUsername: String?, toUsername: String?, giftName: String?, giftCount: Int): SVGADynamicEntity {
        val banner = StringUtil.getLengthFor4(fromUsername) + " 送给 " + StringUtil.getLengthFor4(toUsername) + " " + StringUtil.getLengthFor4(giftName) + " x " + giftCount
        val dynamicItem = SVGADynamicEntity()
        val textPaint = TextPaint()
        textPaint.setTextSize(30f)
        textPaint.setFakeBoldText(true)
        textPaint.setARGB(255, 255, 224, 164)
        textPaint.setShadowLayer(1f, 0f, 1f, Color.BLACK)
        dynamicItem.k = true
        dynamicItem.c.put("banner", banner)
        dynamicItem.d.put("banner", textPaint)

        return dynamicItem
    }

    /**
     * Builds exactly the same text as makeHighGiftSvgaBanner, so a format change must be made in
     * both.
     */
    private fun makeHighGiftMP4Banner(fromUsername: String?, toUsername: String?, giftName: String?, giftCount: Int): String {
        return (StringUtil.getLengthFor4(fromUsername) + " 送给 " + StringUtil.getLengthFor4(toUsername) + " "
                + StringUtil.getLengthFor4(giftName) + " x " + giftCount)
    }

    /**
     * Lets other components look this one up by IFullScreenGiftComponent until unregisterComponent
     * removes it.
     */
    override fun registerComponent(registry: MutableRegistry) {
        registry.register(IFullScreenGiftComponent::class.java, this)
    }

    override fun unregisterComponent(registry: MutableRegistry) {
        registry.unregister(IFullScreenGiftComponent::class.java)
    }

    override fun onEvent(event: ComponentBusEvent, arg: SparseArray<Any>) {
        when (event) {
            // When other views are added to the room, both effect views are raised again so the
            // animations stay on top. Either view may be missing, hence the null checks.
            ComponentBusEvent.EVENT_CHAT_ROOM_SOME_VIEW_ADDED -> {
                val mHighGiftSVGAView = this.mHighGiftSVGAView
                if (mHighGiftSVGAView != null) {
                    mHighGiftSVGAView.bringToFront()
                }
                val mHighGiftMP4View = this.mHighGiftMP4View
                if (mHighGiftMP4View != null) {
                    mHighGiftMP4View.bringToFront()
                }
            }
            else -> {}
        }
    }

    /**
     * This is the only event subscribed, so onEvent's else branch is not reached for events
     * requested here.
     */
    override fun getEvents(): Array<ComponentBusEvent> {
        return arrayOf(ComponentBusEvent.EVENT_CHAT_ROOM_SOME_VIEW_ADDED)
    }

    /**
     * Forwards an externally signalled completion to the queue so the next effect can start.
     */
    override fun onAnimSuccess() {
        this.effectQueue.onAnimSuccess()
    }

    /**
     * Shows the reward banner with a slide-in animation, then after 3000 ms plays the disappear
     * animation. Only when that ends does it report success and hide the banner, so the queue is
     * held for the full display.
     */
    private fun showRainRewardViewAnimation(diamond: Int, coin: Int, yuanBao: Int) {
        mRainRewardInfoView.setVisibility(View.VISIBLE)
        mRainRewardInfoTextView.setText(handleRainRewardInfo(diamond, coin, yuanBao))
        mRainRewardInfoView.startAnimation(AnimationUtils.loadAnimation(mActivityServiceWrapper.context, R.anim.anim_push_left_in))
        Handler().postDelayed({
            val loadAnimation = AnimationUtils.loadAnimation(mActivityServiceWrapper.context, R.anim.anim_newcoming_disappear)
            mRainRewardInfoView.startAnimation(loadAnimation)
            loadAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    effectQueue.onAnimSuccess()
                    mRainRewardInfoView.setVisibility(View.GONE)
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
        }, 3000)
    }

    /**
     * Builds "label n label n label n " for diamond, coin and yuanbao, colouring each label with
     * rain_reward_info_color and each number with rain_reward_info_num. Positive amounts gain a
     * plus sign, while zero or negative amounts are shown as is. For example, diamond=5, coin=0
     * and yuanbao=-2 give "+5", "0" and "-2".
     */
    private fun handleRainRewardInfo(diamond: Int, coin: Int, yuanbao: Int): CharSequence {
        val spannableStringTitle = SpannableStringBuilder("")
        val diamondLabel: String = mActivityServiceWrapper.context.getString(R.string.diamond)
        val diamondNum: String = if (diamond > 0) "+$diamond" else diamond.toString()
        val coinLabel = mActivityServiceWrapper.context.getString(R.string.coin)
        val coinNum = if (coin > 0) "+$coin" else coin.toString()
        val yuanbaoLabel = mActivityServiceWrapper.context.getString(R.string.yuanbao)
        val yuanbaoNum = if (yuanbao > 0) "+$yuanbao" else yuanbao.toString()
        val labelColor = mActivityServiceWrapper.resources.getColor(R.color.rain_reward_info_color)
        val numColor = mActivityServiceWrapper.resources.getColor(R.color.rain_reward_info_num)
        val diamondInfo = diamondLabel + " " + diamondNum + " "
        val spannableDiamond = SpannableStringBuilder(diamondInfo)
        spannableDiamond.setSpan(ForegroundColorSpan(labelColor), 0, diamondLabel.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        // The number span starts at the first occurrence of the number text in diamondInfo and
        // covers its length, e.g. "+5" gives a span of two characters.
        spannableDiamond.setSpan(ForegroundColorSpan(numColor), diamondInfo.indexOf(diamondNum), diamondInfo.indexOf(diamondNum) + diamondNum.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        val coinInfo = coinLabel + " " + coinNum + " "
        val spannableCoin = SpannableStringBuilder(coinInfo)
        spannableCoin.setSpan(ForegroundColorSpan(labelColor), 0, coinLabel.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableCoin.setSpan(ForegroundColorSpan(numColor), coinInfo.indexOf(coinNum), coinInfo.indexOf(coinNum) + coinNum.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        val yuanbaoInfo = yuanbaoLabel + " " + yuanbaoNum + " "
        val spannableYuanbao = SpannableStringBuilder(yuanbaoInfo)
        spannableYuanbao.setSpan(ForegroundColorSpan(labelColor), 0, yuanbaoLabel.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableYuanbao.setSpan(ForegroundColorSpan(numColor), yuanbaoInfo.indexOf(yuanbaoNum), yuanbaoInfo.indexOf(yuanbaoNum) + yuanbaoNum.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableStringTitle.append(spannableDiamond)
        spannableStringTitle.append(spannableCoin)
        spannableStringTitle.append(spannableYuanbao)
        return spannableStringTitle
    }

    /**
     * Independent of effectQueue, this shows the MVP page over whatever effect is playing and
     * hides it 3000 ms later. mvpType 2 and 1 choose the boom and lucky artwork and text; any
     * other value leaves the image, message and count text as they were last set.
     */
    private fun showMvpPage(iconUrl:String?, username:String?, mvpType:Int, mvpNum:Int, diamondNum:Int, coinNum:Int, yuanbaoNum:Int) {
        var tmpUsername = username
        if (mMvpPage == null) {
            mMvpPage = mActivityServiceWrapper.findViewById<ViewStub>(R.id.vs_mvp)!!.inflate()
        }

        mMvpPage!!.visibility = View.VISIBLE

        val anim = AnimationUtils.loadAnimation(mActivityServiceWrapper.context, R.anim.anim_mvp_light_rotate)
        val lin = LinearInterpolator()
        // A linear interpolator keeps the light's rotation speed constant instead of easing in and
        // out.
        anim.interpolator = lin
        val mvpLight = mMvpPage!!.findViewById<View>(R.id.mvp_light)!!
        mvpLight.startAnimation(anim)

        val userIcon = mMvpPage!!.findViewById<YYAvatar>(R.id.userIcon)!!
        userIcon.setImageUrl(iconUrl)
        val userNameView = mMvpPage!!.findViewById<TextView>(R.id.username)!!
        userNameView.setText(tmpUsername)

        // mvp type: 2 = boom, 1 = lucky
        val mvpTypeView = mMvpPage!!.findViewById<ImageView>(R.id.mvp_type)!!
        if (mvpType == 2)
            mvpTypeView.setBackgroundResource(R.drawable.mvp_boom)
        else if (mvpType == 1)
            mvpTypeView.setBackgroundResource(R.drawable.mvp_lucky)

        val mvpTypeText = mMvpPage!!.findViewById<TextView>(R.id.mvp_msg)!!
        if (mvpType == 2)
            mvpTypeText.setText(AppContext.getContext().getString(R.string.mvp_king_of_boom))
        else if (mvpType == 1)
            mvpTypeText.setText(AppContext.getContext().getString(R.string.mvp_king_of_luck))

        val mvpNumView = mMvpPage!!.findViewById<TextView>(R.id.mvp_num)!!
        val luckyMvpNum: String = mvpNum.toString()
        val boomMvpNum: String = mvpNum.toString()
        // Type 1 shows "<mvp_lucky_sum> n", and type 2 shows "<mvp_total> n <mvp_boom>". Only the
        // text matching mvpType is applied below.
        var luckyMvpString = AppContext.getContext().getString(R.string.mvp_lucky_sum) + " " + luckyMvpNum
        var boomMvpString = AppContext.getContext().getString(R.string.mvp_total) + " " + boomMvpNum + " " + AppContext.getContext().getString(R.string.mvp_boom)

        if (mvpType == 1) {
            val luckyStr = SpannableStringBuilder(luckyMvpString)
            // AbsoluteSizeSpan(60) sizes the number in pixels, since no dip flag is passed, and
            // the next span colours it with mvp_text_gold.
            luckyStr.setSpan(AbsoluteSizeSpan(60), luckyMvpString.indexOf(luckyMvpNum), luckyMvpString.indexOf(luckyMvpNum) + luckyMvpNum.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            luckyStr.setSpan(ForegroundColorSpan(mActivityServiceWrapper.resources.getColor(R.color.mvp_text_gold)), luckyMvpString.indexOf(luckyMvpNum), luckyMvpString.indexOf(luckyMvpNum) + luckyMvpNum.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            mvpNumView.text = luckyStr
        } else if (mvpType == 2) {
            val boomStr = SpannableStringBuilder(boomMvpString)
            boomStr.setSpan(AbsoluteSizeSpan(60), boomMvpString.indexOf(boomMvpNum), boomMvpString.indexOf(boomMvpNum) + boomMvpNum.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            boomStr.setSpan(ForegroundColorSpan(mActivityServiceWrapper.resources.getColor(R.color.mvp_text_gold)), boomMvpString.indexOf(boomMvpNum), boomMvpString.indexOf(boomMvpNum) + boomMvpNum.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            mvpNumView.text = boomStr
        }

        val diamondView = mMvpPage!!.findViewById<TextView>(R.id.diamond_num)!!
        diamondView.text = diamondNum.toString()

        val coinView = mMvpPage!!.findViewById<TextView>(R.id.coin_num)!!
        coinView.text = coinNum.toString()

        val yuanbaoView = mMvpPage!!.findViewById<TextView>(R.id.yuanbao_num)!!
        yuanbaoView.text = yuanbaoNum.toString()


        // Hiding is scheduled by time alone; nothing waits for the rotation animation.
        Handler().postDelayed({
            hideMvpPage()
        }, 3000)
    }

    /**
     * Does nothing if the page was never inflated or is already hidden.
     */
    private fun hideMvpPage() {
        if (mMvpPage == null) return
        if (mMvpPage!!.visibility == View.VISIBLE) {
            mMvpPage!!.visibility = View.GONE
        }
    }

    /**
     * Drops null pushes and pushes for other rooms. It then loads the profile for the uid from
     * ConfigCacheInRoom.instance().myUid() and copies it with the push's type, total and rewards
     * into an MvpInfo. If the profile lookup fails or returns null, nothing is shown.
     */
    private val mSnatchGiftMvpNotify: PushUICallBack<PCS_SnatchGiftMvpNotification> = object : PushUICallBack<PCS_SnatchGiftMvpNotification>() {
        override fun onPushOnUIThread(pcsRoomPopNotify: PCS_SnatchGiftMvpNotification?) {
            if (pcsRoomPopNotify == null || pcsRoomPopNotify.room_id != mRoomId) return
            UserInfoUtil.getInstance().getUserInfoByUid(ConfigCacheInRoom.instance().myUid(), 0, object : UserInfoUtil.OnGetSingleUserInfoCallback {
                override fun OnGetUserInfo(simpleContactStruct: SimpleContactStruct?) {
                    if (simpleContactStruct == null) return
                    val mvpInfo = MvpInfo()
                    mvpInfo.setIconUrl(simpleContactStruct.headiconUrl)
                    mvpInfo.setUserName(simpleContactStruct.nickname)
                    mvpInfo.setType(pcsRoomPopNotify.mvp_type)
                    mvpInfo.setMvpNum(pcsRoomPopNotify.total)
                    mvpInfo.setDiamondNum(pcsRoomPopNotify.diamond)
                    mvpInfo.setCoinNum(pcsRoomPopNotify.gold)
                    mvpInfo.setYuanbaoNum(pcsRoomPopNotify.yuanbao)
                    // If RainManager has already played the rain for this order_id, the page is
                    // shown at once. Otherwise RainManager is given a callback so the page appears
                    // only after that rain.
                    if (mRainManager.isPlayed(pcsRoomPopNotify.order_id)) {
                        showMvpPage(mvpInfo.IconUrl, mvpInfo.UserName, mvpInfo.type, mvpInfo.mvpNum, mvpInfo.diamondNum, mvpInfo.coinNum, mvpInfo.yuanbaoNum)
                    } else {
                        mRainManager.queueMvp(pcsRoomPopNotify.order_id, RainManager.OnMvpCallBack {
                            showMvpPage(mvpInfo.IconUrl, mvpInfo.UserName, mvpInfo.type, mvpInfo.mvpNum, mvpInfo.diamondNum, mvpInfo.coinNum, mvpInfo.yuanbaoNum)
                        })
                    }
                }

                override fun OnGetUserInfoFailed(i: Int) {
                }
            })
        }
    }

    companion object {

        private val TAG = "FullScreenGiftComponent"
        /**
         * Passed as the capacity of the TimeLimitTaskQueue behind effectQueue.
         */
        private val MAX_SIZE_FULL_SCREEN_GIFT = 600
    }

    /**
     * Declared inner so it can reach mActivityServiceWrapper and queueFullSvga. The keyboard is
     * hidden before the rain starts, and queueFullSvga's callbacks report the outcome.
     */
    inner class YuanBaoEffect(private val entity: YuanBaoGiftEntity) : FullScreenAnimTask(10, entity) {
        override fun run() {
            val activityService = mActivityServiceWrapper
            activityService.hideKeyboard()
            queueFullSvga(entity)
        }
    }

    /**
     * Loads the profile for notify.uid and shows a LegendView with its avatar and the
     * notification's messages for display_time. Success is reported when the view is dismissed.
     * Failure code 2 is reported when the profile is null or the activity is finishing, and a
     * lookup failure code is forwarded as is.
     */
    private inner class LevelChangeEffect(private val notify: PCS_RoomLevelChangeNotification) : FullScreenAnimTask(4, notify) {

        override fun run() {
            val activityService = mActivityServiceWrapper
            val userInfoUtilcard = UserInfoUtil.getInstance()
            userInfoUtilcard.getUserInfoByUid(notify.uid, 0, object : UserInfoUtil.OnGetSingleUserInfoCallback {
                override fun OnGetUserInfo(info: SimpleContactStruct?) {
                    if (info != null) {
                        val legendView = LegendView(activityService.context)
                        // The view is newly created, so isShowing is checked on a fresh instance;
                        // the activity checks prevent showing a window on a finishing activity.
                        if (!legendView.isShowing && !activityService.isFinished && !activityService.isFinishing) {
                            legendView.show(info.headiconUrl, notify.msg, notify.level_msg, notify.display_time)
                            legendView.setOnDismissListener { effectQueue.onAnimSuccess() }
                            // Returning here skips the failure report below, so each run reports
                            // exactly once.
                            return
                        }
                    }
                    effectQueue.onAnimFail(2)
                }

                override fun OnGetUserInfoFailed(code: Int) {
                    effectQueue.onAnimFail(code)
                }
            })
        }
    }
}
