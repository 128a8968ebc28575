/*
 * Builds an activation configuration for the device service and starts activation, with one
 * callback object receiving both success and error results. activateDevice gathers the
 * main-process flag, the host URL from InitHelper and three fixed endpoint paths, sets the flags,
 * then calls DeviceService.activate with the built config. resetActivation asks the same service
 * to reset. Both services are looked up through ServiceLocator on each call rather than held in
 * fields.
 */
package app.device;

import com.zenbenia.feature.activation.publish.entity.DidEntity;
import com.zenbenia.logic.VpnApplication;

import app.activation.DeviceService;
import app.activation.api.ErrorCallback;
import app.activation.api.SuccessCallback;
import app.activation.api.config.ActivateConfigBuilder;
import app.bunny.InitHelper;
import app.bunny.StatsReporter;
import app.core.account.AccountApi;
import app.core.api.proxy.ServiceLocator;
import kotlin.jvm.internal.Intrinsics;

/**
 * 设备激活器
 * <p>封装设备SDK的激活调用，统一管理激活流程和回调处理</p>
 */
public final class DeviceActivator {

    public static final DeviceActivator instance = new DeviceActivator();

    /**
     * 获取账户API服务实例
     * <p>通过{@link ServiceLocator}获取{@link AccountApi}实例</p>
     * @return 账户API服务实例，可能为null
     */
    public AccountApi getAccountApi() {
        return ServiceLocator.get(AccountApi.class);
    }

    /**
     * 获取传给激活配置的主机地址配置
     * @return 主机地址字符串
     */
    public String getLanguage() {
        return InitHelper.INSTANCE.getHostUrl();
    }

    /**
     * 获取当前用户的令牌
     * <p>从账户API获取令牌</p>
     * @return 令牌，账户API不可用时返回null
     */
    public String getToken() {
        // The account API may be absent from ServiceLocator, so a failed lookup gives a null token
        // instead of a crash.
        AccountApi api = getAccountApi();
        return api != null ? api.getToken() : null;
    }

    /**
     * 执行设备激活操作
     * <p>创建激活配置并启动设备激活流程，配置包括自动激活、日志开关、调试模式等</p>
     */
    public void activateDevice() {
        DeviceService deviceService = ServiceLocator.get(DeviceService.class);
        ActivationCallback callback = new ActivationCallback();
        ActivateConfigBuilder configBuilder = new ActivateConfigBuilder();
        VpnApplication app = VpnApplication.getApplication();
        // Activation needs the application to tell whether this is the main process; a null
        // application fails here before any config is built.
        Intrinsics.checkNotNull(app);
        configBuilder.setMainProcess(app.isMainProcess());
        // The host URL returned by getLanguage is what goes into the language slot of the config.
        configBuilder.setLanguage(getLanguage());
        configBuilder.setDidUrl(getDidUrl());
        configBuilder.setInstallUrl(getInstallUrl());
        configBuilder.setSignInUrl(getSignInUrl());
        configBuilder.setAutoActivate(true);
        configBuilder.setShowLog(true);
        configBuilder.setDebug(true);
        configBuilder.setCheckUpdate(false);
        configBuilder.setAppKey("YOUR_APP_KEY");
        // The same callback instance serves as both success and error handler.
        configBuilder.setSuccessCallback(callback);
        configBuilder.setErrorCallback(callback);
        // The result of the DeviceService lookup is used without a null check, so activation
        // requires that service to be registered with ServiceLocator.
        deviceService.activate(configBuilder.build());
    }

    /**
     * 重置设备激活
     * <p>通过{@link DeviceService}执行重置</p>
     */
    public void resetActivation() {
        ServiceLocator.get(DeviceService.class).reset();
    }

    /**
     * 获取设备标识URL
     * <p>返回设备标识获取的API端点路径</p>
     * @return 设备标识URL路径
     */
    public String getDidUrl() {
        return "/api/dev/device/get_did2";
    }

    /**
     * 获取设备安装URL
     * <p>返回设备安装的API端点路径</p>
     * @return 设备安装URL路径
     */
    public String getInstallUrl() {
        return "/api/dev/device/install2";
    }

    /**
     * 获取设备签到URL
     * <p>返回设备签到的API端点路径</p>
     * @return 设备签到URL路径
     */
    public String getSignInUrl() {
        return "/api/dev/device/signin2";
    }

    public static final class ActivationCallback implements SuccessCallback<DidEntity>, ErrorCallback<DidEntity> {
        @Override
        public void onSuccess(DidEntity didEntity) {
            // A successful activation stops the shared StatsReporter instance.
            StatsReporter.instance.stop();
        }

        @Override
        public void onError(Exception exception) {
            Intrinsics.checkNotNullParameter(exception, "e");
        }
    }
}
