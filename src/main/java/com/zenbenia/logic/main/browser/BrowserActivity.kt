/*
 * Hosts the in-app browser screen and the binders its layouts use to push values into views.
 * initData registers binders for common view types with BindingRegistry and, while ConnectModel
 * reports connected, preloads two native ads. initViews does one of three things: it sends a
 * nav_to_dl intent to the downloads fragment, shows UrlDialog when Preferences.isAgreed is false,
 * or opens the url extra through NetworkManager after a short wait. onResume and onStop bracket a
 * timing event, and onStop also halts NetworkManager. The companion's openers start the activity
 * from the application context, and its image binders route values through loadImage, whose two
 * Glide paths share one downsampling strategy.
 */
package com.zenbenia.logic.main.browser

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController

import app.bunny.ad.NativeAdManager
import app.event.EventTracker
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy as BaseDownsampleStrategy
import com.appkit.base.feature.browser.DownloadServiceManager
import com.appkit.base.feature.browser.NetworkManager
import com.appkit.base.feature.browser.dialog.UrlDialog
import com.appkit.base.feature.browser.image.ImageSource
import com.appkit.base.prefs.Preferences
import com.bindkit.view.value.BindingRegistry
import com.bindkit.view.value.ViewBinder

import com.zenbenia.logic.R
import com.zenbenia.logic.VpnApplication
import com.zenbenia.logic.main.model.ConnectModel
import com.free.vpn.library.base.BaseActivity
import com.valvatec.base.widget.CheckableImageView

import kotlinx.coroutines.delay

import java.io.File

class BrowserActivity : BaseActivity(R.layout.activity_browser) {

    /**
     * Wall-clock millis of the latest onResume; onStop subtracts it to report time spent on
     * screen.
     */
    private var browserTime: Long = 0

    //如果是 nav 到 download list 则加载 downloads 布局
    private fun handleIntent(intent: Intent?) : Boolean {
        // Returns true only for a nav_to_dl intent, so initViews skips url handling; onNewIntent
        // ignores the result.
        if (intent != null && intent.getBooleanExtra("nav_to_dl", false)) {
            // Navigation waits until the activity is resumed, so the nav host fragment named below
            // has a chance to be attached first.
            lifecycleScope.launchWhenResumed {
                try {
                    findNavController(R.id.nav_host_fragment_activity_browser)
                        .navigate(R.id.downloadsFragment)
                } catch (e : Exception) {
                    // If the first navigate throws, it waits one second and tries exactly once
                    // more; an exception on the retry is not caught here.
                    delay(1000)
                    findNavController(R.id.nav_host_fragment_activity_browser)
                        .navigate(R.id.downloadsFragment)
                }
            }
            return true
        }
        return false
    }

    override fun finish() {
        super.finish()
        // The exit event is logged only when the VPN state is connected at the moment of
        // finishing.
        if (ConnectModel.instance.state == ConnectModel.TYPE_CONNECTED) {
            EventTracker.logEvent("back_from_browser_int")
        }
    }

    override fun initData() {
        super.initData()
        registerBindings()
        // The two native ad slots are preloaded only while connected; the empty lambdas ignore the
        // load result.
        if (ConnectModel.instance.state == ConnectModel.TYPE_CONNECTED) {
            NativeAdManager.loadAd("task_add_nat") {}
            NativeAdManager.loadAd("download_list_nat") {}
        }
    }

    override fun initViews() {
        setStatusBarLightMode(this, false)
        val url = intent.getStringExtra("url")
        // A download-list intent takes over the screen, so neither the agreement dialog nor the
        // url loop runs.
        if (handleIntent(intent)) {
            return
        }
        // Until the user has agreed, the url is opened only from the dialog's callback, and a null
        // url opens nothing.
        if (!Preferences.isAgreed()) {
            UrlDialog(this) {
                if (url != null) {
                    NetworkManager.get().open(url)
                }
            }.show()
            return
        }
        lifecycleScope.launchWhenResumed {
            // Waits half a second after resuming before the first open attempt.
            delay(500)
            url?.let {
                // try to open the url up to 5 times
                var attempts = 0
                // open returns whether it succeeded; with repeated failures attempts goes 1 to 5
                // and the loop stops after the fifth call, with no pause between tries.
                do {
                    attempts++
                } while (!NetworkManager.get().open(it) && attempts < 5)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Inverts the stored flag on every destroy, so its value alternates from one activity
        // instance to the next.
        Preferences.flag = !Preferences.flag
        DownloadServiceManager.detachDownloadListener(null)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Reset on every resume, so each stop reports only the most recent visible stretch.
        browserTime = System.currentTimeMillis()
    }

    override fun onStop() {
        super.onStop()
        NetworkManager.get().stop()
        // Example: resume at 10000 ms and stop at 25000 ms log "15000".
        EventTracker.logEvent(
            "bc_on_time",
            "time" to (System.currentTimeMillis() - browserTime).toString()
        )
    }

    companion object {
        /**
         * A single stateless instance shared by both Glide paths in loadImage.
         */
        private val SAFE_DOWNSAMPLE_STRATEGY = DownsampleStrategy()
        /**
         * When already true, registerBindings returns without registering anything.
         */
        var isRegisterValueBindingSupport = false


        internal class DownsampleStrategy : BaseDownsampleStrategy() {
            override fun getSampleSizeRounding(
                sourceWidth: Int,
                sourceHeight: Int,
                requestedWidth: Int,
                requestedHeight: Int
            ): BaseDownsampleStrategy.SampleSizeRounding {
                // Glide's QUALITY rounding favours decoding at or above the requested size over
                // saving memory.
                return BaseDownsampleStrategy.SampleSizeRounding.QUALITY
            }

            override fun getScaleFactor(
                sourceWidth: Int, sourceHeight: Int, requestedWidth: Int, requestedHeight: Int
            ): Float {
                // Ratios of requested to source size in each dimension.
                val widthPercentage = requestedWidth / sourceWidth.toFloat()
                val heightPercentage = requestedHeight / sourceHeight.toFloat()
                // one pixel wide and very tall sources take the larger factor
                return if (sourceWidth == 1 && sourceHeight > 5000)
                    // Example: a 1x6000 source requested at 200x300 gives 200 and 0.05, so 200 is
                    // taken; the minimum would shrink the strip to almost nothing.
                    widthPercentage.coerceAtLeast(heightPercentage)
                else widthPercentage.coerceAtMost(heightPercentage)
            }
        }

        fun openDownloadList() {
            // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
            val intent = Intent(VpnApplication.getApplication(), BrowserActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("nav_to_dl", true)
            VpnApplication.getApplication().startActivity(intent)
        }

        fun openUrl(url: String?) {
            VpnApplication.getApplication().startActivity(
                Intent(VpnApplication.getApplication(), BrowserActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .apply {
                        // The extra is set only for a non-null url; otherwise initViews reads null
                        // and opens nothing.
                        url?.let {
                            putExtra("url", it)
                        }
                    }
            )
        }

        internal class TextViewBinder : ViewBinder.Binder<TextView, Any> {
            override fun bind(view: TextView, value: Any?) {
                // Boolean toggles visibility, Int is used as a string resource id, CharSequence is
                // shown as is, and null clears the text.
                if (value is Boolean) {
                    view.isVisible = value
                } else if (value is Int) {
                    view.setText(value)
                } else if (value is CharSequence) {
                    view.text = value
                } else if (value == null) {
                    view.text = ""
                } else {
                    Log.w("ViewBindingContext", "unsupported data type for CheckableImageView: ${value.javaClass}")
                }
            }
        }

        internal class CheckableImageBinder : ViewBinder.Binder<CheckableImageView, Any> {
            override fun bind(view: CheckableImageView, value: Any?) {
                // Boolean sets the checked state; any other value, null included, is handed to
                // loadImage.
                if (value is Boolean) {
                    view.isChecked = value
                } else {
                    loadImage(value, view)
                }

            }
        }

        internal class ImageViewBinder : ViewBinder.Binder<ImageView, Any> {
            override fun bind(view: ImageView, value: Any?) {
                loadImage(value, view)
            }
        }

        internal class ToolbarBinder : ViewBinder.Binder<Toolbar, Any> {
            override fun bind(view: Toolbar, value: Any?) {
                // Only String titles are applied; anything else is logged and leaves the title
                // unchanged.
                if (value is String) {
                    view.title = value
                } else {
                    Log.w("ViewBindingContext", "unsupported data type for ToolBar: ${value?.javaClass}")
                }
            }
        }

        internal class ProgressBarBinder : ViewBinder.Binder<ProgressBar, Any> {
            override fun bind(view: ProgressBar, value: Any?) {
                when (value) {
                    is Int -> {
                        // Negative values switch the bar to indeterminate mode.
                        if (value >= 0) {
                            view.isIndeterminate = false
                            // Values above max wrap into a second red pass: with max 100, 150
                            // shows progress 49 in red, while 100 shows 100 in blue.
                            val stateList = if (value > view.max) {
                                view.progress = value - view.max - 1
                                ContextCompat.getColorStateList(view.context, R.color.red_95)
                            } else {
                                view.progress = value
                                ContextCompat.getColorStateList(view.context, R.color.blue_47)
                            }
                            // progressTintList exists only from Lollipop on; older devices keep
                            // the default tint.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                view.progressTintList = stateList
                            }
                        } else {
                            view.isIndeterminate = true
                        }
                    }
                    is Long -> {
                        // Same scheme as the Int branch, but the in-range tint is white_dodge_90
                        // instead of blue_47.
                        val progress = value.toInt()
                        if (progress >= 0) {
                            view.isIndeterminate = false
                            val stateList = if (value > view.max) {
                                view.progress = progress - view.max - 1
                                ContextCompat.getColorStateList(view.context, R.color.red_95)
                            } else {
                                view.progress = progress
                                ContextCompat.getColorStateList(view.context, R.color.white_dodge_90)
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                view.progressTintList = stateList
                            }
                        } else {
                            view.isIndeterminate = true
                        }
                    }
                    else -> Log.w("ViewBindingContext", "unsupported data type for ProgressBar: ${value?.javaClass}")
                }
            }
        }

        internal class ViewVisibilityBinder : ViewBinder.Binder<View, Boolean?> {
            override fun bind(view: View, value: Boolean?) {
                // Null leaves visibility untouched instead of hiding the view.
                if (value != null)
                    view.isVisible = value
            }
        }

        private fun registerBindings() {
            // Nothing here sets the flag, so registration is skipped only when the flag has been
            // set to true elsewhere.
            if (isRegisterValueBindingSupport) {
                return
            }
            //设置Binding
            BindingRegistry.register(CheckableImageView::class.java, CheckableImageBinder())
            BindingRegistry.register(ImageView::class.java, ImageViewBinder())
            BindingRegistry.register(Toolbar::class.java, ToolbarBinder())
            BindingRegistry.register(TextView::class.java, TextViewBinder())
            BindingRegistry.register(ProgressBar::class.java, ProgressBarBinder())
            BindingRegistry.register(View::class.java, ViewVisibilityBinder())
        }

        private fun loadImage(data: Any?, view: ImageView) {
            // Paths and files go through Glide with 80 percent encode quality, a 0.8 size
            // multiplier, the shared downsample strategy and a center crop.
            if (data is String || data is File) {
                Glide.with(view)
                    .load(data)
                    .encodeQuality(80)
                    .sizeMultiplier(0.8f)
                    .downsample(SAFE_DOWNSAMPLE_STRATEGY)
                    .transform(CenterCrop())
                    .into(view)
            } else
                when (data) {
                    is Bitmap -> view.setImageBitmap(data)
                    is Drawable -> view.setImageDrawable(data)
                    is Int -> view.setImageResource(data)
                    is ImageSource -> {
                        // ImageSource gives the model plus fallback and error images for when the
                        // source is null or fails to load.
                        val builder = Glide.with(view).load(data.source)
                            .encodeQuality(80)
                            .fallback(data.fallback)
                            .error(data.error)
                            .sizeMultiplier(0.8f)
                            .downsample(SAFE_DOWNSAMPLE_STRATEGY)
                        // An explicit placeholder is shown as it is; without one the image is
                        // cropped to the view.
                        if (data.placeholder != null)
                            builder.placeholder(data.placeholder)
                        else
                            builder.transform(CenterCrop())
                        // An animationRes of -1 means no transition is applied.
                        if (data.animationRes != -1)
                            builder.transition(GenericTransitionOptions.with(data.animationRes))
                        builder.into(view)
                    }
                    // Null clears the image rather than leaving the previous one in place.
                    null -> view.setImageDrawable(null)
                    else -> Log.w("ViewBindingContext", "unsupported data type for ImageView: ${data.javaClass}")
                }
        }
    }
}
