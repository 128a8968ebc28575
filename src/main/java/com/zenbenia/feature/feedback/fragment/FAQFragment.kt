package com.zenbenia.feature.feedback.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenbenia.logic.R

/** Frequently asked questions and their answers, as written in the layout. */
class FAQFragment : Fragment(R.layout.fragment_faq) {

    companion object {
        private const val FROM = "from"

        fun createArguments(from: String): Bundle {
            val bundle = Bundle()
            bundle.putString(FROM, from)
            return bundle
        }
    }
}
