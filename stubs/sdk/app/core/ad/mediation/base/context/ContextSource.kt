// Stands in for the ad mediation SDK's holder of the context ads are loaded with.
package app.core.ad.mediation.base.context

import android.content.Context

class ContextSource(val context: Context)
