/*
 * Sends the user's feedback text. createArguments stores the source page under the from key. On
 * submit the text is trimmed, and an empty one only shows a toast; anything else goes to
 * FeedbackNetworkManager with that source, and then the activity closes.
 */
package com.zenbenia.feature.feedback.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.zenbenia.feature.feedback.network.FeedbackNetworkManager
import com.zenbenia.logic.R
import core.kit.base.common.ext.ToastUtil

/** The feedback form: the text typed in is sent with the page the user came from. */
class FeedbackFragment : Fragment(R.layout.fragment_feedback) {

    companion object {
        private const val FROM = "from"

        fun createArguments(from: String): Bundle {
            val bundle = Bundle()
            bundle.putString(FROM, from)
            return bundle
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val editFeedback = view.findViewById<EditText>(R.id.editFeedback)
        view.findViewById<View>(R.id.btnSubmit).setOnClickListener {
            val content = editFeedback.text.toString().trim()
            // Trimming first makes a text of only whitespace count as empty.
            if (content.isEmpty()) {
                ToastUtil.show(requireContext(), getString(R.string.feedback_empty))
                return@setOnClickListener
            }
            // Missing arguments or a missing key give an empty source rather than null.
            FeedbackNetworkManager.send(arguments?.getString(FROM) ?: "", content)
            ToastUtil.show(requireContext(), getString(R.string.feedback_sent))
            requireActivity().finish()
        }
    }
}
