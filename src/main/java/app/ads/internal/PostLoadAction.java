/*
 * Runs after loading: prepares the bridge when the settings require setup, always completes it,
 * optionally cleans up its views, and returns the SDK state's result.
 */
package app.ads.internal;

import app.client.internal.AdsServices;

public final class PostLoadAction implements ResultTransform {
    public final AdsBridge adsBridge;
    public final AdSettings settings;
    public final SdkState sdkState;

    @Override
    public final Object apply(Object result) {
        AdsBridge adsBridge = this.adsBridge;
        AdSettings settings = this.settings;
        SdkState sdkState = this.sdkState;
        // Prepare, when needed, runs before complete; view cleanup comes last and only when the
        // viewCleanupEnabled flag reads true.
        if (settings.requiresSetup) {
            adsBridge.prepare();
        }
        adsBridge.complete();
        if (FlagRegistry.getInstance().getValue(AdFlags.viewCleanupEnabled).booleanValue()) {
            AdsServices.getViewUtils();
            ViewUtils.cleanUp(adsBridge);
        }
        return sdkState.getResult();
    }

    public PostLoadAction(PostLoadHandler result, AdsBridge adsBridge, AdSettings settings, SdkState sdkState) {
        this.adsBridge = adsBridge;
        this.settings = settings;
        this.sdkState = sdkState;
    }
}
