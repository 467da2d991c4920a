/*
 * Builds a fluent chain of schema calls for one vertex label, where each step can only be followed
 * by the methods that are valid after it. Every public method forwards its arguments to the single
 * impl and then returns a stage object, one of the VertexLabel__N inner classes, that exposes the
 * next allowed calls. All stage objects reach impl through VertexLabel.this, so calls made on any
 * stage go to the same impl in the order they are made. The chain stops at a void method (create,
 * add or remove) or at describe and exists, which return impl's answers directly. For example,
 * partitionKey then clusteringKey then properties then ttl then ifNotExists then create moves
 * through stages 4, 11, 12, 6 and 1.
 */
package com.datastax.bdp.graph.api.schema;

public class VertexLabel {
    /**
     * Stage reached by cache(); either form of properties or bothE leads to stage 7, where the
     * chain can end with remove or continue with ttl.
     */
    public final class VertexLabel__0 {
        /**
         * The no-argument form forwards an empty call, while the next overload requires at least
         * one name through its separate first parameter.
         */
        public VertexLabel__7 properties() {
            VertexLabel.this.impl.properties();
            return VertexLabel.this.getState7();
        }

        public VertexLabel__7 properties(String first, String... properties) {
            VertexLabel.this.impl.properties(first, properties);
            return VertexLabel.this.getState7();
        }

        public VertexLabel__7 bothE(String label) {
            VertexLabel.this.impl.bothE(label);
            return VertexLabel.this.getState7();
        }

        public VertexLabel__7 bothE(String... labels) {
            VertexLabel.this.impl.bothE(labels);
            return VertexLabel.this.getState7();
        }
    }

    /**
     * Cached stage 0 instance; it stays null until getState0 is first called and is then reused
     * for the life of this VertexLabel.
     */
    private VertexLabel__0 state0 = null;

    /**
     * Lazily creates stage 0 once, so repeated chains on one VertexLabel return the same object.
     * That is enough because the stage holds no fields of its own and only forwards to the outer
     * impl.
     */
    private VertexLabel__0 getState0() {
        if (state0 == null) {
            state0 = new VertexLabel__0();
        }
        return state0;
    }

    /**
     * Final stage of the create path, reached from ifNotExists on the top level or on stages 4, 5,
     * 6, 11 and 12; create is its only method.
     */
    public final class VertexLabel__1 {
        public void create() {
            VertexLabel.this.impl.create();
        }
    }

    private VertexLabel__1 state1 = null;

    private VertexLabel__1 getState1() {
        if (state1 == null) {
            state1 = new VertexLabel__1();
        }
        return state1;
    }

    /**
     * Stage reached by index(name). property, inE, outE, bothE, secondary and materialized all
     * lead to stage 8, which requires a by call next, while search branches to stage 9 and remove
     * ends the chain at once.
     */
    public final class VertexLabel__2 {
        public void remove() {
            VertexLabel.this.impl.remove();
        }

        public VertexLabel__8 property(String propertyKey) {
            VertexLabel.this.impl.property(propertyKey);
            return VertexLabel.this.getState8();
        }

        public VertexLabel__8 inE(String label) {
            VertexLabel.this.impl.inE(label);
            return VertexLabel.this.getState8();
        }

        public VertexLabel__8 outE(String label) {
            VertexLabel.this.impl.outE(label);
            return VertexLabel.this.getState8();
        }

        public VertexLabel__8 bothE(String label) {
            VertexLabel.this.impl.bothE(label);
            return VertexLabel.this.getState8();
        }

        public VertexLabel__8 bothE(String... labels) {
            VertexLabel.this.impl.bothE(labels);
            return VertexLabel.this.getState8();
        }

        /**
         * search is the only step here that leads to stage 9, where by opens the multi-key path or
         * properties leads to a remove.
         */
        public VertexLabel__9 search() {
            VertexLabel.this.impl.search();
            return VertexLabel.this.getState9();
        }

        public VertexLabel__8 secondary() {
            VertexLabel.this.impl.secondary();
            return VertexLabel.this.getState8();
        }

        public VertexLabel__8 materialized() {
            VertexLabel.this.impl.materialized();
            return VertexLabel.this.getState8();
        }
    }

    private VertexLabel__2 state2 = null;

    private VertexLabel__2 getState2() {
        if (state2 == null) {
            state2 = new VertexLabel__2();
        }
        return state2;
    }

    /**
     * Stage reached by partition(); it only accepts an edge direction through inE or outE, and
     * both lead to stage 10.
     */
    public final class VertexLabel__3 {
        public VertexLabel__10 inE(String label) {
            VertexLabel.this.impl.inE(label);
            return VertexLabel.this.getState10();
        }

        public VertexLabel__10 outE(String label) {
            VertexLabel.this.impl.outE(label);
            return VertexLabel.this.getState10();
        }
    }

    private VertexLabel__3 state3 = null;

    private VertexLabel__3 getState3() {
        if (state3 == null) {
            state3 = new VertexLabel__3();
        }
        return state3;
    }

    /**
     * Stage reached by partitionKey. clusteringKey is offered only here, so it can be given at
     * most once and only directly after the partition key.
     */
    public final class VertexLabel__4 {
        public void create() {
            VertexLabel.this.impl.create();
        }

        /**
         * The value is passed to impl unchanged, with no range check at this level; stage 6 then
         * allows only create or ifNotExists.
         */
        public VertexLabel__6 ttl(int timeToLiveInSeconds) {
            VertexLabel.this.impl.ttl(timeToLiveInSeconds);
            return VertexLabel.this.getState6();
        }

        public VertexLabel__12 properties() {
            VertexLabel.this.impl.properties();
            return VertexLabel.this.getState12();
        }

        public VertexLabel__12 properties(String first, String... properties) {
            VertexLabel.this.impl.properties(first, properties);
            return VertexLabel.this.getState12();
        }

        /**
         * Goes to stage 11, which offers the same steps as this stage except clusteringKey itself.
         */
        public VertexLabel__11 clusteringKey(String first, String... properties) {
            VertexLabel.this.impl.clusteringKey(first, properties);
            return VertexLabel.this.getState11();
        }

        /**
         * Goes straight to stage 1, so after ifNotExists only create remains; ttl or properties
         * have to be set before this call.
         */
        public VertexLabel__1 ifNotExists() {
            VertexLabel.this.impl.ifNotExists();
            return VertexLabel.this.getState1();
        }
    }

    private VertexLabel__4 state4 = null;

    private VertexLabel__4 getState4() {
        if (state4 == null) {
            state4 = new VertexLabel__4();
        }
        return state4;
    }

    /**
     * Stage reached by top-level properties; unlike stage 4 it also offers add, which ends the
     * chain here without returning a stage.
     */
    public final class VertexLabel__5 {
        public void create() {
            VertexLabel.this.impl.create();
        }

        public VertexLabel__6 ttl(int timeToLiveInSeconds) {
            VertexLabel.this.impl.ttl(timeToLiveInSeconds);
            return VertexLabel.this.getState6();
        }

        /**
         * Ends the chain and returns nothing, so no further steps can follow on this path.
         */
        public void add() {
            VertexLabel.this.impl.add();
        }

        public VertexLabel__1 ifNotExists() {
            VertexLabel.this.impl.ifNotExists();
            return VertexLabel.this.getState1();
        }
    }

    private VertexLabel__5 state5 = null;

    private VertexLabel__5 getState5() {
        if (state5 == null) {
            state5 = new VertexLabel__5();
        }
        return state5;
    }

    /**
     * Stage reached by any ttl on the create path (top level, stages 4, 5, 11 and 12); only create
     * or ifNotExists followed by create can follow.
     */
    public final class VertexLabel__6 {
        public void create() {
            VertexLabel.this.impl.create();
        }

        public VertexLabel__1 ifNotExists() {
            VertexLabel.this.impl.ifNotExists();
            return VertexLabel.this.getState1();
        }
    }

    private VertexLabel__6 state6 = null;

    private VertexLabel__6 getState6() {
        if (state6 == null) {
            state6 = new VertexLabel__6();
        }
        return state6;
    }

    /**
     * Stage reached from stage 0; remove ends here, while ttl goes to stage 13, which only offers
     * add.
     */
    public final class VertexLabel__7 {
        public void remove() {
            VertexLabel.this.impl.remove();
        }

        public VertexLabel__13 ttl(int timeToLiveInSeconds) {
            VertexLabel.this.impl.ttl(timeToLiveInSeconds);
            return VertexLabel.this.getState13();
        }
    }

    private VertexLabel__7 state7 = null;

    private VertexLabel__7 getState7() {
        if (state7 == null) {
            state7 = new VertexLabel__7();
        }
        return state7;
    }

    /**
     * Stage after an index kind or edge direction; it requires exactly one by key before moving on
     * to stage 10.
     */
    public final class VertexLabel__8 {
        public VertexLabel__10 by(String propertyKey) {
            VertexLabel.this.impl.by(propertyKey);
            return VertexLabel.this.getState10();
        }
    }

    private VertexLabel__8 state8 = null;

    private VertexLabel__8 getState8() {
        if (state8 == null) {
            state8 = new VertexLabel__8();
        }
        return state8;
    }

    /**
     * Stage reached by search(). It accepts one or more keys that lead into the repeatable by loop
     * of stage 14, or properties that lead to a remove.
     */
    public final class VertexLabel__9 {
        /**
         * Forwards the keys in argument order: by("a", "b", "c") calls impl.by three times, with
         * "a", then "b", then "c". With no extra keys only the first key is forwarded.
         */
        @SafeVarargs
        public final VertexLabel__14 by(String propertyKey, String... propertyKeys) {
            // The first key goes through the single-key overload, so it ends up on stage 14 before
            // the loop starts.
            VertexLabel__14 succ = by(propertyKey);
            // Each succ.by returns the same cached stage 14 object, so discarding those results
            // still leaves succ pointing at the right stage.
            for (String key : propertyKeys) {
                succ.by(key);
            }
            return succ;
        }

        public VertexLabel__14 by(String propertyKey) {
            VertexLabel.this.impl.by(propertyKey);
            return VertexLabel.this.getState14();
        }

        public VertexLabel__15 properties() {
            VertexLabel.this.impl.properties();
            return VertexLabel.this.getState15();
        }

        public VertexLabel__15 properties(String first, String... properties) {
            VertexLabel.this.impl.properties(first, properties);
            return VertexLabel.this.getState15();
        }
    }

    private VertexLabel__9 state9 = null;

    private VertexLabel__9 getState9() {
        if (state9 == null) {
            state9 = new VertexLabel__9();
        }
        return state9;
    }

    /**
     * Stage reached after the by of stage 8 or an edge direction of stage 3; the chain ends with
     * add, either directly or after ifNotExists through stage 13.
     */
    public final class VertexLabel__10 {
        public void add() {
            VertexLabel.this.impl.add();
        }

        public VertexLabel__13 ifNotExists() {
            VertexLabel.this.impl.ifNotExists();
            return VertexLabel.this.getState13();
        }
    }

    private VertexLabel__10 state10 = null;

    private VertexLabel__10 getState10() {
        if (state10 == null) {
            state10 = new VertexLabel__10();
        }
        return state10;
    }

    /**
     * Stage reached by clusteringKey; from here properties goes to stage 12, ttl goes to stage 6
     * and ifNotExists goes to stage 1, or create ends the chain.
     */
    public final class VertexLabel__11 {
        public void create() {
            VertexLabel.this.impl.create();
        }

        public VertexLabel__6 ttl(int timeToLiveInSeconds) {
            VertexLabel.this.impl.ttl(timeToLiveInSeconds);
            return VertexLabel.this.getState6();
        }

        public VertexLabel__12 properties() {
            VertexLabel.this.impl.properties();
            return VertexLabel.this.getState12();
        }

        public VertexLabel__12 properties(String first, String... properties) {
            VertexLabel.this.impl.properties(first, properties);
            return VertexLabel.this.getState12();
        }

        public VertexLabel__1 ifNotExists() {
            VertexLabel.this.impl.ifNotExists();
            return VertexLabel.this.getState1();
        }
    }

    private VertexLabel__11 state11 = null;

    private VertexLabel__11 getState11() {
        if (state11 == null) {
            state11 = new VertexLabel__11();
        }
        return state11;
    }

    /**
     * Stage after properties on the partition-key path; it still allows ttl before create, but no
     * further properties or keys.
     */
    public final class VertexLabel__12 {
        public void create() {
            VertexLabel.this.impl.create();
        }

        public VertexLabel__6 ttl(int timeToLiveInSeconds) {
            VertexLabel.this.impl.ttl(timeToLiveInSeconds);
            return VertexLabel.this.getState6();
        }

        public VertexLabel__1 ifNotExists() {
            VertexLabel.this.impl.ifNotExists();
            return VertexLabel.this.getState1();
        }
    }

    private VertexLabel__12 state12 = null;

    private VertexLabel__12 getState12() {
        if (state12 == null) {
            state12 = new VertexLabel__12();
        }
        return state12;
    }

    /**
     * Single-method end stage; add is the only call it offers.
     */
    public final class VertexLabel__13 {
        public void add() {
            VertexLabel.this.impl.add();
        }
    }

    private VertexLabel__13 state13 = null;

    private VertexLabel__13 getState13() {
        if (state13 == null) {
            state13 = new VertexLabel__13();
        }
        return state13;
    }

    /**
     * Stage reached by by after search. More keys can be added repeatedly, and asText, asString
     * and withError each lead to stage 16.
     */
    public final class VertexLabel__14 {
        @SafeVarargs
        public final VertexLabel__14 by(String propertyKey, String... propertyKeys) {
            VertexLabel__14 succ = by(propertyKey);
            for (String key : propertyKeys) {
                succ.by(key);
            }
            return succ;
        }

        public VertexLabel__14 by(String propertyKey) {
            VertexLabel.this.impl.by(propertyKey);
            return VertexLabel.this.getState14();
        }

        /**
         * Goes to stage 16, which offers by but not asText, asString or withError; a further by
         * call returns to stage 14 and makes them available again.
         */
        public VertexLabel__16 asText() {
            VertexLabel.this.impl.asText();
            return VertexLabel.this.getState16();
        }

        public VertexLabel__16 asString() {
            VertexLabel.this.impl.asString();
            return VertexLabel.this.getState16();
        }

        /**
         * Both doubles are passed to impl unchanged, and no check of their values is done here.
         */
        public VertexLabel__16 withError(double maxDistErr, double distErrPct) {
            VertexLabel.this.impl.withError(maxDistErr, distErrPct);
            return VertexLabel.this.getState16();
        }

        public void add() {
            VertexLabel.this.impl.add();
        }

        public VertexLabel__13 ifNotExists() {
            VertexLabel.this.impl.ifNotExists();
            return VertexLabel.this.getState13();
        }
    }

    private VertexLabel__14 state14 = null;

    private VertexLabel__14 getState14() {
        if (state14 == null) {
            state14 = new VertexLabel__14();
        }
        return state14;
    }

    /**
     * Reached from properties in stage 9; remove is the only call allowed after it.
     */
    public final class VertexLabel__15 {
        public void remove() {
            VertexLabel.this.impl.remove();
        }
    }

    private VertexLabel__15 state15 = null;

    private VertexLabel__15 getState15() {
        if (state15 == null) {
            state15 = new VertexLabel__15();
        }
        return state15;
    }

    /**
     * Stage after asText, asString or withError; a further by returns to stage 14, and add or
     * ifNotExists ends the chain.
     */
    public final class VertexLabel__16 {
        @SafeVarargs
        public final VertexLabel__14 by(String propertyKey, String... propertyKeys) {
            VertexLabel__14 succ = by(propertyKey);
            for (String key : propertyKeys) {
                succ.by(key);
            }
            return succ;
        }

        public VertexLabel__14 by(String propertyKey) {
            VertexLabel.this.impl.by(propertyKey);
            return VertexLabel.this.getState14();
        }

        public void add() {
            VertexLabel.this.impl.add();
        }

        public VertexLabel__13 ifNotExists() {
            VertexLabel.this.impl.ifNotExists();
            return VertexLabel.this.getState13();
        }
    }

    private VertexLabel__16 state16 = null;

    private VertexLabel__16 getState16() {
        if (state16 == null) {
            state16 = new VertexLabel__16();
        }
        return state16;
    }

    /**
     * Shared target of every forwarded call; it is assigned once in a constructor, so all stages
     * and chains on this VertexLabel use the same impl.
     */
    private final VertexLabelImpl impl;

    /**
     * Creates a new impl from the given schema and name; the stage caches start empty and are
     * filled as chains are used.
     */
    public VertexLabel(com.datastax.bdp.graph.api.model.Schema schema, String name) {
        impl = new VertexLabelImpl(schema, name);
    }

    /**
     * Wraps an existing impl as it is; no null check is done here, so a null argument would only
     * fail at the first forwarded call.
     */
    public VertexLabel(VertexLabelImpl implementation) {
        impl = implementation;
    }

    /**
     * Starts and ends a chain in one call with no stage returned.
     */
    public void create() {
        impl.create();
    }

    public VertexLabel__6 ttl(int timeToLiveInSeconds) {
        impl.ttl(timeToLiveInSeconds);
        return getState6();
    }

    /**
     * Goes to stage 0, which requires either properties or bothE next.
     */
    public VertexLabel__0 cache() {
        impl.cache();
        return getState0();
    }

    /**
     * The varargs signature with a separate first parameter makes at least one partition key
     * property required at compile time.
     */
    public VertexLabel__4 partitionKey(String first, String... properties) {
        impl.partitionKey(first, properties);
        return getState4();
    }

    public VertexLabel__5 properties() {
        impl.properties();
        return getState5();
    }

    public VertexLabel__5 properties(String first, String... properties) {
        impl.properties(first, properties);
        return getState5();
    }

    /**
     * The index name is forwarded first; stage 2 then chooses the index kind, or ends the chain
     * with remove.
     */
    public VertexLabel__2 index(String name) {
        impl.index(name);
        return getState2();
    }

    /**
     * Returns impl's text unchanged, without moving to any stage.
     */
    public String describe() {
        return impl.describe();
    }

    /**
     * Skips straight to stage 1, so create is the only step left in this chain.
     */
    public VertexLabel__1 ifNotExists() {
        impl.ifNotExists();
        return getState1();
    }

    /**
     * Goes to stage 3, where an edge label through inE or outE must be given before add.
     */
    public VertexLabel__3 partition() {
        impl.partition();
        return getState3();
    }

    /**
     * Returns impl's answer directly and leaves the chain and the stage caches unchanged.
     */
    public boolean exists() {
        return impl.exists();
    }
}
