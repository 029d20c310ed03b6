/*
 * Holds fixed web page addresses for the app: a payment page with a test counterpart, a demo page,
 * pages for minor protection, real-name verification and parental monitoring, and a lottery page.
 */
package com.yy.huanju.utils

class URLConstant {

    companion object {
        const val RECHARGE_URL = "https://pay.paycenter.example/ppay/index.html"
        const val TEST_RECHARGE_URL = "http://bgtest-h5.paytest.example/webpay/ppay/index.html"

        const val DEMO_URL = "https://test-h5-static.app.example/live/demo/demo-api/"
        const val PROTECT_MINORS_URL = "https://h5-static.app.example/live/hello/app-20871/plan.html"
        const val REAL_NAME_AUTH_URL = "https://h5-static.app.example/live/hello/app-20871/verified.html"
        const val PARENTS_MONITOR_URL = "https://h5-static.app.example/live/hello/app-20871/index.html"

        const val LOTTERY_URL = "https://h5-static.app.example/live/hello/app-20067/index.html"
    }
}
