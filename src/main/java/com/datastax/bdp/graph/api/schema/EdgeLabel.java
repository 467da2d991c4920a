/*
 * A staged fluent builder for an edge label: every call first records its setting on the shared
 * EdgeLabelImpl, then returns a step object whose type limits which calls may follow. The step
 * objects are inner classes with no state of their own, so each is created lazily once per builder
 * and reused. From the root, single() or multiple() lead to EdgeLabel__2, properties() to
 * EdgeLabel__3, connection() to EdgeLabel__0, ttl() to EdgeLabel__4 and ifNotExists() to
 * EdgeLabel__1, where only create() remains.
 */
package com.datastax.bdp.graph.api.schema;

/**
 * This is a fluent API. Take advantage of the type completion using:
 * <ul>
 *     <li>Single -or- multiple</li>
 *     <li>Then, properties with a name and a list of other properties. Followed by create()</li>
 *     <li>Or, connection, followed by several connections, followed by create()</li>
 * </ul>
 *
 * Example.
 *
 * <pre>
 * schema.edgeLabel("created_by")
 *      .multiple()
 *      .properties("sys.date")
 *      .connection("user", "user")
 *      .connection("user", "photo")
 *      .connection("recipe", "ingredient")
 *      .create();
 * </pre>
 */
public class EdgeLabel {

    /**
     * Step after ttl(): only create() or ifNotExists() may follow, so no connections or properties
     * can be added once a TTL is set.
     */
    public final class EdgeLabel__4 {
        public void create() {
            impl.create();
        }

        public EdgeLabel__1 ifNotExists() {
            impl.ifNotExists();
            return getStep1();
        }
    }

    private EdgeLabel__4 step4;

    /**
     * Like every getStepN method, creates the step on first use and returns that same instance
     * afterwards; reuse works because the step holds nothing but the outer impl reference.
     */
    private EdgeLabel__4 getStep4() {
        if(step4 == null) {
            step4 = new EdgeLabel__4();
        }
        return step4;
    }

    /**
     * Step after a connection made directly from the root; besides EdgeLabel__3 it is the only
     * step offering add(), and further connections keep the chain here.
     */
    public final class EdgeLabel__0 {
        public void create() {
            impl.create();
        }

        public void add() {
            impl.add();
        }

        public EdgeLabel__1 ifNotExists() {
            impl.ifNotExists();
            return getStep1();
        }

        public EdgeLabel__0 connection(String outV, String inV) {
            impl.connection(outV, inV);
            return getStep0();
        }

        @SafeVarargs
        public final EdgeLabel__0 connection(String outV, String inV, String ... inVs) {
            EdgeLabel__0 succ = connection(outV, inV);
            for(String extraInV : inVs) {
                succ.connection(outV, extraInV);
            }
            return succ;
        }

        public EdgeLabel__4 ttl(int timeToLiveInSeconds) {
            impl.ttl(timeToLiveInSeconds);
            return getStep4();
        }
    }

    private EdgeLabel__0 step0;

    private EdgeLabel__0 getStep0() {
        if(step0 == null) {
            step0 = new EdgeLabel__0();
        }
        return step0;
    }

    /**
     * Step after single() or multiple(): properties and connections are still open but add() is
     * not, and either properties() or connection() moves on to EdgeLabel__5.
     */
    public final class EdgeLabel__2 {
        public void create() {
            impl.create();
        }

        public EdgeLabel__5 properties(String first, String ... properties) {
            impl.properties(first, properties);
            return getStep5();
        }

        public EdgeLabel__1 ifNotExists() {
            impl.ifNotExists();
            return getStep1();
        }

        public EdgeLabel__5 connection(String outV, String inV) {
            impl.connection(outV, inV);
            return getStep5();
        }

        @SafeVarargs
        public final EdgeLabel__5 connection(String outV, String inV, String ... inVs) {
            EdgeLabel__5 succ = connection(outV, inV);
            for(String extraInV : inVs) {
                succ.connection(outV, extraInV);
            }
            return succ;
        }

        public EdgeLabel__4 ttl(int timeToLiveInSeconds) {
            impl.ttl(timeToLiveInSeconds);
            return getStep4();
        }
    }

    private EdgeLabel__2 step2;

    private EdgeLabel__2 getStep2() {
        if(step2 == null) {
            step2 = new EdgeLabel__2();
        }
        return step2;
    }

    /**
     * Step after properties() on the root; unlike EdgeLabel__2 it offers add() but no second
     * properties() call, so properties are given only once.
     */
    public final class EdgeLabel__3 {
        public void create() {
            impl.create();
        }

        public void add() {
            impl.add();
        }

        public EdgeLabel__1 ifNotExists() {
            impl.ifNotExists();
            return getStep1();
        }

        public EdgeLabel__5 connection(String outV, String inV) {
            impl.connection(outV, inV);
            return getStep5();
        }

        @SafeVarargs
        public final EdgeLabel__5 connection(String outV, String inV, String ... inVs) {
            EdgeLabel__5 succ = connection(outV, inV);
            for(String extraInV : inVs) {
                succ.connection(outV, extraInV);
            }
            return succ;
        }

        public EdgeLabel__4 ttl(int timeToLiveInSeconds) {
            impl.ttl(timeToLiveInSeconds);
            return getStep4();
        }
    }

    private EdgeLabel__3 step3;

    private EdgeLabel__3 getStep3() {
        if(step3 == null) {
            step3 = new EdgeLabel__3();
        }
        return step3;
    }

    /**
     * Step once properties or connections follow a cardinality or properties choice; only more
     * connections, ttl(), ifNotExists() or create() remain.
     */
    public final class EdgeLabel__5 {
        public void create() {
            impl.create();
        }

        public EdgeLabel__1 ifNotExists() {
            impl.ifNotExists();
            return getStep1();
        }

        public EdgeLabel__5 connection(String outV, String inV) {
            impl.connection(outV, inV);
            return getStep5();
        }

        @SafeVarargs
        public final EdgeLabel__5 connection(String outV, String inV, String ... inVs) {
            EdgeLabel__5 succ = connection(outV, inV);
            for(String extraInV : inVs) {
                succ.connection(outV, extraInV);
            }
            return succ;
        }

        public EdgeLabel__4 ttl(int timeToLiveInSeconds) {
            impl.ttl(timeToLiveInSeconds);
            return getStep4();
        }
    }

    private EdgeLabel__5 step5;

    private EdgeLabel__5 getStep5() {
        if(step5 == null) {
            step5 = new EdgeLabel__5();
        }
        return step5;
    }

    /**
     * Terminal step after ifNotExists(): the only remaining call is create().
     */
    public final class EdgeLabel__1 {
        public void create() {
            impl.create();
        }
    }

    private EdgeLabel__1 step1;

    private EdgeLabel__1 getStep1() {
        if(step1 == null) {
            step1 = new EdgeLabel__1();
        }
        return step1;
    }

    /**
     * The one object that records every setting; all steps write to it, whatever path led to them.
     */
    private final EdgeLabelImpl impl;

    /**
     * Builds a fresh EdgeLabelImpl for the named label in the given schema model.
     */
    public EdgeLabel(com.datastax.bdp.graph.api.model.Schema schema, String name) {
        this.step0 = null;
        this.step1 = null;
        this.step2 = null;
        this.step3 = null;
        this.step4 = null;
        this.step5 = null;
        this.impl = new EdgeLabelImpl(schema, name);
    }

    /**
     * Wraps an existing EdgeLabelImpl instead of creating one; every call through this builder
     * records onto that object.
     */
    public EdgeLabel(EdgeLabelImpl implementation) {
        this.step0 = null;
        this.step1 = null;
        this.step2 = null;
        this.step3 = null;
        this.step4 = null;
        this.step5 = null;
        this.impl = implementation;
    }

    /**
     * create() is reachable from the root and from every step, so a label can be created with no
     * further settings.
     */
    public void create() {
        this.impl.create();
    }

    public EdgeLabel__3 properties(String first, String ... properties) {
        this.impl.properties(first, properties);
        return getStep3();
    }

    public EdgeLabel__2 multiple() {
        this.impl.multiple();
        return getStep2();
    }

    /**
     * describe() and exists() return values straight from impl and lead to no further step.
     */
    public String describe() {
        return this.impl.describe();
    }

    public EdgeLabel__2 single() {
        this.impl.single();
        return getStep2();
    }

    public boolean exists() {
        return this.impl.exists();
    }

    public EdgeLabel__1 ifNotExists() {
        this.impl.ifNotExists();
        return getStep1();
    }

    public EdgeLabel__0 connection(String outV, String inV) {
        this.impl.connection(outV, inV);
        return getStep0();
    }

    @SafeVarargs
    public final EdgeLabel__0 connection(String outV, String inV, String ... inVs) {
        EdgeLabel__0 succ = connection(outV, inV);
        for(String extraInV : inVs) {
            succ.connection(outV, extraInV);
        }
        return succ;
    }

    public EdgeLabel__4 ttl(int timeToLiveInSeconds) {
        this.impl.ttl(timeToLiveInSeconds);
        return getStep4();
    }
}
