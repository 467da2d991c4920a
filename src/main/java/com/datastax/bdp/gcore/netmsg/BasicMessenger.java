package com.datastax.bdp.gcore.netmsg;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import org.apache.cassandra.dht.Token;

/** Sends requests of a conversation to the nodes owning the targeted segments. */
public interface BasicMessenger {

  /**
   * Send one request per target for the given segments, the target of a segment being found from
   * its token.
   *
   * @return one future per request, annotated with the segments the request covers
   */
  <Q, A, R, X> List<AnnotatedFuture<X, A>> sendTargeted(
      String graphName,
      ConversationType<Q, A, R> conversationType,
      Iterable<X> segments,
      Function<X, Token> segmentToToken,
      Function<Collection<X>, Q> requestBuilder);
}
