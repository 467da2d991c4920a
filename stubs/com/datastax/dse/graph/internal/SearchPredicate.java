// Stand-in for the driver's text search predicates: each tests as the graph's TextPredicate of the same name.
package com.datastax.dse.graph.internal;

import com.datastax.bdp.graph.api.property.TextPredicate;

import java.util.function.BiPredicate;

public enum SearchPredicate implements BiPredicate<Object, Object> {
    token, tokenPrefix, tokenRegex, prefix, regex, fuzzy, phrase, tokenFuzzy;

    public boolean test(Object value, Object condition) {
        return TextPredicate.valueOf(name()).test(value, condition);
    }
}
