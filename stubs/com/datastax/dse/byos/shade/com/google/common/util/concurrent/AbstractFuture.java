// Stand-in for the relocated Guava class of the server's shaded dependencies: Guava's own.
package com.datastax.dse.byos.shade.com.google.common.util.concurrent;

public abstract class AbstractFuture<V> extends com.google.common.util.concurrent.AbstractFuture<V> {}
