/*
 * Collects the modules and optional sources for a request component and builds it. The config
 * source, context module and request module must each be set through a setter that calls
 * Checks.notNull before build. Request config, timer and clock are optional and stay null if never
 * set. The registry is fixed at construction and passed to every component built.
 */
package app.ads.internal;

public final class ComponentBuilder implements ComponentFactory {
    public ConfigSource tokenValue;
    public ContextModule buildReference;
    public RequestModule requestModule;
    public final ComponentRegistry parentComponent;
    public RequestConfig requestConfig;
    public TimerSource timer;
    public ClockSource clockSource;

    public ComponentBuilder(ComponentRegistry registry) {
        this.parentComponent = registry;
    }

    public ComponentBuilder(ComponentRegistry registry, ConstructorMarker marker) {
        this(registry);
    }

    @Override
    public final ComponentFactory setConfig(ConfigSource config) {
        Checks.notNull(config);
        this.tokenValue = config;
        return this;
    }

    @Override
    public final ComponentFactory setBuild(RequestModule module) {
        Checks.notNull(module);
        this.requestModule = module;
        return this;
    }

    @Override
    public final ComponentFactory setBuildReference(ContextModule contextModule) {
        Checks.notNull(contextModule);
        this.buildReference = contextModule;
        return this;
    }

    @Override
    public final ModuleSetter setRequestConfig(RequestConfig config) {
        this.requestConfig = config;
        return this;
    }

    @Override
    public final ModuleSetter setTimer(TimerSource timerSource) {
        this.timer = timerSource;
        return this;
    }

    @Override
    public final ModuleSetter setClockSource(ClockSource source) {
        this.clockSource = source;
        return this;
    }

    /**
     * Checks the three required values with Checks.requireSet, then creates new helper, tracking,
     * event, listener and environment modules on each call. The optional values are passed on even
     * when null.
     */
    @Override
    public final Component build() {
        Checks.requireSet(this.tokenValue, ConfigSource.class);
        Checks.requireSet(this.buildReference, ContextModule.class);
        Checks.requireSet(this.requestModule, RequestModule.class);
        return new ComponentImpl(this.parentComponent, this.requestModule, new HelperModule(), new TrackingModule(), new EventModule(), new ListenerModule(), this.tokenValue, this.buildReference, new EnvironmentModule(), this.requestConfig, this.timer, this.clockSource, null);
    }

    /**
     * Builds a fresh component on every call instead of returning one kept here.
     */
    @Override
    public final Object get() {
        return build();
    }
}
