/*
 * The row types the download list mixes with TaskInfo: a group title with its count, a show more
 * or less toggle, and an ad row.
 */
package core.app.feature.browser.download.model

import app.core.ad.mediation.sdk.nativead.NativeAdData

/* The rows of the download list besides its tasks. */

class GroupHeader(val title: String, val count: Int)

class ShowMoreItem(val showAll: Boolean)

class AdItem(val visible: Boolean, val ad: NativeAdData)
