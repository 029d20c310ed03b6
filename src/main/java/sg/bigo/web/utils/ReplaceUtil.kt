/*
 * Works out MIME types and charsets for web resources from response headers or the URL, and turns
 * URLs into normalized keys. getMime uses a Content-Type header with its parameters removed if
 * there is one. Otherwise it tries the platform extension table on the URL, then the suffix rules
 * in guessFileMime. isMultiMediaType reuses getMime with no headers. getFilteredHeaders flattens
 * multi-valued headers into the single-valued maps that getMime and getCharsetFromHeaders accept.
 * formatUrl and formatResUrl both drop the query; they differ in whether the fragment is kept and
 * whether "/index.html" is appended.
 */
package sg.bigo.web.utils

import android.net.Uri
import android.text.TextUtils
import android.webkit.MimeTypeMap
import java.nio.charset.Charset
import java.util.Locale

class ReplaceUtil {
    companion object helper {
        /** 默认字符集 */
        private val defaultCharset = Charset.defaultCharset().name()
        private var contentTypeHeader = "Content-Type"

        /**
         * 获取mime
         */
        fun getMime(url: String, headers: Map<String, String>?): String {
            // Only the exact keys "Content-Type" and "content-type" are checked, so any other
            // casing falls through to the URL-based lookup.
            val isHeaderHasContentType = isHeaderHasContentType(headers)
            if (isHeaderHasContentType) {
                return getHeaderContentType(headers)
            }

            // "@" is replaced with "_" before the extension lookup, and the same altered URL is
            // passed on to guessFileMime.
            val tmpUrl = getStandardUrl(url)
            val mime = MimeTypeMap.getFileExtensionFromUrl(tmpUrl)
            val mimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(mime)

            //默认获取不到的情况下使用如下方式猜测
            return mimeType ?: guessFileMime(tmpUrl)
        }

        /**
         * 判断header中是否有type
         */
        fun isHeaderHasContentType(headers: Map<String, String>?): Boolean {
            val type = headers?.get("Content-Type")
            val type2 = headers?.get("content-type")

            return type != null || type2 != null
        }

        /**
         * 获取header中的contentType
         */
        fun getHeaderContentType(headers: Map<String, String>?): String {
            headers?.get("Content-Type")?.let {
                return spliceContentType(it)
            }

            headers?.get("content-type")?.let {
                return spliceContentType(it)
            }

            // Reached only when neither key is present, a case getMime rules out before calling.
            return "text/html"
        }

        /**
         * 截取header中的contentType
         */
        fun spliceContentType(type: String): String {
            // Keeps the text before the first ";", e.g. "text/html; charset=utf-8" gives
            // "text/html"; surrounding spaces are not trimmed.
            return if (type.contains(";")) {
                type.split(";")[0]
            } else {
                type
            }
        }

        /**
         * 替换url中的特殊字符
         */
        fun getStandardUrl(url: String): String {
            return if (url.contains("@")) {
                url.replace("@", "_")
            } else {
                url
            }
        }

        /**
         * 是否为音频或者视频等多媒体资源
         */
        fun isMultiMediaType(url: String): Boolean {
            // With null headers the result comes from the URL alone, and any MIME type containing
            // "audio" or "video" counts.
            val mimeType = getMime(url, null)
            return mimeType.contains("audio") || mimeType.contains("video")
        }

        /**
         * 获取过滤后的header
         */
        fun getFilteredHeaders(srcHeaders: Map<String, List<String>>?): HashMap<String, String> {
            val headers = HashMap<String, String>()
            srcHeaders?.let {
                for ((key, value) in it) {
                    // Entries with a null or empty key or an empty value list are skipped, and
                    // only the first value of each list is kept.
                    if (!(key as String?).isNullOrEmpty() && !(value as List<String>?).isNullOrEmpty()) {
                        headers[key] = value[0]
                    }
                }
            }
            return headers
        }

        /**
         * 从header中获取指定的字符集charset
         */
        fun getCharsetFromHeaders(headers: Map<String, String>): String {
            var charset = defaultCharset
            val contentType = contentTypeHeader
            val contentTypeLowerCase = contentType.lowercase(Locale.getDefault())

            // Any key whose lowercase form contains "content-type" matches. A later match
            // overwrites an earlier one in the map's iteration order, and with no match the
            // default charset is returned.
            headers.forEach {
                if (it.key.lowercase(Locale.getDefault()).contains(contentTypeLowerCase)) {
                    charset = getCharset(it.value)
                }
            }

            return charset
        }

        /**
         * 从清洗后的字符串中获取指定的字符集charset
         */
        private fun getCharset(headerValue: String?): String {
            var charset = defaultCharset
            var value = headerValue?.lowercase(Locale.getDefault())
            // Example: "text/html; Charset=UTF-8" is lowercased, and the tail from "charset" with
            // spaces removed is "charset=utf-8". Cutting the first 8 characters ("charset=") up to
            // the next ";" or the end leaves "utf-8", so the result is always lowercase.
            val index = value?.indexOf("charset") ?: -1
            if (index != -1) {
                //截取content中charset部分
                value = value?.substring(index)

                //去掉所有空格
                value = value?.replace(" ", "")
                var lastIndex = value?.indexOf(";") ?: -1
                lastIndex = if (lastIndex != -1) lastIndex else value?.length ?: -1

                //去掉charset=
                value = value?.substring(8, lastIndex)
                // An empty name, as in "charset=;", falls back to the default.
                charset = if (TextUtils.isEmpty(value)) {
                    //如果charset为空，使用默认编码
                    defaultCharset
                } else {
                    value ?: defaultCharset
                }
            }

            return charset
        }

        /**
         * 去除原始url中的query参数和hash，以及末尾的"/"；
         * 若结果不以".html"结尾，则追加"/index.html"
         *
         * @param source 原始url
         * @return 处理后的url，source为空时返回空字符串
         */
        fun formatUrl(source: String?): String {
            if (source.isNullOrEmpty()) {
                return ""
            }

            var uri = Uri.parse(source)
            uri = uri.buildUpon().clearQuery().build()
            return uri.toString().substringBefore("#").removeSuffix("/").let {
                if (!it.endsWith(".html")) {
                    // 如果末尾没有.html，则添加/index.html
                    "$it/index.html"
                } else {
                    // 如果末尾有.html，则直接返回
                    it
                }
            }
        }

        /**
         * 获取标准Url:去除query参数以及末尾的斜杠/，hash保留
         *
         * @param source 原始url
         * @return 去除query的url，source为空时返回空字符串
         */
        fun formatResUrl(source: String?): String {
            if (source.isNullOrEmpty()) {
                return ""
            }

            // 去除Query参数
            val uri = Uri.parse(source).buildUpon().clearQuery().build()
            // 去除末尾的"/"
            return uri.toString().removeSuffix("/")
        }

        /**
         * 猜测文件Mime
         */
        fun guessFileMime(url: String): String {
            val uri = Uri.parse(url)
            val urlPath = uri.path
            return when {
                urlPath?.endsWith(".css") == true -> {
                    "text/css"
                }
                urlPath?.endsWith(".js") == true -> {
                    "application/javascript"
                }
                urlPath?.endsWith(".jpg") == true || urlPath?.endsWith(".gif") == true ||
                        urlPath?.endsWith(".png") == true || urlPath?.endsWith(".jpeg") == true ||
                        urlPath?.endsWith(".webp") == true || urlPath?.endsWith(".bmp") == true ||
                        urlPath?.endsWith(".ico") == true -> {
                    "image/*"
                }
                urlPath?.endsWith(".json") == true -> {
                    "application/json"
                }
                else -> "text/html"
            }
        }
    }
}
