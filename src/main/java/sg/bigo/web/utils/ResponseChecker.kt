package sg.bigo.web.utils

import java.net.URL
import sg.bigo.web.agency.HttpResult

/**
 * Classifies fetched responses by status code and resolves redirect targets.
 */
object ResponseChecker {

    fun isSuccess(result: HttpResult?): Boolean = result != null && result.statusCode in 200..299

    fun isRedirect(result: HttpResult?): Boolean = result != null && result.statusCode in 300..399

    fun isClientError(result: HttpResult?): Boolean = result != null && result.statusCode in 400..499

    fun isServerError(result: HttpResult?): Boolean = result != null && result.statusCode in 500..599

    /**
     * The Location header (looked up ignoring case), resolved against baseUrl when it is relative;
     * null when there is none.
     */
    fun getRedirectUrl(headers: Map<String, String>?, baseUrl: String?): String? {
        val location = headers?.entries?.firstOrNull { it.key.equals("location", ignoreCase = true) }?.value
        if (location.isNullOrEmpty()) {
            return null
        }
        return try {
            if (baseUrl.isNullOrEmpty()) location else URL(URL(baseUrl), location).toString()
        } catch (e: Exception) {
            location
        }
    }
}
