/*
 * Shared interceptor constants: an injected script file name, numeric tunnel identifiers and a
 * success code.
 */
package sg.bigo.web.intercepter

const val OVERWALL_SCRIPT = "ajaxReqIntercept.txt"

const val TUNNEL_CACHE = 2
const val TUNNEL_HTTP_FRONT_NERV = 11
const val TUNNEL_HTTP_FRONT_LINKD = 20
const val TUNNEL_HTTP = 10
const val TUNNEL_LINKD = 12
const val TUNNEL_NERV = 200

const val CODE_SUCCESS = 1
