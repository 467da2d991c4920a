/*
 * Tests RetryingResultSet against a fake messenger that sends nothing over the network: each send
 * makes one unanswered future per segment and queues it in sent, and the test answers the futures
 * in turn. The conversation type parses an answer into results or throws for answers starting with
 * "error", so a test picks a success or a failure by what it completes a future with. A failed
 * segment is resent through the same messenger, so its new future shows up in sent as well. Each
 * test then checks results, completion, retries and the reported failure.
 */
package com.datastax.bdp.gcore.netmsg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.datastax.bdp.graph.api.exception.DsegException;
import com.google.common.collect.ImmutableList;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Function;
import org.apache.cassandra.dht.Murmur3Partitioner.LongToken;
import org.apache.cassandra.dht.Token;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Each test blocks on sent.take(), await() or get(), so a result set that never sends or finishes
 * fails on the timeout instead of hanging the run.
 */
@Timeout(10)
class RetryingResultSetTest {

  /** The thread that last built results, the result set's executor thread. */
  private static volatile Thread worker;

  /**
   * The answer parser records the thread it ran on in worker, turns an answer starting with
   * "error" into a RemoteQueryException, and splits any other answer on commas, so "a,b" gives the
   * results a and b.
   */
  private static final ConversationType<List<Integer>, String, String> TYPE =
      () -> answer -> {
        worker = Thread.currentThread();
        if (answer.startsWith("error")) throw new RemoteQueryException(answer);
        return List.of(answer.split(","));
      };
  /**
   * Segments are plain ints turned into Murmur3 tokens, and a request is just the segments copied
   * into a list.
   */
  private static final Function<Integer, Token> TOKEN = LongToken::new;
  private static final Function<Collection<Integer>, List<Integer>> REQUEST = ArrayList::new;

  /** The futures sent, one per segment, in sending order; the test answers them. */
  private final BlockingQueue<AnnotatedFuture<Integer, String>> sent = new LinkedBlockingQueue<>();

  /**
   * Every segment gets its own future holding only that segment, so a resend's getSegments() shows
   * exactly which segments were retried; the cast holds because these tests use only Integer
   * segments and String answers.
   */
  private final BasicMessenger messenger =
      new BasicMessenger() {
        @Override
        @SuppressWarnings("unchecked")
        public <Q, A, R, X> List<AnnotatedFuture<X, A>> sendTargeted(
            String graphName,
            ConversationType<Q, A, R> type,
            Iterable<X> segments,
            Function<X, Token> segmentToToken,
            Function<Collection<X>, Q> requestBuilder) {
          List<AnnotatedFuture<X, A>> futures = new ArrayList<>();
          for (X segment : segments) {
            AnnotatedFuture<X, A> f = new AnnotatedFuture<>(List.of(segment));
            futures.add(f);
            sent.add((AnnotatedFuture<Integer, String>) f);
          }
          return futures;
        }
      };

  /**
   * Sends the first generation through the fake messenger and hands those futures, together with
   * everything needed to send again, to RetryingResultSet.of.
   */
  private RetryingResultSet<List<Integer>, String, String, Integer> start(
      int retryCount, boolean failFast, Integer... segments) {
    List<Integer> all = List.of(segments);
    return RetryingResultSet.of(messenger, messenger.sendTargeted("g", TYPE, all, TOKEN, REQUEST),
        "g", TYPE, all, TOKEN, REQUEST, retryCount, failFast);
  }

  /**
   * The iterator is taken before any answer arrives, and the set is not done while one of its two
   * segments is still unanswered; results come out in segment order, so "a,b" then "c" gives a, b,
   * c.
   */
  @Test
  void gathersEverySegmentsResults() throws Exception {
    RetryingResultSet<List<Integer>, String, String, Integer> rs = start(1, true, 1, 2);
    Iterator<String> it = rs.iterator();
    sent.take().complete("a,b");
    assertFalse(rs.isDone());
    sent.take().complete("c");
    assertEquals(List.of("a", "b", "c"), ImmutableList.copyOf(it));
    assertTrue(rs.isDone());
    assertEquals(List.of("a", "b", "c"), rs.get());
    // worker is the thread that parsed the last answer; once the set is done, that thread must
    // finish within two seconds.
    worker.join(2000);
    assertFalse(worker.isAlive());
  }

  /**
   * With retryCount 2, an "error" answer from segment 2 causes one resend covering segment 2
   * alone, while segment 1's result "a" is kept and still comes first.
   */
  @Test
  void resendsOnlyAFailedSegmentInTheNextGeneration() throws Exception {
    RetryingResultSet<List<Integer>, String, String, Integer> rs = start(2, true, 1, 2);
    sent.take().complete("a");
    sent.take().complete("error: busy");
    AnnotatedFuture<Integer, String> retried = sent.take();
    assertEquals(List.of(2), retried.getSegments());
    assertFalse(rs.isDone());
    retried.complete("b");
    assertEquals(List.of("a", "b"), rs.get());
    assertEquals(List.of("a", "b"), ImmutableList.copyOf(rs.iterator()));
    // Successful answers must not cause further sends.
    assertTrue(sent.isEmpty());
  }

  /**
   * Segment 2 fails on both of its attempts, so retryCount 2 allows the original send plus one
   * resend; segment 3 also uses up its attempts, but only after segment 2.
   */
  @Test
  void reportsASegmentFailingPastRetryCount() throws Exception {
    for (boolean failFast : new boolean[] {true, false}) {
      RetryingResultSet<List<Integer>, String, String, Integer> rs = start(2, failFast, 1, 2, 3);
      List<AnnotatedFuture<Integer, String>> gen1 = List.of(sent.take(), sent.take(), sent.take());
      gen1.get(0).complete("a");
      gen1.get(1).completeExceptionally(new IOException("down"));
      IOException first = new IOException("still down");
      // This is segment 2's resend; its failure is the one expected as the cause below.
      sent.take().completeExceptionally(first);
      gen1.get(2).complete("error: late");
      sent.take().complete("error: again");
      rs.await();
      Iterator<String> it = rs.iterator();
      // Without failFast the result already gathered, "a", is returned before the failure; with
      // failFast the first next() throws.
      if (!failFast) assertEquals("a", it.next());
      // The iterator wraps the failure in a DsegException and get() wraps it in an
      // ExecutionException; each has the very exception from segment 2's last attempt as its
      // cause.
      assertSame(first, assertThrows(DsegException.class, it::next).getCause());
      assertSame(first, assertThrows(ExecutionException.class, rs::get).getCause());
    }
  }

  /**
   * With no segments the set is done as soon as it is built: await() returns, iteration is empty
   * and get() gives an empty list.
   */
  @Test
  void noSegmentsIsDoneAtOnce() throws Exception {
    RetryingResultSet<List<Integer>, String, String, Integer> rs = start(1, false);
    assertTrue(rs.isDone());
    rs.await();
    assertFalse(rs.iterator().hasNext());
    assertEquals(List.of(), rs.get());
  }
}
