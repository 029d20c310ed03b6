package sg.bigo.web.agency

//the request method enumerate
//网络请求的方法类型
const val METHOD_GET = "GET"
/**
 * Matched with == against the request method, which is case-sensitive.
 */
const val METHOD_POST = "POST"
const val METHOD_OPTIONS = "OPTIONS"
