package com.datastax.bdp.graph.api.schema;

import com.datastax.bdp.graph.api.model.config.GraphConfig;

/**
 * Fluent API to describe, read, set or unset graph configuration options.
 *
 * <pre>
 *     dseSchema.config().option(name).set(value);
 * </pre>
 */
public class Configuration {

    /**
     * Second step of the chain. Its methods take no option name and act on whichever option the
     * last option() call recorded in impl.
     */
    public final class Configuration__0 {
        public void unset() {
            impl.unset();
        }

        public boolean exists() {
            return impl.exists();
        }

        public Object get() {
            return impl.get();
        }

        public void set(Object value) {
            impl.set(value);
        }
    }

    /**
     * Built once and reused. Holding a step and calling option() again redirects it to the new
     * option, because the selection lives in impl, not in the step.
     */
    private Configuration__0 step;

    private Configuration__0 getStep() {
        if(step == null) {
            step = new Configuration__0();
        }
        return step;
    }

    private final ConfigurationImpl impl;

    public Configuration(GraphConfig config) {
        this.step = null;
        this.impl = new ConfigurationImpl(config);
    }

    public Configuration(ConfigurationImpl implementation) {
        this.step = null;
        this.impl = implementation;
    }

    public String describe()  {
        return impl.describe();
    }

    /**
     * Selects the configuration option to read or change.
     *
     * @param configOption The name of the configuration option.
     * @return next step, to read or change this option.
     */
    public Configuration__0 option(String configOption) {
        // The option is recorded before the step is handed back; unset, exists, get and set all
        // depend on that selection.
        this.impl.option(configOption);
        return getStep();
    }

}
