/*
 * Rewrites a TinkerPop predicate into the dseg predicate family and converts its comparison values
 * through a property key. The public entry point recurses through AndP and OrP, rebuilding each
 * branch with the private list helper. At each leaf it maps the BiPredicate with convertPredicate
 * and the value with convertCondition. Known Compare, Contains, geo and search constants map to
 * fixed dseg constants, and any other BiPredicate is wrapped. Value conversion reports failure
 * only by exception, which the entry point catches to keep the original value.
 */
package com.datastax.bdp.graph.impl.tinkerpop.optimizer;

import com.datastax.bdp.graph.api.property.Cmp;
import com.datastax.bdp.graph.api.property.Contain;
import com.datastax.bdp.graph.api.property.DsegPredicate;
import com.datastax.bdp.graph.api.property.SpatialPredicate;
import com.datastax.bdp.graph.api.property.TextPredicate;
import com.datastax.bdp.graph.impl.schema.internal.PropertyKeyInternal;
import com.datastax.driver.core.exceptions.InvalidTypeException;
import com.datastax.dse.graph.internal.GeoPredicate;
import com.datastax.dse.graph.internal.SearchPredicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

import org.apache.tinkerpop.gremlin.process.traversal.Compare;
import org.apache.tinkerpop.gremlin.process.traversal.Contains;
import org.apache.tinkerpop.gremlin.process.traversal.P;
import org.apache.tinkerpop.gremlin.process.traversal.util.AndP;
import org.apache.tinkerpop.gremlin.process.traversal.util.OrP;

public class PredicateConversion {

    /**
     * Converts the predicate into one based on dseg predicates, converting the
     * comparison value for the given key where possible
     *
     * @param key
     * @param predicate
     */
    public static P<?> convertToDsegPredicate(PropertyKeyInternal key, P<?> predicate) {
        if (predicate instanceof AndP)
            return new AndP(convertToDsegPredicate(key, ((AndP) predicate).getPredicates()));
        else if (predicate instanceof OrP)
            return new OrP(convertToDsegPredicate(key, ((OrP) predicate).getPredicates()));
        //In all other cases, wrap it in dseg predicate
        DsegPredicate convertedPredicate = convertPredicate(predicate.getBiPredicate());
        // If the value cannot be converted for this key, the predicate is still switched to its
        // dseg form but keeps the original value, whichever of the two conversion errors the key
        // raises. An unmapped enum predicate throws outside this try and so reaches the caller.
        try {
            return new P(convertedPredicate, convertCondition(key, predicate.getValue(), true));
        } catch (IllegalArgumentException | InvalidTypeException e){
            return new P(convertedPredicate, predicate.getValue());
        }
    }



    /**
     * Returns dseg predicates unchanged and maps each listed enum constant to its counterpart. For
     * example, Compare.gte becomes Cmp.gte and SearchPredicate.tokenFuzzy becomes
     * TextPredicate.tokenFuzzy. The default branches throw for any constant of those enums that is
     * not listed here.
     */
    private static final DsegPredicate convertPredicate(BiPredicate p) {
        if (p instanceof DsegPredicate) {
            return (DsegPredicate)p;
        } else if (p instanceof Compare) {
            Compare comp = (Compare) p;
            switch (comp) {
                case eq:
                    return Cmp.eq;
                case neq:
                    return Cmp.neq;
                case gt:
                    return Cmp.gt;
                case gte:
                    return Cmp.gte;
                case lt:
                    return Cmp.lt;
                case lte:
                    return Cmp.lte;
                default:
                    throw new IllegalArgumentException("Unexpected comparator: " + comp);
            }
        } else if (p instanceof Contains) {
            Contains con = (Contains) p;
            switch (con) {
                case within:
                    return Contain.within;
                case without:
                    return Contain.without;
                default:
                    throw new IllegalArgumentException("Unexpected container: " + con);
            }
        } else if (p instanceof GeoPredicate) {
            GeoPredicate geo = (GeoPredicate) p;
            switch(geo) {
                case inside:
                    return SpatialPredicate.inside;
                case insideCartesian:
                    return SpatialPredicate.insideCartesian;
                default:
                    throw new IllegalArgumentException("Unexpected geo predicate: " + geo);
            }
        } else if (p instanceof SearchPredicate) {
            SearchPredicate search = (SearchPredicate) p;
            switch (search) {
                case token:
                    return TextPredicate.token;
                case tokenPrefix:
                    return TextPredicate.tokenPrefix;
                case tokenRegex:
                    return TextPredicate.tokenRegex;
                case prefix:
                    return TextPredicate.prefix;
                case regex:
                    return TextPredicate.regex;
                case fuzzy:
                    return TextPredicate.fuzzy;
                case phrase:
                    return TextPredicate.phrase;
                case tokenFuzzy:
                    return TextPredicate.tokenFuzzy;
                default:
                    throw new IllegalArgumentException("Unexpected search predicate: " + search);
            }
        } else {
            // Any BiPredicate outside the four handled enums and the dseg family is wrapped
            // instead of rejected, so this branch always returns a new object.
            return new DsegPredicate.Wrapper(p);
        }
    }

    /**
     * Produces one converted predicate per input branch in the same order, so the nesting of And
     * and Or is kept intact.
     */
    private static List<P<?>> convertToDsegPredicate(PropertyKeyInternal key, List<P<?>> predicates) {
        List<P<?>> replacements = new ArrayList<>(predicates.size());
        for (P<?> predicate : predicates) {
            replacements.add(convertToDsegPredicate(key, predicate));
        }
        return replacements;
    }

    /**
     * Returns the key's converted value, or throws IllegalArgumentException when the key yields
     * null, so callers can treat null and conversion errors the same way. deepConversion is true
     * only on the outer call. Elements of a collection are converted with it false, which stops
     * expansion after one level.
     */
    private static Object convertCondition(PropertyKeyInternal key, Object value, boolean deepConversion) {
        if (value instanceof Map) {
            value = key.convertCondition(value);
        }
        // A Map is first converted by the key. If that result or the original value is a
        // Collection, it is expanded element by element here instead of being passed whole to the
        // key.
        if (value instanceof Collection && deepConversion) {
            ArrayList values = new ArrayList();
            for (Object v : (Collection) value) {
                // Elements the key cannot convert are dropped instead of failing the whole
                // predicate. For example, within([good, bad]) becomes a one-element list holding
                // the converted good value, and all bad elements give an empty list.
                try {
                    Object convertedValue = convertCondition(key, v, false);
                    values.add(convertedValue);
                } catch (IllegalArgumentException | InvalidTypeException e) {
                    //Omit
                }
            }
            return values;
        }
        // Reached for scalars and, when deepConversion is false, for nested collections too, which
        // the key then converts as a single value.
        value = key.convertCondition(value);
        if (value == null) {
            throw new IllegalArgumentException();
        }
        return value;
    }
}
