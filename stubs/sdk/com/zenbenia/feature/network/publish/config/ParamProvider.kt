// Stands in for the app network module's source of the public parameters sent on each request.
package com.zenbenia.feature.network.publish.config

interface ParamProvider {
    fun getStartType(): String
    fun getAppLocale(): String
    fun getAppRegion(): String
    fun getAllPublicParams(): Map<String, String>
    fun getExtraPublicParam(): Map<String, String>
}
