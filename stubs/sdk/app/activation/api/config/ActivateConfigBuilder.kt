// Stands in for the activation SDK's settings builder (hosts and paths of the device-id, install
// and sign-in calls, app key, flags, callbacks).
package app.activation.api.config

import app.activation.api.ErrorCallback
import app.activation.api.SuccessCallback
import com.zenbenia.feature.activation.publish.entity.DidEntity

class ActivateConfig(
    val mainProcess: Boolean, val language: String, val didUrl: String, val installUrl: String,
    val signInUrl: String, val autoActivate: Boolean, val showLog: Boolean, val debug: Boolean,
    val checkUpdate: Boolean, val appKey: String,
    val successCallback: SuccessCallback<DidEntity>?, val errorCallback: ErrorCallback<DidEntity>?
)

class ActivateConfigBuilder {
    private var mainProcess = false
    private var language = ""
    private var didUrl = ""
    private var installUrl = ""
    private var signInUrl = ""
    private var autoActivate = false
    private var showLog = false
    private var debug = false
    private var checkUpdate = false
    private var appKey = ""
    private var successCallback: SuccessCallback<DidEntity>? = null
    private var errorCallback: ErrorCallback<DidEntity>? = null

    fun setMainProcess(value: Boolean) = apply { mainProcess = value }
    fun setLanguage(value: String) = apply { language = value }
    fun setDidUrl(value: String) = apply { didUrl = value }
    fun setInstallUrl(value: String) = apply { installUrl = value }
    fun setSignInUrl(value: String) = apply { signInUrl = value }
    fun setAutoActivate(value: Boolean) = apply { autoActivate = value }
    fun setShowLog(value: Boolean) = apply { showLog = value }
    fun setDebug(value: Boolean) = apply { debug = value }
    fun setCheckUpdate(value: Boolean) = apply { checkUpdate = value }
    fun setAppKey(value: String) = apply { appKey = value }
    fun setSuccessCallback(value: SuccessCallback<DidEntity>) = apply { successCallback = value }
    fun setErrorCallback(value: ErrorCallback<DidEntity>) = apply { errorCallback = value }

    fun build() = ActivateConfig(mainProcess, language, didUrl, installUrl, signInUrl, autoActivate,
        showLog, debug, checkUpdate, appKey, successCallback, errorCallback)
}
