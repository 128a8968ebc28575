/*
 * Shows only its layout; createArguments reuses the feedback form's builder, so both pages take a
 * bundle with the same from entry.
 */
package com.zenbenia.feature.feedback.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenbenia.logic.R

/** Frequently asked questions and their answers, as written in the layout. */
class FAQFragment : Fragment(R.layout.fragment_faq) {

    companion object {
        /** The same arguments as the feedback form's: the page the user came from. */
        fun createArguments(from: String): Bundle = FeedbackFragment.createArguments(from)
    }
}
