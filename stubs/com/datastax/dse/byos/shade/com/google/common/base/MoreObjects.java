// Stand-in for the relocated Guava class of the server's shaded dependencies: forwards to Guava.
package com.datastax.dse.byos.shade.com.google.common.base;

public final class MoreObjects {
  private MoreObjects() {}

  public static com.google.common.base.MoreObjects.ToStringHelper toStringHelper(Object self) {
    return com.google.common.base.MoreObjects.toStringHelper(self);
  }
}
