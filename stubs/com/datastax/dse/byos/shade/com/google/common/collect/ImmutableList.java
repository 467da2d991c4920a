// Stand-in for the relocated Guava class of the server's shaded dependencies: forwards to Guava.
package com.datastax.dse.byos.shade.com.google.common.collect;

import java.util.Collection;

public final class ImmutableList {
  private ImmutableList() {}

  public static <E> com.google.common.collect.ImmutableList<E> copyOf(Collection<? extends E> elements) {
    return com.google.common.collect.ImmutableList.copyOf(elements);
  }
}
