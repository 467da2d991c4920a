package com.datastax.bdp.graph.impl.query.condition.order;

import com.datastax.bdp.graph.impl.schema.internal.PropertyKeyInternal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiFunction;

import org.apache.tinkerpop.gremlin.process.traversal.Order;

/**
 * Property keys to sort by, each in its order; a later key decides only where the earlier ones tie.
 */
public final class OrderList {
    private final List<PropertyKeyInternal> keys = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();

    public OrderList add(PropertyKeyInternal key, Order order) {
        keys.add(key);
        orders.add(order);
        return this;
    }

    /**
     * Compares elements by the values the given function reads from them for each key.
     */
    public <E> Comparator<E> comparator(BiFunction<E, PropertyKeyInternal, Object> value) {
        return (a, b) -> {
            for (int i = 0; i < keys.size(); i++) {
                int compared = orders.get(i).compare(value.apply(a, keys.get(i)), value.apply(b, keys.get(i)));
                if (compared != 0)
                    return compared;
            }
            return 0;
        };
    }
}
