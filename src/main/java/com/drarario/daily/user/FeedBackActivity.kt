/*
 * Shows a feedback screen with three tappable views: one opens a fixed topic through UIHelper, one
 * opens a help page in the in-app web view, and the back image closes the activity.
 */
package com.drarario.daily.user

import android.os.Bundle
import com.drarario.daily.UIHelper
import com.drarario.daily.api.model.Topic
import com.drarario.xiaozu.R
import com.yy.huanju.commonView.BaseActivity
import android.widget.ImageView
import android.widget.TextView

class FeedBackActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)
        findViewById<TextView>(R.id.feedback)!!.setOnClickListener {
            // The Topic is built with only id and ugc set and is passed to openTopicById with a
            // null third argument.
            val topic = Topic()

            topic.id = 7214
            topic.ugc = 1

            UIHelper.openTopicById(this,topic,null)
        }

        findViewById<TextView>(R.id.complain)!!.setOnClickListener {
            UIHelper.openWebViewNavigation(this@FeedBackActivity,"https://h5.pages.example/help/copyright.html","")
        }
        findViewById<ImageView>(R.id.back)!!.setOnClickListener {
            finish()
        }

    }
}
