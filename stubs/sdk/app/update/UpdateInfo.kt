// Stands in for the update SDK's description of a new version.
package app.update

class UpdateInfo(val title: String, val description: String, val banner: String?, val forceUpdate: Boolean)
