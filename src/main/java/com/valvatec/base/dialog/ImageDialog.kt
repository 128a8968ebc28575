/*
 * Shows a dialog with an optional title, subtitle, image, description and up to two buttons.
 * Callers chain the setters, which each return the same instance and only store values in fields;
 * no view is touched until the fragment lifecycle runs. onCreateView inflates the layout,
 * onViewCreated wires both buttons, and onActivityCreated reads the stored fields to show, fill or
 * hide each view. Setters therefore have to be called before the dialog reaches onActivityCreated,
 * since later changes are never copied to the views.
 */
package com.valvatec.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.valvatec.base.R

class ImageDialog : BaseDialog() {

    private var titleText: String? = null
    private var infoText: CharSequence? = null
    private var subTitleText: CharSequence? = null
    /**
     * -1 means no image and hides the image view; any other value is used as a drawable resource
     * and makes the image visible.
     */
    private var imageResId = -1
    private var scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER
    private var positiveText: String? = null
    private var negativeText: String? = null

    /**
     * Passed unchanged to ConstraintSet.setDimensionRatio for the image, for example "16:9"; while
     * null, the layout's own sizing for the image is left as it is.
     */
    private var ratio: String? = null
    private var positiveCallback: ((View) -> Unit)? = null
    private var negativeCallback: ((View) -> Unit)? = null
    /**
     * 0 means use R.color.baseTitle, so a color int that is exactly 0 cannot be chosen and also
     * falls back to that color.
     */
    private var titleColor: Int = 0

    fun setCanCancel(canCancel: Boolean): ImageDialog {
        isCancelable = canCancel
        return this
    }


    /**
     * scaleType is applied only when an image is set, and defaults to CENTER.
     */
    fun setImage(
        @DrawableRes imageResId: Int,
        scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER
    ): ImageDialog {
        this.imageResId = imageResId
        this.scaleType = scaleType
        return this
    }

    fun setInfo(infoText: CharSequence?): ImageDialog {
        this.infoText = infoText
        return this
    }


    fun setNegativeButton(negativeText: String?): ImageDialog {
        this.negativeText = negativeText
        return this
    }

    fun setNegativeCallback(negativeCallback: ((View) -> Unit)?): ImageDialog {
        this.negativeCallback = negativeCallback
        return this
    }

    fun setPositiveButton(positiveText: String?): ImageDialog {
        this.positiveText = positiveText
        return this
    }

    fun setPositiveCallback(positiveCallback: ((View) -> Unit)?): ImageDialog {
        this.positiveCallback = positiveCallback
        return this
    }

    fun setRatio(ratio: String): ImageDialog {
        this.ratio = ratio
        return this
    }

    fun setSubTitle(subTitleText: CharSequence?): ImageDialog {
        this.subTitleText = subTitleText
        return this
    }

    /**
     * titleColor is a resolved color int, not a resource id, because it goes straight to
     * setTextColor.
     */
    fun setTitle(titleText: String?, titleColor: Int = 0): ImageDialog {
        this.titleColor = titleColor
        this.titleText = titleText
        return this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each button dismisses first and then invokes its callback, so the callback runs while
        // the dialog is already going away; dismissAllowingStateLoss lets this happen even after
        // the host's state has been saved.
        requireView().findViewById<TextView>(R.id.dialog_positive).setOnClickListener {
            dismissAllowingStateLoss()
            positiveCallback?.invoke(it)
        }
        requireView().findViewById<TextView>(R.id.dialog_negative).setOnClickListener {
            dismissAllowingStateLoss()
            negativeCallback?.invoke(it)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Every text section follows the same rule: null or empty hides the view with GONE so it
        // takes no space, otherwise the view is shown and filled.
        if (negativeText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.dialog_negative).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.dialog_negative).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.dialog_negative).text = negativeText
        }

        if (positiveText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.dialog_positive).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.dialog_positive).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.dialog_positive).text = positiveText
        }

        if (titleText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.title).visibility = View.GONE
        } else {
            // The fallback color is written back into the field, so later runs of this method
            // reuse the resolved color.
            if (titleColor == 0) titleColor = ContextCompat.getColor(requireContext(), R.color.baseTitle)
            requireView().findViewById<TextView>(R.id.title).setTextColor(titleColor)
            requireView().findViewById<TextView>(R.id.title).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.title).text = titleText
        }
        if (subTitleText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.title_sub).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.title_sub).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.title_sub).text = subTitleText
        }

        if (imageResId != -1) {
            requireView().findViewById<AppCompatImageView>(R.id.image).visibility = View.VISIBLE
            // Cloning the current layout first keeps all of its existing constraints, so applying
            // the set changes only the image's dimension ratio.
            if (ratio != null) {
                val constraintSet = ConstraintSet()
                constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.layout))
                constraintSet.setDimensionRatio(R.id.image, ratio)
                requireView().findViewById<ConstraintLayout>(R.id.layout).setConstraintSet(constraintSet)
            }
            requireView().findViewById<AppCompatImageView>(R.id.image).setImageResource(imageResId)
            requireView().findViewById<AppCompatImageView>(R.id.image).scaleType = scaleType
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.image).visibility = View.GONE
        }

        if (infoText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.description).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.description).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.description).text = infoText
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.base_dialog_image, container)
    }
}
