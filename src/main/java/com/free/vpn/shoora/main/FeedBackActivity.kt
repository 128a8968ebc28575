/*
 * Hosts either the feedback form or the FAQ in one container, chosen by the type extra. start
 * packs the from and type strings under the companion's keys. onCreate reads them back and swaps
 * in the matching fragment, passing from along to it.
 */
package com.free.vpn.shoora.main

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.free.vpn.bunny.R
import com.free.vpn.library.base.BaseActivity
import com.ixnobex.feature.feedback.fragment.FAQFragment
import com.ixnobex.feature.feedback.fragment.FeedbackFragment

import core.ui.window.WindowUtils

/**
 *   feedback的跳转类
 *
 **/
class FeedBackActivity : BaseActivity(R.layout.activity_feedback) {

    companion object {
        private  var    FROME = "from"
        private  var    TYPE = "type"

        fun getFromKey():String{
            return  FROME
        }

        fun getTypeKey():String{
            return TYPE
        }

        fun start(context: Context,from:String,type: String) {
            val intent = Intent(context, FeedBackActivity::class.java)
            // NEW_TASK lets callers start this screen from a non-activity Context.
            intent.flags  =  Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(getFromKey(),from)
            intent.putExtra(getTypeKey(),type)
            context.startActivity(intent)
        }

    }

    private var type: String? = null
    private var from: String = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any exception thrown while fragments handle a result is logged instead of crashing the
        // activity.
        try {
            super.onActivityResult(requestCode, resultCode, data)
        } catch (e: Throwable) {
            logException("feedback fragment error", e)

        }

    }

    override fun initViews() {
        setActionBar(R.string.feedback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowUtils.setupWindow(this.window,0f)

        // Only the exact string "feedback" selects the form; a null or any other type shows the
        // FAQ.
        type = intent.getStringExtra(TYPE)
        // A missing from extra becomes an empty string, so the fragments never receive null.
        from = intent.getStringExtra(FROME) ?: ""
        if ("feedback" == type) replaceFeedback() else replaceFQr()
    }

    fun replaceFQr() {
        val faqFragment = FAQFragment()
        FAQFragment.prepare(from)
        // commitAllowingStateLoss lets the swap run even after the state has been saved, though
        // the change may then be lost if the activity is restored.
        supportFragmentManager.beginTransaction().replace(R.id.feedback_content, faqFragment)
                .commitAllowingStateLoss()
    }

    fun replaceFeedback() {
        val feedbackFragment = FeedbackFragment()
        // The FAQ gets from through a static prepare call, while the form receives it as fragment
        // arguments.
        feedbackFragment.arguments = FeedbackFragment.newArguments(from)
        supportFragmentManager.beginTransaction().replace(R.id.feedback_content, feedbackFragment)
                .commitAllowingStateLoss()
    }

}
