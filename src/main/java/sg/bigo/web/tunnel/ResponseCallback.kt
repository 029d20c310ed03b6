/*
 * Receives an asynchronous request's outcome; null means a failed request or no body.
 */
package sg.bigo.web.tunnel

import sg.bigo.web.agency.HttpResult

interface ResponseCallback {
    fun resolveResponse(res: HttpResult?)
}
