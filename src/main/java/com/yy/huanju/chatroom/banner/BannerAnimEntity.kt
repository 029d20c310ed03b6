/*
 * Base for banner animations: each subclass supplies one decoded SVGA video and the dynamic entity
 * that fills it. The protected helpers turn an asset or a file into a video through SVGAParser,
 * forwarding completion to the success lambda and failure to the error lambda.
 */
package com.yy.huanju.chatroom.banner

import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import java.io.File
import java.io.FileInputStream

import sg.bigo.common.AppContext

/**
 * 定义该对象：记录组件里用的动效信息，一个Entity对应一个svga
 */
abstract class BannerAnimEntity {

    /**
     * 根据实体类获取VideoEntity
     * 不能是耗时操作
     */
    abstract fun getSVGAVideoEntity(successCallback: (SVGAVideoEntity) -> Unit,
                                    errorCallback: () -> Unit)


    /**
     * Called on every play, cached or not, with the holder's image view, which may be null.
     */
    abstract fun getDynamicEntity(mGenerateGuardView: SVGAImageView?): SVGADynamicEntity


    protected fun decodeFromAssets(assets: String, successCallback: (SVGAVideoEntity) -> Unit,
                             errorCallback: () -> Unit) {
        val paser = SVGAParser(AppContext.getContext())
        paser.decodeFromAssets(assets, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                successCallback(videoItem)
            }

            override fun onError() {
                errorCallback()
            }

        })
    }

    /**
     * The file's absolute path is given as the parser's cache key. A missing file throws from
     * FileInputStream before errorCallback can run.
     */
    private fun decodeFromInputStream(file: File, successCallback: (SVGAVideoEntity) -> Unit,
                              errorCallback: () -> Unit) {
        val paser = SVGAParser(AppContext.getContext())
        paser.decodeFromInputStream(FileInputStream(file), file.absolutePath,
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        successCallback(videoItem)
                    }

                    override fun onError() {
                        errorCallback()
                    }
                }, true)
    }


}
