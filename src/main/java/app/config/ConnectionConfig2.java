/*
 * Supplies remote integer settings for connecting: the server connect timeout, a delay applied
 * after connecting and the timeout for loading the ad after connecting. The static block builds
 * four Kotlin property references, creates INSTANCE, then requests int delegates from the base
 * group with fallbacks of 20, 0, 50 and 50. Three delegates are kept in fields and have getters.
 * Each getter indexes delegatedProperties at the position of its own reference, from 0 to 2.
 */
package app.config;

import kit.base.RemoteConfigGroup;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

/**
 * Connection related config
 */
public final class ConnectionConfig2 extends RemoteConfigGroup {

    /* Property references handed to the delegates below. */
    public static final KProperty[] delegatedProperties;

    public static final ConnectionConfig2 INSTANCE;

    /* The duration before the connection times out. */
    public static final ReadOnlyProperty connectTimeout;

    /* The delay applied once connected. */
    public static final ReadOnlyProperty connectedDelayTime;

    /* The timeout for loading the connect ad. */
    public static final ReadOnlyProperty loadConnectAdTimeout;

    static {
        final KProperty[] properties = new KProperty[4];
        final PropertyReference1Impl connectTimeoutProperty = new PropertyReference1Impl(ConnectionConfig2.class, "connectTimeout", "getConnectTimeout()I", 0);
        Reflection.property1(connectTimeoutProperty);
        properties[0] = connectTimeoutProperty;
        final PropertyReference1Impl connectedDelayProperty = new PropertyReference1Impl(ConnectionConfig2.class, "connectedDelayTime",
                "getConnectedDelayTime()I", 0);
        Reflection.property1(connectedDelayProperty);
        properties[1] = connectedDelayProperty;
        final PropertyReference1Impl loadAdTimeoutProperty = new PropertyReference1Impl(ConnectionConfig2.class, "loadConnectAdTimeout",
                "getLoadConnectAdTimeout()I", 0);
        Reflection.property1(loadAdTimeoutProperty);
        properties[2] = loadAdTimeoutProperty;
        final PropertyReference1Impl firstLoadAdTimeoutProperty = new PropertyReference1Impl(ConnectionConfig2.class, "firstLoadConnectAdTimeout",
                "getFirstLoadConnectAdTimeout()I", 0);
        Reflection.property1(firstLoadAdTimeoutProperty);
        properties[3] = firstLoadAdTimeoutProperty;
        delegatedProperties = properties;
        // Created after the references and before the delegates, since intProperty is called on
        // this instance.
        INSTANCE = new ConnectionConfig2();
        // The remote key connect_server_timeout differs from the field name connectTimeout, so
        // search by key when tracing remote values.
        connectTimeout = INSTANCE.intProperty("connect_server_timeout", 20);
        connectedDelayTime = INSTANCE.intProperty("connected_delay_time", 0);
        // The key load_after_ad_timeout backs loadConnectAdTimeout, with a fallback of 50.
        loadConnectAdTimeout = INSTANCE.intProperty("load_after_ad_timeout", 50);
        INSTANCE.intProperty("first_load_after_ad_timeout", 50);
    }

    public ConnectionConfig2() {
        super("fun_connection");
    }

    /**
     * Unboxes through Number so the delegate's boxed value becomes a primitive int.
     */
    public final int getConnectTimeout() {
        return ((Number) connectTimeout.getValue(this, delegatedProperties[0])).intValue();
    }

    public final int getConnectedDelayTime() {
        return ((Number) connectedDelayTime.getValue(this, delegatedProperties[1])).intValue();
    }

    public final int getLoadConnectAdTimeout() {
        return ((Number) loadConnectAdTimeout.getValue(this, delegatedProperties[2])).intValue();
    }
}
