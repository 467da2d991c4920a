package com.datastax.bdp.gcore.netmsg;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

/**
 * The future answer of a request, annotated with the segments the request covers.
 *
 * @param <X> the type of the segments
 * @param <A> the type of the answer
 */
public class AnnotatedFuture<X, A> extends CompletableFuture<A> {
  private final Collection<X> segments;

  public AnnotatedFuture(Collection<X> segments) {
    this.segments = segments;
  }

  public Collection<X> getSegments() {
    return segments;
  }
}
