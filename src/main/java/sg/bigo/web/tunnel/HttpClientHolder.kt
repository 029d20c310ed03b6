package sg.bigo.web.tunnel

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * The one OkHttpClient the web SDK's tunnels share, built on first use.
 */
object HttpClientHolder {
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()
    }
}
