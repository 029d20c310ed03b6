/*
 * Builds a lottery-win banner entity that plays a bundled SVGA asset and fills it with the
 * winner's avatar and a two-colour message. The message reads "恭喜 ", then the name shown in a
 * highlight colour and cut to six characters, then the award text. It is laid out as a
 * StaticLayout as wide as the target view.
 */
package com.yy.huanju.chatroom.banner

import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.huanju.utils.BitmapFetcher
import com.yy.huanju.utils.ImageUrlUtils

class LotteryBannerAnimEntity(val avatar: String,  // 头像
                              var name: String,  // 用户名称
                              val award: String // 奖励信息
) : BannerAnimEntity() {
    override fun getSVGAVideoEntity(successCallback: (SVGAVideoEntity) -> Unit, errorCallback: () -> Unit) {
        decodeFromAssets("svga/room_lottery_banner.svga", successCallback, errorCallback)
    }

    override fun getDynamicEntity(mGenerateGuardView: SVGAImageView?): SVGADynamicEntity {
        val dynamicEntity = SVGADynamicEntity()
        // 获取头像：
        if (avatar.isNotEmpty()) {
            // The avatar image is added to the entity only when the fetch callback returns a
            // non-null bitmap.
            val url = ImageUrlUtils.getSuitableImgUrl(avatar, 160)
            BitmapFetcher.getBitmap(36F, url) { bitmap ->
                if (bitmap != null) {
                    dynamicEntity.a(bitmap, "user")
                }
            }
        }
        //文字：
        val source = SpannableStringBuilder()
        //前三个字符设置正常的字体颜色
        val starMsg = "恭喜 "
        source.append(starMsg)
        //再设置名字的具体颜色
        name = if (name.length > 6) name.substring(0, 6) + "..." else name
        source.append(name)
        // "恭喜 " is 3 characters, so with ABCDEF... the span covers indexes 3 to 12. The colour
        // string is parsed as AARRGGBB.
        source.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF00")), starMsg.length, starMsg.length + name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        //给剩下的字符设置一个默认的颜色
        val endMsg = " 锦鲤附身抽中特大奖$award！太幸运了！"
        source.append(endMsg)
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = Color.parseColor("#FFFFFF")
        textPaint.style = Paint.Style.FILL
        textPaint.textSize = 22F
        val staticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A missing view gives a layout width of 0. On M and later, text is limited to 2 lines
            // with middle ellipsis.
            StaticLayout.Builder.obtain(source, 0, source.length, textPaint, mGenerateGuardView?.width ?: 0)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setEllipsize(TextUtils.TruncateAt.MIDDLE)
                    .setEllipsizedWidth(3)
                    .setLineSpacing(0f, 1f)
                    .setIncludePad(false)
                    .setMaxLines(2)
                    .build()
        } else {
            // Before M the deprecated constructor is used, with middle ellipsis but no line limit.
            @Suppress("DEPRECATION")
            StaticLayout(source, 0, source.length, textPaint, mGenerateGuardView?.width ?: 0, Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false, TextUtils.TruncateAt.MIDDLE, 3)
        }
        dynamicEntity.k = true
        dynamicEntity.e["text"] = staticLayout
        return dynamicEntity
    }

    companion object {
        val AVATAR = "avatar"
        val NAME = "name"
        val AWARD = "award"
    }
}
