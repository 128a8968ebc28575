/*
 * A server bar that animates as a progress value moves from 0 to 1. It slides the views
 * textServer, imageFlag, imagePremium and imageRight sideways, and shrinks a gradient rounded
 * highlight toward imageRight. The constructor inflates a layout and pairs each moving view with
 * two holder views in a SlidingRow. A row's travel is the window-space gap between its holders,
 * and setProgress shifts each moving view by that gap times the clamped progress. dispatchDraw
 * paints the highlight from the same progress, and bindServer fills in content and then posts a
 * re-measure of every row.
 */
package com.zenbenia.logic.main.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import base.ui.util.DensityUtil;

import core.user.account.vip.VipManager;
import core.common.ui.util.display.ScreenUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.zenbenia.logic.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ServerSelectView extends FrameLayout {
    /**
     * Last value passed to setProgress, clamped to [0, 1]. It is read by dispatchDraw and by the
     * task that bindServer posts.
     */
    public float progress;
    /**
     * Four rows, built in the constructor, one per moving view.
     */
    public final List<SlidingRow> rows;
    /**
     * Last value given to setPremium. When VipManager reports VIP, setProgress uses it to choose
     * the text color.
     */
    public boolean premium;
    /**
     * Anti-aliased paint that carries the linear gradient used to fill the highlight.
     */
    public final Paint paint;
    /**
     * By the end of the constructor this holds 20dp. Below progress 0.5, dispatchDraw uses it as
     * the starting corner radius and as the margin taken off the height.
     */
    public int edgeInset;
    public HashMap viewCache;

    @Override
    public void dispatchDraw(Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        // Above 0.99 the highlight is skipped and only the children are drawn.
        if ((double)this.progress > 0.99D) {
            super.dispatchDraw(canvas);
        } else {
            float radius;
            float delta;
            // Below 0.5 the radius grows linearly from edgeInset and reaches half the height at
            // 0.5; from there on it stays at half the height, giving fully round ends. Example:
            // height 100, inset 20 and progress 0.25 give (100 - 40) * 0.25 + 20 = 35.
            if (this.progress < 0.5F) {
                delta = ((float)this.getHeight() - (float)this.edgeInset * 2.0F) * this.progress;
                radius = delta + (float)this.edgeInset;
            } else {
                radius = (float)this.getHeight() / 2.0F;
            }

            ImageView ImageRight = (ImageView)this.findCachedView(R.id.imageRight);
            Intrinsics.checkExpressionValueIsNotNull(ImageRight, "imageRight");
            int w = ImageRight.getWidth();
            ImageView h = (ImageView)this.findCachedView(R.id.imageRight);
            Intrinsics.checkExpressionValueIsNotNull(h, "imageRight");
            // l is imageRight's x plus half its width (integer division), which is its horizontal
            // center.
            float l = h.getX() + (float)(w / 2);
            // The highlight shrinks from the full width toward the right icon as progress grows.
            float left = l * this.progress;
            float ho = (float)this.getWidth() - l;
            // The right edge moves from the view's width toward l. Example: width 400, l 350 and
            // progress 0.5 give left 175 and right 50 * 0.5 + 350 = 375.
            float right = ho * (1.0F - this.progress) + l;
            float iconWidth = (float)w;
            // Once the strip is narrower than the icon, it is replaced by a rect spanning the
            // icon's width, inset 1px on each side. That rect is shrunk top and bottom by a third
            // of the shortfall. Example: icon 48 and strip 30 give delta 6, so the rect runs from
            // 6 to height minus 6.
            if (right - left < iconWidth) {
                delta = (iconWidth - (right - left)) / (float)3;
                ImageRight = (ImageView)this.findCachedView(R.id.imageRight);
                Intrinsics.checkExpressionValueIsNotNull(ImageRight, "imageRight");
                l = ImageRight.getX() + 1.0F;
                h = (ImageView)this.findCachedView(R.id.imageRight);
                Intrinsics.checkExpressionValueIsNotNull(h, "imageRight");
                float r = h.getX() + iconWidth - 1.0F;
                ho = (float)this.getHeight() - delta;
                canvas.drawRoundRect(l, delta, r, ho, radius, radius, this.paint);
            } else {
                canvas.drawRoundRect(left, 0.0F, right, (float)this.getHeight(), radius, radius, this.paint);
            }

            // Children are drawn after the highlight, so they sit on top of it.
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Writes the same name into the moving text view and both of its holders, so the holders lay
     * out with the new text width. It then sets the flag image and reapplies the premium badge
     * state.
     */
    public final void bindServer(String serverName, @DrawableRes int flagResId, boolean isPremium) {
        Intrinsics.checkParameterIsNotNull(serverName, "text");
        TextView ImageRight = (TextView)this.findCachedView(R.id.textServer);
        Intrinsics.checkExpressionValueIsNotNull(ImageRight, "textServer");
        ImageRight.setText((CharSequence)serverName);
        TextView ImageLeft = (TextView)this.findCachedView(R.id.textServerHolder);
        Intrinsics.checkExpressionValueIsNotNull(ImageLeft, "textServerHolder");
        ImageLeft.setText((CharSequence)serverName);
        ImageLeft = (TextView)this.findCachedView(R.id.textServerHolder1);
        Intrinsics.checkExpressionValueIsNotNull(ImageLeft, "textServerHolder1");
        ImageLeft.setText((CharSequence)serverName);
        ((ImageView)this.findCachedView(R.id.imageFlag)).setImageResource(flagResId);
        this.setPremium(isPremium);
        ImageView premiumHolder = (ImageView)this.findCachedView(R.id.imagePremiumHolder);
        // Re-measure offsets once the new content has been laid out.
        Runnable updateViewTask = new Runnable() {
            @Override
            public final void run() {
                for (SlidingRow it : (List<SlidingRow>) ServerSelectView.getRows(ServerSelectView.this)) {
                    it.measureOffset();
                    it.applyProgress(ServerSelectView.getProgress(ServerSelectView.this));
                }

                ServerSelectView.this.invalidate();
            }
        };
        // Posting defers the re-measure instead of reading window positions straight away, before
        // the new content has been laid out. Each row is then moved to the current progress and
        // the highlight is redrawn.
        premiumHolder.post(updateViewTask);
    }

    /**
     * Static accessors that the Runnable posted in bindServer uses to read rows and progress.
     */
    public static final List getRows(ServerSelectView view) {
        return view.rows;
    }

    public static final float getProgress(ServerSelectView view) {
        return view.progress;
    }

    // Default-argument constructor: bit 2 of the mask omits attrs, bit 4 omits defStyleAttr.
    public ServerSelectView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public ServerSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.edgeInset = ScreenUtil.INSTANCE.dpToPx(context, 4);
        this.rows = new ArrayList<>();
        this.paint = new Paint();
        // Inflates the layout with this view as parent. Every id looked up below through
        // findCachedView is a child from that layout.
        inflate(context, 2131427505, this);
        // Children are not clipped to their own bounds while being drawn.
        this.setClipChildren(false);
        this.paint.setAntiAlias(true);
        float y0 = DensityUtil.dpToPx(context, 20.0F);
        float x1 = DensityUtil.dpToPx(context, 300.0F);
        float y1 = DensityUtil.dpToPx(context, 20.0F);
        int startColor = Color.parseColor("#24BFFF");
        int endColor = Color.parseColor("#65E8ED");
        Shader.TileMode tile = Shader.TileMode.CLAMP;
        // Horizontal gradient from x 0 to x 300dp at a constant y of 20dp. CLAMP repeats the end
        // color past 300dp, so on wider views the right part of the highlight is solid.
        this.paint.setShader((Shader)(new LinearGradient(0.0F, y0, x1, y1, startColor, endColor, tile)));
        // Replaces the 4dp value assigned above.
        this.edgeInset = ScreenUtil.INSTANCE.dpToPx(context, 20);
        TextView textServer = (TextView)this.findCachedView(R.id.textServer);
        Intrinsics.checkExpressionValueIsNotNull(textServer, "textServer");
        TextView textServerHolder = (TextView)this.findCachedView(R.id.textServerHolder);
        Intrinsics.checkExpressionValueIsNotNull(textServerHolder, "textServerHolder");
        TextView textServerHolder1 = (TextView)this.findCachedView(R.id.textServerHolder1);
        Intrinsics.checkExpressionValueIsNotNull(textServerHolder1, "textServerHolder1");
        // Each row pairs the view that moves with two holders. Its offset is the holder's window x
        // minus the base holder's window x.
        this.rows.add(new ServerSelectView.SlidingRow((View)textServer, (View)textServerHolder, (View)textServerHolder1));
        ImageView origin = (ImageView)this.findCachedView(R.id.imageFlag);
        Intrinsics.checkExpressionValueIsNotNull(origin, "imageFlag");
        ImageView holder = (ImageView)this.findCachedView(R.id.imageFlagHolder);
        Intrinsics.checkExpressionValueIsNotNull(holder, "imageFlagHolder");
        ImageView baseHolder = (ImageView)this.findCachedView(R.id.imageFlagHolder1);
        Intrinsics.checkExpressionValueIsNotNull(baseHolder, "imageFlagHolder1");
        this.rows.add(new ServerSelectView.SlidingRow((View)origin, (View)holder, (View)baseHolder));
        origin = (ImageView)this.findCachedView(R.id.imagePremium);
        Intrinsics.checkExpressionValueIsNotNull(origin, "imagePremium");
        holder = (ImageView)this.findCachedView(R.id.imagePremiumHolder);
        Intrinsics.checkExpressionValueIsNotNull(holder, "imagePremiumHolder");
        baseHolder = (ImageView)this.findCachedView(R.id.imagePremiumHolder1);
        Intrinsics.checkExpressionValueIsNotNull(baseHolder, "imagePremiumHolder1");
        this.rows.add(new ServerSelectView.SlidingRow((View)origin, (View)holder, (View)baseHolder));
        origin = (ImageView)this.findCachedView(R.id.imageRight);
        Intrinsics.checkExpressionValueIsNotNull(origin, "imageRight");
        holder = (ImageView)this.findCachedView(R.id.imageRightHolder);
        Intrinsics.checkExpressionValueIsNotNull(holder, "imageRightHolder");
        baseHolder = (ImageView)this.findCachedView(R.id.imageRightHolder1);
        Intrinsics.checkExpressionValueIsNotNull(baseHolder, "imageRightHolder1");
        this.rows.add(new ServerSelectView.SlidingRow((View)origin, (View)holder, (View)baseHolder));
    }

    public ServerSelectView(Context context, AttributeSet attrs) {
        // Mask 4 makes the delegated constructor ignore the 0 passed here and use 0 for
        // defStyleAttr.
        this(context, attrs, 0, 4, null);
    }

    /**
     * With bit 1 of the mask set, the current premium value replaces the argument, so the call
     * just reapplies the badge visibility.
     */
    public static void setPremiumDefault(ServerSelectView view, boolean isPremium, int mask, Object unused) {
        if ((mask & 1) != 0) {
            isPremium = view.premium;
        }

        view.setPremium(isPremium);
    }

    public final void setPremium(boolean isPremium) {
        this.premium = isPremium;
        ImageView icon;
        // Visibility 8 is GONE, 0 is VISIBLE and 4 is INVISIBLE. For a VIP user all three badge
        // views are hidden whatever isPremium says.
        if (VipManager.INSTANCE.isVip()) {
            icon = (ImageView)this.findCachedView(R.id.imagePremium);
            Intrinsics.checkExpressionValueIsNotNull(icon, "imagePremium");
            icon.setVisibility(8);
            icon = (ImageView)this.findCachedView(R.id.imagePremiumHolder);
            Intrinsics.checkExpressionValueIsNotNull(icon, "imagePremiumHolder");
            icon.setVisibility(8);
            icon = (ImageView)this.findCachedView(R.id.imagePremiumHolder1);
            Intrinsics.checkExpressionValueIsNotNull(icon, "imagePremiumHolder1");
            icon.setVisibility(8);
        } else if (isPremium) {
            icon = (ImageView)this.findCachedView(R.id.imagePremium);
            Intrinsics.checkExpressionValueIsNotNull(icon, "imagePremium");
            icon.setVisibility(0);
            icon = (ImageView)this.findCachedView(R.id.imagePremiumHolder);
            Intrinsics.checkExpressionValueIsNotNull(icon, "imagePremiumHolder");
            // The holders stay INVISIBLE rather than GONE, so they still take up layout space and
            // measureOffset sees their positions.
            icon.setVisibility(4);
            icon = (ImageView)this.findCachedView(R.id.imagePremiumHolder1);
            Intrinsics.checkExpressionValueIsNotNull(icon, "imagePremiumHolder1");
            icon.setVisibility(4);
        } else {
            icon = (ImageView)this.findCachedView(R.id.imagePremium);
            Intrinsics.checkExpressionValueIsNotNull(icon, "imagePremium");
            icon.setVisibility(8);
            icon = (ImageView)this.findCachedView(R.id.imagePremiumHolder);
            Intrinsics.checkExpressionValueIsNotNull(icon, "imagePremiumHolder");
            icon.setVisibility(8);
            icon = (ImageView)this.findCachedView(R.id.imagePremiumHolder1);
            Intrinsics.checkExpressionValueIsNotNull(icon, "imagePremiumHolder1");
            icon.setVisibility(8);
        }

    }

    public final void setProgress(float p) {
        // Values outside the range act like the nearest end, e.g. 1.4 becomes 1 and -0.2 becomes
        // 0.
        float p1 = Math.max(0.0F, Math.min(1.0F, p));
        for (SlidingRow row : this.rows) {
            row.applyProgress(p1);
        }

        this.progress = p1;
        int colorServerSelected = 2131034334;
        // Between 0.3 and 0.7 nothing is changed, so colors and background keep what the last
        // threshold crossing set.
        if (p1 < 0.3F) {
            ((TextView)this.findCachedView(R.id.textServer)).setTextColor(this.getResources().getColor(2131034334));
            ImageView imageRight = (ImageView)this.findCachedView(R.id.imageRight);
            Intrinsics.checkExpressionValueIsNotNull(imageRight, "imageRight");
            // Below 0.3 imageRight's background is removed; above 0.7 a drawable resource is set
            // on it.
            imageRight.setBackground(null);
        } else if (p1 > 0.7F) {
            TextView textServer = (TextView)this.findCachedView(R.id.textServer);
            Resources resources = this.getResources();
            // Above 0.7 a non-VIP user gets one color, and a VIP user on a premium server gets
            // another. A VIP user on a non-premium server keeps the same color used below 0.3.
            if (VipManager.INSTANCE.isVip()) {
                if (this.premium) {
                    colorServerSelected = 2131034313;
                }
            } else {
                colorServerSelected = 2131034335;
            }

            textServer.setTextColor(resources.getColor(colorServerSelected));
            ((ImageView)this.findCachedView(R.id.imageRight)).setBackgroundResource(2131165348);
        }

        // invalidate leads to dispatchDraw, so the highlight follows the new progress.
        this.invalidate();
    }

    /**
     * Looks each id up once and serves later calls from viewCache, keyed by the boxed id. A null
     * result is stored, but get cannot tell it from a missing entry, so findViewById runs again
     * for that id on every call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }

        return view;
    }

    // Slides a view horizontally by the distance between its base holder and its holder.
    public static final class SlidingRow {
        /**
         * Pixel distance from baseHolderView to holderView in window coordinates, positive when
         * the holder is to the right. Zero means not yet measured.
         */
        public int offsetX;
        public final View originView;
        public final View holderView;
        public final View baseHolderView;

        public final void applyProgress(float progress) {
            // A real offset of zero cannot be told from an unmeasured one, so it is measured again
            // on every call.
            if (this.offsetX == 0) {
                this.measureOffset();
            }

            // At progress 0 the view sits at its layout position and at 1 it is shifted by the
            // full offset. Example: offset 120 and progress 0.25 move it 30px.
            this.originView.setTranslationX((float)this.offsetX * progress);
        }

        public final void measureOffset() {
            int[] i1 = new int[2];
            int[] i2 = new int[2];
            this.baseHolderView.getLocationInWindow(i1);
            this.holderView.getLocationInWindow(i2);
            // getLocationInWindow fills [x, y]; only the x values are compared.
            this.offsetX = i2[0] - i1[0];
        }

        public SlidingRow(View origin, View holder, View baseHolder) {
            Intrinsics.checkParameterIsNotNull(origin, "origin");
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            Intrinsics.checkParameterIsNotNull(baseHolder, "baseHolder");
            this.originView = origin;
            this.holderView = holder;
            this.baseHolderView = baseHolder;
        }
    }
}
