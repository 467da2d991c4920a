/*
 * A staged fluent builder for a property key: each call records its setting on the shared
 * PropertyKeyImpl, then returns a step object whose methods fix what may follow. Steps are
 * stateless inner classes created lazily once and reused. The root offers no create(); a chain
 * must first choose a data type, where the three geometry types detour through PropertyKey__1 for
 * bounds, or call properties() and finish with add(). From PropertyKey__0 the cardinality,
 * properties, ttl and ifNotExists steps narrow the choices until PropertyKey__3 leaves only
 * create().
 */
package com.datastax.bdp.graph.api.schema;

/**
 * This is a fluent API. Take advantage of the type completion, for example:
 * <ul><li>PropertyKey_instance.Int().create(); </li>
 * <li>PropertyKey_instance.Int().multiple().create(); </li>
 * <li>PropertyKey_instance.Int().properties(name).create(); </li>
 * <li>PropertyKey_instance.Int().multiple().properties(name, inners[...]).create(); </li></ul>
 *
 * or more simply:
 *
 * PropertyKey_instance.Boolean().single().create()
 *
 * Note that Geometry types '.Point()', '.Linestring()' and '.Polygon()' must be followed by
 * withGeoBounds() or withBounds(minX, minY, maxX, maxY).
 *
 * Examples:
 *
 *  <pre>
 * schema.propertyKey("sys_date")
 *     .Timestamp()
 *     .multiple()
 *     .create();
 *
 * schema.propertyKey("location")
 *     .Point().withBounds(-155.5, -40.5,
 *                          155.5,  40.5)
 *     .single()
 *     .create();
 *  </pre>
 */
public class PropertyKey {

    /**
     * Step after properties() on a typed key: cardinality can no longer be set, only ttl(),
     * ifNotExists() or create().
     */
    public final class PropertyKey__5 {
        public void create() {
            impl.create();
        }

        public PropertyKey__6 ttl(int timeToLiveInSeconds) {
            impl.ttl(timeToLiveInSeconds);
            return getStep6();
        }

        public PropertyKey__3 ifNotExists() {
            impl.ifNotExists();
            return getStep3();
        }
    }

    private PropertyKey__5 step5;

    private PropertyKey__5 getStep5() {
        if(step5 == null) {
            step5 = new PropertyKey__5();
        }
        return step5;
    }

    /**
     * Step reached once a data type, plus bounds for geometry types, is chosen; this is the first
     * point where create() is available and where single() or multiple() may be picked.
     */
    public final class PropertyKey__0 {
        public PropertyKey__4 multiple() {
            impl.multiple();
            return getStep4();
        }

        public void create() {
            impl.create();
        }

        public PropertyKey__5 properties(String first, String ... properties) {
            impl.properties(first, properties);
            return getStep5();
        }

        public PropertyKey__6 ttl(int timeToLiveInSeconds) {
            impl.ttl(timeToLiveInSeconds);
            return getStep6();
        }

        public PropertyKey__4 single() {
            impl.single();
            return getStep4();
        }

        public PropertyKey__3 ifNotExists() {
            impl.ifNotExists();
            return getStep3();
        }
    }

    private PropertyKey__0 step0;

    private PropertyKey__0 getStep0() {
        if(step0 == null) {
            step0 = new PropertyKey__0();
        }
        return step0;
    }

    /**
     * Step after properties() called on the root before any type: add() is the only way to finish,
     * and create() is not offered.
     */
    public final class PropertyKey__2 {
        public void add() {
            impl.add();
        }
    }

    private PropertyKey__2 step2;

    private PropertyKey__2 getStep2() {
        if(step2 == null) {
            step2 = new PropertyKey__2();
        }
        return step2;
    }

    /**
     * Step reached only from Point(), Linestring() or Polygon(); one of the two bounds methods
     * must be called before create() becomes reachable.
     */
    public final class PropertyKey__1 {
        public PropertyKey__0 withGeoBounds() {
            impl.withGeoBounds();
            return getStep0();
        }

        /**
         * Records bounds in the order minX, minY, maxX, maxY; for example withBounds(-155.5,
         * -40.5, 155.5, 40.5) passes x from -155.5 to 155.5 and y from -40.5 to 40.5.
         */
        public PropertyKey__0 withBounds(double minX, double minY, double maxX, double maxY) {
            impl.withBounds(minX, minY, maxX, maxY);
            return getStep0();
        }
    }

    private PropertyKey__1 step1;

    private PropertyKey__1 getStep1() {
        if(step1 == null) {
            step1 = new PropertyKey__1();
        }
        return step1;
    }

    /**
     * Step after single() or multiple(): cardinality is fixed, so neither can be called again.
     */
    public final class PropertyKey__4 {
        public void create() {
            impl.create();
        }

        public PropertyKey__5 properties(String first, String ... properties) {
            impl.properties(first, properties);
            return getStep5();
        }

        public PropertyKey__6 ttl(int timeToLiveInSeconds) {
            impl.ttl(timeToLiveInSeconds);
            return getStep6();
        }

        public PropertyKey__3 ifNotExists() {
            impl.ifNotExists();
            return getStep3();
        }
    }

    private PropertyKey__4 step4;

    private PropertyKey__4 getStep4() {
        if(step4 == null) {
            step4 = new PropertyKey__4();
        }
        return step4;
    }

    /**
     * Step after ttl(): only ifNotExists() or create() remain.
     */
    public final class PropertyKey__6 {
        public void create() {
            impl.create();
        }

        public PropertyKey__3 ifNotExists() {
            impl.ifNotExists();
            return getStep3();
        }
    }

    private PropertyKey__6 step6;

    private PropertyKey__6 getStep6() {
        if(step6 == null) {
            step6 = new PropertyKey__6();
        }
        return step6;
    }

    /**
     * Terminal step after ifNotExists(): only create() remains.
     */
    public final class PropertyKey__3 {
        public void create() {
            impl.create();
        }
    }

    private PropertyKey__3 step3;

    /**
     * Like every getStepN method, builds the step on first use and hands back that same instance
     * afterwards.
     */
    private PropertyKey__3 getStep3() {
        if(step3 == null) {
            step3 = new PropertyKey__3();
        }
        return step3;
    }

    private final PropertyKeyImpl impl;

    /**
     * Builds a fresh PropertyKeyImpl for the named key in the given schema model.
     */
    public PropertyKey(com.datastax.bdp.graph.api.model.Schema schema, String name) {
        this.step0 = null;
        this.step1 = null;
        this.step2 = null;
        this.step3 = null;
        this.step4 = null;
        this.step5 = null;
        this.step6 = null;
        this.impl = new PropertyKeyImpl(schema, name);
    }

    /**
     * Uses the supplied PropertyKeyImpl instead of creating one, so every step records onto that
     * object.
     */
    public PropertyKey(PropertyKeyImpl implementation) {
        this.step0 = null;
        this.step1 = null;
        this.step2 = null;
        this.step3 = null;
        this.step4 = null;
        this.step5 = null;
        this.step6 = null;
        this.impl = implementation;
    }

    /**
     * Each non-geometry type method records the type and goes straight to PropertyKey__0.
     */
    public PropertyKey__0 Smallint() {
        this.impl.Smallint();
        return getStep0();
    }

    public PropertyKey__0 Time() {
        this.impl.Time();
        return getStep0();
    }

    public PropertyKey__0 Int() {
        this.impl.Int();
        return getStep0();
    }

    public PropertyKey__0 Varint() {
        this.impl.Varint();
        return getStep0();
    }

    public PropertyKey__0 Duration() {
        this.impl.Duration();
        return getStep0();
    }

    /**
     * Geometry types return PropertyKey__1 rather than PropertyKey__0, forcing a bounds choice
     * before cardinality or create().
     */
    public PropertyKey__1 Polygon() {
        this.impl.Polygon();
        return getStep1();
    }

    public PropertyKey__0 Inet() {
        this.impl.Inet();
        return getStep0();
    }

    /**
     * exists() and describe() query impl and end the chain.
     */
    public boolean exists() {
        return this.impl.exists();
    }

    public PropertyKey__0 Double() {
        this.impl.Double();
        return getStep0();
    }

    /**
     * Unlike properties() on later steps, this one leads to PropertyKey__2, a path that ends with
     * add() and sets no type.
     */
    public PropertyKey__2 properties(String first, String ... properties) {
        this.impl.properties(first, properties);
        return getStep2();
    }

    public PropertyKey__0 Uuid() {
        this.impl.Uuid();
        return getStep0();
    }

    public String describe() {
        return this.impl.describe();
    }

    public PropertyKey__0 Float() {
        this.impl.Float();
        return getStep0();
    }

    public PropertyKey__0 Blob() {
        this.impl.Blob();
        return getStep0();
    }

    public PropertyKey__0 Timestamp() {
        this.impl.Timestamp();
        return getStep0();
    }

    public PropertyKey__1 Linestring() {
        this.impl.Linestring();
        return getStep1();
    }

    public PropertyKey__0 Text() {
        this.impl.Text();
        return getStep0();
    }

    public PropertyKey__0 Boolean() {
        this.impl.Boolean();
        return getStep0();
    }

    public PropertyKey__0 Bigint() {
        this.impl.Bigint();
        return getStep0();
    }

    public PropertyKey__0 Date() {
        this.impl.Date();
        return getStep0();
    }

    public PropertyKey__0 Decimal() {
        this.impl.Decimal();
        return getStep0();
    }

    public PropertyKey__1 Point() {
        this.impl.Point();
        return getStep1();
    }
}
