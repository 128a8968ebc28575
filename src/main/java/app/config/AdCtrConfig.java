/*
 * Exposes two remotely configured settings for the connection-success dialog, read through one
 * shared instance. The static block builds the Kotlin property references first, then creates
 * INSTANCE, then asks the base group for a boolean and an int delegate, each keyed by a remote
 * name with a local fallback. Each getter passes its own reference from delegatedProperties to its
 * delegate and unboxes the result. The array order must therefore match the indexes the getters
 * use.
 */
package app.config;

import kit.base.RemoteConfigGroup;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

/**
 * Ad control config
 */
public final class AdCtrConfig extends RemoteConfigGroup {

    /* Property references handed to the delegates below. */
    public static final KProperty[] delegatedProperties;

    /**
     * Singleton created before the delegates, because booleanProperty and intProperty are instance
     * methods of the base group.
     */
    public static final AdCtrConfig INSTANCE;

    /* Controls whether or not the connection success dialog should be displayed. */
    public static final ReadOnlyProperty connectSuccessDialogSwitch;

    /* The duration after which the connection success dialog is dismissed. */
    public static final ReadOnlyProperty connectSuccessDialogDismissTime;

    static {
        final KProperty[] properties = new KProperty[2];
        final PropertyReference1Impl switchProperty = new PropertyReference1Impl(AdCtrConfig.class, "connectSuccessDialogSwitch",
                "getConnectSuccessDialogSwitch()Z", 0);
        Reflection.property1(switchProperty);
        properties[0] = switchProperty;
        final PropertyReference1Impl dismissTimeProperty = new PropertyReference1Impl(AdCtrConfig.class, "connectSuccessDialogDismissTime",
                "getConnectSuccessDialogDismissTime()I", 0);
        Reflection.property1(dismissTimeProperty);
        properties[1] = dismissTimeProperty;
        delegatedProperties = properties;
        INSTANCE = new AdCtrConfig();
        connectSuccessDialogSwitch = INSTANCE.booleanProperty("connect_success_dialog_switch", true);
        // 15000 is the fallback given to the base group; DismissibleDialog passes the value read
        // here to InitHelper.runDelayed as its delay.
        connectSuccessDialogDismissTime = INSTANCE.intProperty("connect_success_dialog_dismiss_time", 15000);
    }

    public AdCtrConfig() {
        super("fun_adctr_ctrl");
    }

    public final int getConnectSuccessDialogDismissTime() {
        return ((Number) connectSuccessDialogDismissTime.getValue(this, delegatedProperties[1])).intValue();
    }

    public final boolean getConnectSuccessDialogSwitch() {
        return (Boolean) connectSuccessDialogSwitch.getValue(this, delegatedProperties[0]);
    }
}
