package com.datastax.bdp.gcore.netmsg;

import java.util.concurrent.TimeUnit;

/**
 * The results of a request, iterable while they arrive.
 *
 * @param <R> the type of the result
 */
public interface ResultSet<R> extends Iterable<R> {

  /** Whether every targeted segment has answered or failed. */
  boolean isDone();

  void await() throws InterruptedException;

  void await(long timeout, TimeUnit unit) throws InterruptedException;
}
