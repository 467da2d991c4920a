// Stand-in for the relocated Guava class of the server's shaded dependencies: forwards to Guava.
package com.datastax.dse.byos.shade.com.google.common.base;

public final class Objects {
  private Objects() {}

  public static <T> T firstNonNull(T first, T second) {
    return com.google.common.base.MoreObjects.firstNonNull(first, second);
  }
}
