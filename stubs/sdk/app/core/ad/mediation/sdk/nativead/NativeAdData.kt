// Stands in for the ad mediation SDK's loaded native ad; none is ever filled here.
package app.core.ad.mediation.sdk.nativead

class NativeAdData
