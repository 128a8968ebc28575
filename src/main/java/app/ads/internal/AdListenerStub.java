/*
 * Implements the ad manager contract while doing almost no work. isReady and isLoading answer
 * false, and the getters return null, except getAdMetadata, which returns an empty Bundle. loadAd
 * logs an error and posts a LoadFailureNotifier to the main handler, so the failure arrives
 * asynchronously after loadAd has already returned false. The only state is adListener, which
 * setAdListener writes and adListenerOf reads, while getAdListener ignores it and returns null.
 */
package app.ads.internal;

import android.os.Bundle;

import app.dynamic.ObjectWrapper;

import com.google.android.gms.internal.ads.zzaak;
import com.google.android.gms.internal.ads.zzvg;
import com.google.android.gms.internal.ads.zzvn;
import com.google.android.gms.internal.ads.zzvs;
import com.google.android.gms.internal.ads.zzyu;

// Stand-in ad manager: loading only logs a warning and posts a notifier, every other call does nothing.
public final class AdListenerStub extends AdManagerBase {
    /**
     * Null until setAdListener runs, so code reading it through adListenerOf must expect null.
     */
    public AdListener adListener;

    /**
     * Static route to the stored listener; the instance getter getAdListener does not return this
     * field.
     */
    public static AdListener adListenerOf(AdListenerStub stub) {
        return stub.adListener;
    }

    @Override
    public final boolean isReady() {
        return false;
    }

    @Override
    public final boolean isLoading() {
        return false;
    }

    /**
     * The only setter that keeps its argument; passing null clears the stored listener.
     */
    @Override
    public final void setAdListener(AdListener appEventListener) { adListener = appEventListener; }

    @Override
    public final void stopLoading() {}

    @Override
    public final void destroy() {}

    @Override
    public final zzvn getAdSize() { return null; }

    @Override
    public final VideoLifecycleListener getVideoListener() {
        return null;
    }

    @Override
    public final void setVideoLifecycleListener(VideoLifecycleListener videoLifecycleEventListener) {}

    @Override
    public final void pause() {}

    @Override
    public final void setImmersiveMode(boolean immersiveModeEnabled) {}

    @Override
    public final boolean loadAd(zzvg adRequest) {
        // The request is not inspected, and this error is logged again on every call.
        AdLogger.error("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        // Posting rather than calling directly defers the notice until after loadAd returns, so
        // the caller sees false before any callback runs; the notifier receives this instance.
        AdUiThread.mainHandler.post(new LoadFailureNotifier(this));
        return false;
    }

    @Override
    public final void showInterstitial() {}

    @Override
    public final String getMediationAdapterClassName() { return null; }

    @Override
    public final void setVideoOptions(VideoOptionsListener videoOptions) {}

    @Override
    public final void setManualImpressionsEnabled(String impressionsEnabled) {}

    @Override
    public final ObjectWrapper getAdFrame() { return null; }

    @Override
    public final void showAd() {}

    @Override
    public final void setUserId(String userId) {}

    @Override
    public final void setClickListener(ClickListener clickListener) {}

    @Override
    public final AdListener getAdListener() {
        return null;
    }

    @Override
    public final AppEventListener getAppEventListener() {
        return null;
    }

    @Override
    public final void setAppEventSupplier(AppEventSupplier appEventSupplier) {}

    @Override
    public final String getAdUnitId() { return null; }

    @Override
    public final void setVideoMuted(boolean isMuted) {}

    @Override
    public final VideoController getVideoController() {
        return null;
    }

    @Override
    public final void setPurchaseListener(PurchaseListener purchaseListener) {}

    @Override
    public final String getMediationAdapterName() { return null; }

    @Override
    public final void setPurchaseHandler(PurchaseHandler connectionStatusConfig, String productId) {}

    @Override
    public final Bundle getAdMetadata() {
        // A new empty Bundle per call instead of null, so callers can read it without a null
        // check.
        return new Bundle();
    }

    @Override
    public final void setAdEventListener(AdEventListener adListener) {}

    @Override
    public final void setAdMetadataListener(AdMetadataListener adMetadataListener) {}

    @Override
    public final void resume() {}

    @Override
    public final void setRequestOptions(zzvs requestOptions) {}

    @Override
    public final void setMediaOptions(zzyu mediaOptions) {}

    @Override
    public final void setAdOptions(zzaak adOptions) {}

    @Override
    public final void setCustomRenderListener(CustomRenderListener customRenderListener) {}

    @Override
    public final void setAdSize(zzvn adSize) {}

    @Override
    public final void setRewardListener(RewardListener rewardListener) {}

}
