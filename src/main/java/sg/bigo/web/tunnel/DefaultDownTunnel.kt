/*
 * Implements DownloadTunnel on top of the OkHttp client held by HttpClientHolder. The synchronous
 * path, download to doHttpGetRequest, blocks on execute and returns an HttpResult holding the
 * unread body stream, the status code and flattened headers, or null. The asynchronous path,
 * downloadAsync to doHttpPostRequest, picks a JSON or form body from the content-type header,
 * enqueues the call and reports through ResponseCallback. Both paths write the status code and
 * error text into the WebRequestStat they are given.
 */
package sg.bigo.web.tunnel

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import sg.bigo.web.agency.HttpResult
import sg.bigo.web.ajax.stat.WebRequestStat
import sg.bigo.web.utils.logDebug
import sg.bigo.web.utils.logError

/**
 * Holds no fields; each call builds its own headers and request.
 */
class DefaultDownTunnel : DownloadTunnel {

    override fun download(url: String?, headers: Map<String, String>?, webRequestStat: WebRequestStat): HttpResult? {

        // Any exception from building or executing the request, including an IOException from
        // execute, is logged and becomes null, so callers cannot tell it apart from a non-2xx
        // reply.
        return try {
            "HttpDownTunnel.get request start = $url".logDebug()

            var result: HttpResult? = null
            // A null url skips the request, and the method returns null.
            url?.let {

                result = doHttpGetRequest(it, headers, webRequestStat)
            }
            result

        } catch (e: Exception) {
            "HttpDownTunnel.get.Exception ${e.message}".logError()
            e.printStackTrace()
            null
        }
    }

    override fun downloadAsync(
        url: String?,
        headers: Map<String, String>?,
        body: ByteArray?,
        webRequestStat: WebRequestStat,
        callback: ResponseCallback
    ) {

        // A null url ends here without invoking the callback; an exception raised before the call
        // is queued resolves null.
        try {
            "HttpDownTunnel.post request start = $url".logDebug()

            url?.let {
                doHttpPostRequest(it, headers, body, webRequestStat, callback)
            }
        } catch (e: Exception) {
            "HttpDownTunnel.post.Exception ${e.message}".logError()
            e.printStackTrace()
            callback.resolveResponse(null)
        }
    }


    /**
     * 下载
     */
    private fun doHttpGetRequest(
        url: String,
        headers: Map<String, String>?,
        webRequestStat: WebRequestStat
    ): HttpResult? {
        val builder = Headers.Builder()
        // Caller headers are copied one line per map entry; a null map sends only OkHttp's own
        // headers.
        headers?.let {
            val hit = headers.entries.iterator()
            while (hit.hasNext()) {
                val next = hit.next()
                builder.add(next.key, next.value)
            }
        }

        // execute blocks the calling thread until the response headers arrive.
        val okResponse = HttpClientHolder
            .client
            .newCall(
                Request
                    .Builder()
                    .url(url)
                    .headers(builder.build())
                    .build()
            )
            .execute()

        val header = getOkResponseHeader(okResponse)
        // The code is recorded before the success check, so a failing response such as 404 still
        // reports it.
        webRequestStat.setStatusCode(okResponse.code().toString())

        var result: HttpResult? = null
        // isSuccessful covers codes 200 to 299, so a 304 or a 500 takes the else branch and yields
        // null.
        if (okResponse.isSuccessful) {
            "HttpDownTunnel.download result ok = $url".logDebug()
            // The body stream is handed on unread; closing it falls to whoever consumes the
            // HttpResult.
            okResponse.body()?.byteStream()?.let {
                // If the body is null, result stays null even when the status was successful.
                result = HttpResult(it, okResponse.code().toLong(), header)
            }
        } else {
            "HttpDownTunnel.download result fail = $url".logDebug()
            webRequestStat.errorMsg = okResponse.message()
            // No HttpResult takes the body on this path, so closing here releases the connection.
            okResponse.close()
        }
        return result
    }

    /**
     * 获取头
     */
    private fun getOkResponseHeader(okResponse: Response): HashMap<String, String> {
        val headers = okResponse.headers()
        val headerSize = headers.size()
        val header = HashMap<String, String>()
        for (i in 0 until headerSize) {
            val key = headers.name(i)

            header[key] = headers.get(key).toString()
        }
        return header
    }

    /**
     * Each list goes through List.toString, so ["a", "b"] becomes "[a, b]", brackets included.
     */
    private fun tranformMultimap(header: Map<String, List<String>>): Map<String, String> {

        val map = HashMap<String, String>()
        header.entries.forEach {
            val key = it.key
            val value = it.value
            map[key] = value.toString()

        }
        return map
    }

    /**
     * Post请求
     */
    private fun doHttpPostRequest(
        url: String,
        headers: Map<String, String>?,
        body: ByteArray?,
        webRequestStat: WebRequestStat,
        callback: ResponseCallback
    ) {
        val builder = Headers.Builder()
        headers?.let {
            val hit = headers.entries.iterator()
            while (hit.hasNext()) {
                val next = hit.next()
                builder.add(next.key, next.value)
            }
        }

        /**
         *  JSON: "application/json"
         *  form: "application/x-www-form-urlencoded"
         */
        val contentType: String = headers?.entries?.firstOrNull { it.key.equals("content-type", ignoreCase = true) }?.value ?: "application/x-www-form-urlencoded"
        // A null body skips everything: no request is sent, and the callback is never invoked.
        body?.let {
            var requestBody: RequestBody?
            when {
                // The lookup above ignores the casing of "content-type"; a missing header
                // falls back to form. The match here is by substring.
                contentType.contains("json") -> {
                     // The bytes are decoded with Kotlin's UTF-8 default and sent under a UTF-8
                     // JSON media type.
                     requestBody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        String(it)
                    )
                }

                contentType.contains("form") -> {
                    // The body is read as a query-style string such as a=1&b=2, and each parsed
                    // pair becomes one form field.
                    val map = parseJsonToMap(String(it))
                    val builder = FormBody.Builder()
                    for (entry in map.entries) {
                        builder.add(entry.key, entry.value)
                    }
                    requestBody = builder.build()
                    requestBody
                }

                else -> {
                    // A content type matching neither branch, such as text/plain, resolves null
                    // without sending anything.
                    callback.resolveResponse(null)
                    return
                }
            }

            requestBody?.run {
                val request = Request.Builder()
                    .headers(builder.build())
                    .post(this)
                    .url(url)
                    .build()

                // enqueue returns at once; OkHttp calls onFailure or onResponse later on its own
                // thread, so the callback runs off the caller's thread.
                HttpClientHolder
                    .client
                    .newCall(request)
                    .enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            // The error text is stored before the callback sees null, so a
                            // consumer reading the stat on null finds the cause.
                            webRequestStat.errorMsg = e.toString()
                            callback.resolveResponse(null)
                        }

                        override fun onResponse(call: Call, response: Response) {
                            "HttpDownTunnel.response = $response".logDebug()
                            val header = getOkResponseHeader(response)
                            // Unlike the GET path, every status, including 4xx and 5xx, is passed
                            // on with its body, so consumers must check the code in HttpResult.
                            webRequestStat.setStatusCode(response.code().toString())

                            // The response is left open here; its stream now belongs to whoever
                            // consumes the result.
                            response.body()?.byteStream()?.let {
                                val res = HttpResult(it, response.code().toLong(), header)
                                callback.resolveResponse(res)
                            } ?: callback.resolveResponse(null)
                        }
                    })
            } ?: callback.resolveResponse(null)
        }
    }


    /**
     * Splits "a=1&b&c=x=y" into {a=1, c=x=y}: pairs without '=' are dropped, and text after the first
     * '=' is kept as the value. A repeated key keeps its first position but takes the later value.
     */
    private fun parseJsonToMap(query: String): Map<String, String> {
        val split = query.split("&")
        val map: MutableMap<String, String> = LinkedHashMap()
        for (str in split) {
            val keyValue = str.split("=", limit = 2)
            // An empty query splits into one piece with no '=', so the map comes back empty.
            if (keyValue.isNotEmpty() && keyValue.size > 1) {
                map[keyValue[0]] = keyValue[1]
            }
        }
        return map
    }

}
