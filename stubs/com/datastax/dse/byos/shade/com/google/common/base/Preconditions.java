// Stand-in for the relocated Guava class of the server's shaded dependencies: forwards to Guava.
package com.datastax.dse.byos.shade.com.google.common.base;

public final class Preconditions {
  private Preconditions() {}

  public static void checkState(boolean expression) {
    com.google.common.base.Preconditions.checkState(expression);
  }

  public static <T> T checkNotNull(T reference) {
    return com.google.common.base.Preconditions.checkNotNull(reference);
  }

  public static void checkArgument(boolean expression, Object errorMessage) {
    com.google.common.base.Preconditions.checkArgument(expression, errorMessage);
  }
}
