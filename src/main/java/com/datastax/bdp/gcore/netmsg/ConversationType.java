package com.datastax.bdp.gcore.netmsg;

import java.util.Collection;
import java.util.function.Function;

/**
 * A kind of request and answer exchanged with remote nodes.
 *
 * @param <Q> the type of the request
 * @param <A> the type of the answer
 * @param <R> the type of the result
 */
public interface ConversationType<Q, A, R> {

  /**
   * Turns an answer into its results; throws RemoteQueryException when the answer reports a
   * remote failure.
   */
  Function<A, Collection<R>> getResultBuilder();
}
