/*
 * Hosts either the feedback form or the FAQ in the fContainer view, chosen by the "type" extra.
 * Only the exact value "feedback" picks the form; any other value, or none, shows the FAQ. start()
 * builds the launch intent with the "from" and "type" extras that onCreate reads back.
 */
package com.zenbenia.logic.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenbenia.feature.feedback.fragment.FAQFragment
import com.zenbenia.feature.feedback.fragment.FeedbackFragment
import com.zenbenia.logic.R
import com.free.vpn.library.base.BaseActivity

class FeedBackActivity : BaseActivity(2131427357) {
    private var type: String? = null
    public var from: String = ""
    override fun initViews() {
        setActionBar(R.string.feedback)
    }

    companion object {
        private val TYPE = "type";
        fun getTypeKey() : String{
            return TYPE;
        }
        private val FROME = "from"
        fun getFromKey() : String{
            return FROME;
        }
        fun start(context: Context, from: String, type: String) {
            val intent = Intent(context, FeedBackActivity::class.java)
            // NEW_TASK lets start() be called with a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(getFromKey(), from)
            intent.putExtra(getTypeKey(), type)
            context.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
        } catch (e: Throwable) {
            log("feedback fragment error", e)
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getStringExtra(TYPE)
        val fromExtra = intent.getStringExtra(FROME)
        // A missing "from" extra becomes "", so the fragments never receive null.
        from = fromExtra ?: ""
        // The literal is compared first, so a null type safely takes the FAQ branch.
        if ("feedback" == type) {
            replaceFeedback()
        } else {
            replaceFQr()
        }
    }

    fun replaceFQr() {
        val supportFragmentManager = supportFragmentManager
        val fragment: Fragment = FAQFragment()
        FAQFragment.createArguments(from)
        // replace swaps out whatever fragment is in fContainer. commitAllowingStateLoss lets the
        // commit run even after state has been saved.
        supportFragmentManager.beginTransaction().replace(R.id.fContainer, fragment).commitAllowingStateLoss()
    }

    fun replaceFeedback() {
        val supportFragmentManager = supportFragmentManager
        val fragment: Fragment = FeedbackFragment()
        val arguments = FeedbackFragment.createArguments(from)
        // The fragment reads its "from" value through these arguments.
        fragment.arguments = arguments
        supportFragmentManager.beginTransaction().replace(R.id.fContainer, fragment).commitAllowingStateLoss()
    }
}
