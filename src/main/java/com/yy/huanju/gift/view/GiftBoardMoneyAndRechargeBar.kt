/*
 * Shows the user's golden and diamond balances and an optional recharge image in one row, and
 * forwards taps on each to a single listener. The layout is inflated in init, and the child views
 * are looked up by id each time they are used. When the bar is horizontal, onMeasure adds up the
 * widths of the visible children. If they overflow, it calls adjustTextSize, which uses
 * testTextWidth to shrink the shared text size and, if that is not enough, caps the widths of both
 * text views.
 */
package com.yy.huanju.gift.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.yy.huanju.R
import sg.bigo.common.ScreenUtils
import kotlin.math.abs

class GiftBoardMoneyAndRechargeBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Each getter runs findViewById again on every access and throws if the inflated layout lacks
     * the id.
     */
    private val tvGolden get() = findViewById<TextView>(R.id.tvGolden)!!
    private val tvDiamond get() = findViewById<TextView>(R.id.tvDiamond)!!
    private val ivBottomRechargeEntrance get() = findViewById<com.yy.huanju.image.HelloImageView>(R.id.ivBottomRechargeEntrance)!!
    private val mMinTextSizePx = ScreenUtils.spToPx(9f)
    /**
     * One size is shared by both money texts. adjustTextSize only ever lowers it, so a shrink
     * lasts across later measures and the size never grows back.
     */
    private var mMoneyTextSizePx = ScreenUtils.spToPx(12f)
    var mOnClickListener: OnViewClickListener? = null

    @SuppressLint("SetTextI18n")
    fun updateGoldenAndDiamond(goldenCount: Int, diamondCount: Int) {
        tvGolden.text = goldenCount.toString()
        tvDiamond.text = diamondCount.toString()
    }

    /**
     * Once visible, the image takes its share of the width in the next onMeasure pass.
     */
    fun showRechargeEntrance(url: String?) {
        ivBottomRechargeEntrance.setImageUrl(url)
        ivBottomRechargeEntrance.visibility = VISIBLE
    }

    fun hideRechargeEntrance() {
        // GONE children are skipped in onMeasure, so hiding the entrance frees its width for the
        // money texts.
        ivBottomRechargeEntrance.visibility = GONE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (orientation != HORIZONTAL) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // This starts at the full width and loses each visible child's measured width plus its
        // left and right margins; a negative result is the overflow in pixels.
        var lftCount = width

        var counter = 0
        var goldenTextViewWidth = 0
        var diamondTextViewWidth = 0
        val childCount = childCount
        while (counter < childCount) {
            val child = getChildAt(counter)
            if (child.visibility == View.GONE) {
                counter++
                continue
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            if (child === tvGolden) {
                goldenTextViewWidth = child.measuredWidth
            }
            if (child === tvDiamond) {
                diamondTextViewWidth = child.measuredWidth
            }

            lftCount -= child.measuredWidth

            val params = child.layoutParams as? ViewGroup.MarginLayoutParams
            if (params != null) {
                val margin = params.run {
                    leftMargin + rightMargin
                }
                lftCount -= margin
            }
            counter++
        }

        // The product is nonzero only when both money views were visible and measured. Example:
        // width 300 and children plus margins 320 give lftCount -20, so the text is shrunk.
        if (width > 0 && lftCount < 0 && abs(goldenTextViewWidth * diamondTextViewWidth) > 1e-6) {
            adjustTextSize(goldenTextViewWidth.toFloat(), diamondTextViewWidth.toFloat(), lftCount, widthMeasureSpec, heightMeasureSpec)
        }
        // The spec sizes are used as they are, whatever the spec mode.
        setMeasuredDimension(width, height)
    }

    // Shrinks the money text until the overflow is absorbed; if the minimum size is reached,
    // the overflow is split between both views in proportion to their widths.
    private fun adjustTextSize(goldenTextViewWidth: Float, diamondTextViewWidth: Float, widthRed: Int, widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var dltW = widthRed
        dltW = abs(dltW)
        var fitTimes = 0
        // Each pass drops the size by 1px and stops once the width both texts would lose covers
        // the overflow. Otherwise it stops at the 9sp floor.
        while (mMoneyTextSizePx > mMinTextSizePx) {
            mMoneyTextSizePx--
            val dltW1 = testTextWidth(tvGolden, mMoneyTextSizePx)
            val dltW2 = testTextWidth(tvDiamond, mMoneyTextSizePx)
            val totalW = dltW1 + dltW2
            if (dltW <= totalW) {
                ++fitTimes
                break
            }
        }
        tvGolden.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMoneyTextSizePx.toFloat())
        tvDiamond.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMoneyTextSizePx.toFloat())
        // If shrinking never fit, the overflow is split by width. Example: golden 60, diamond 40,
        // overflow 20 gives keepW 0.6, golden 60-12=48, diamond 40-(20-12)=32.
        if (fitTimes == 0) {
            val goldenTextViewWidthWithoutPadding = goldenTextViewWidth
            val keepW = goldenTextViewWidthWithoutPadding / (goldenTextViewWidthWithoutPadding + diamondTextViewWidth)
            val whichNeedDltW = keepW * dltW
            val newGoldenTextWidth = goldenTextViewWidth - whichNeedDltW
            tvGolden.layoutParams.width = newGoldenTextWidth.toInt()
            tvGolden.setSingleLine()
            tvDiamond.layoutParams.width = (diamondTextViewWidth - (dltW - (goldenTextViewWidth - newGoldenTextWidth))).toInt()
            tvDiamond.setSingleLine()
        }
        // Remeasuring makes the measured widths reflect the new text size or the capped widths.
        measureChild(tvGolden, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvDiamond, widthMeasureSpec, heightMeasureSpec)
    }

    private fun testTextWidth(textView: TextView, textSize: Int): Float {
        val text = textView.text.toString()
        val bounds1 = TextPaint(textView.paint)
        val width1 = bounds1.measureText(text)
        val bounds2 = TextPaint(textView.paint)
        val testTextSize = textSize.toFloat()
        bounds2.textSize = testTextSize
        val width2 = bounds2.measureText(text)
        // The result is the width saved by drawing the text at textSize instead of the current
        // paint size. It is 0 when the current text width does not exceed the textSize value.
        val whichNeedDltW = if (width1 > testTextSize) {
            width1 - width2
        } else {
            0f
        }
        return whichNeedDltW
    }

    interface OnViewClickListener {
        fun onGoldenViewClick()
        fun onDiamondViewClick()
        fun onRechargeEntranceClick()
    }

    companion object {
        const val TAG = "GiftBoardMoneyAndRechargeBar"
    }

    init {
        // Inflation must come first, because the click wiring below looks up the children it adds.
        LayoutInflater.from(context).inflate(R.layout.layout_gift_money_and_recharge_entrance, this, true)
        tvGolden.setOnClickListener {
            mOnClickListener?.onGoldenViewClick()
        }
        tvDiamond.setOnClickListener {
            mOnClickListener?.onDiamondViewClick()
        }
        ivBottomRechargeEntrance.setOnClickListener {
            mOnClickListener?.onRechargeEntranceClick()
        }
    }
}
