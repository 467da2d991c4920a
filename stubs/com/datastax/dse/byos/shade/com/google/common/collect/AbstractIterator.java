// Stand-in for the relocated Guava class of the server's shaded dependencies: Guava's own.
package com.datastax.dse.byos.shade.com.google.common.collect;

public abstract class AbstractIterator<T> extends com.google.common.collect.AbstractIterator<T> {}
