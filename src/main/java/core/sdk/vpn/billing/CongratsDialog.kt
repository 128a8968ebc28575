/*
 * A dialog that chooses its title and text by type. Type 1 shows the congratulations text; any
 * other value shows the premium text with BillingManager's end date. It cannot be cancelled unless
 * asked.
 */
package core.sdk.vpn.billing

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.zenbenia.logic.R

/**
 * Tells a subscriber about the subscription: type 1 after a purchase (congratulations), type 0
 * when one already holds it. OK closes it and calls [onOk] with the type.
 */
class CongratsDialog @JvmOverloads constructor(
    activity: Activity,
    private val type: Int,
    private val cancelable: Boolean = false,
    private val onOk: (Int) -> Unit
) : Dialog(activity, R.style.CommonDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_congrats)
        // Back and outside taps close it only when cancelable is true; otherwise OK is the only
        // way out.
        setCancelable(cancelable)
        findViewById<TextView>(R.id.congratsTitle).setText(if (type == 1) R.string.congrats_title else R.string.premium_title)
        findViewById<TextView>(R.id.congratsDesc).text =
            if (type == 1) context.getString(R.string.congrats_desc) else context.getString(R.string.premium_desc, BillingManager.getExpireTime())
        findViewById<TextView>(R.id.congratsOk).setOnClickListener {
            dismiss()
            // onOk runs after dismiss, with the type the dialog was built with.
            onOk(type)
        }
    }
}
