package com.datastax.bdp.gcore.netmsg;

import com.datastax.bdp.graph.api.exception.DsegException;
import com.datastax.dse.byos.shade.com.google.common.base.MoreObjects;
import com.datastax.dse.byos.shade.com.google.common.base.Objects;
import com.datastax.dse.byos.shade.com.google.common.base.Preconditions;
import com.datastax.dse.byos.shade.com.google.common.collect.AbstractIterator;
import com.datastax.dse.byos.shade.com.google.common.collect.ImmutableList;
import com.datastax.dse.byos.shade.com.google.common.util.concurrent.AbstractFuture;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Function;

import org.apache.cassandra.dht.Token;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Complete and threadsafe implementation of ResultSet with no required use of the completion
 * future and retry capabilities. Allows concurrent calls to methods of the implementation class.
 *
 * @param <Q> the type of the request
 * @param <A> the type of the answer
 * @param <R> the type of the result
 * @param <X> the type of the segments targeted by the request
 */
public class RetryingResultSet<Q, A, R, X> extends AbstractFuture<Collection<R>>
    implements ResultSet<R> {

  private static final Logger logger = LoggerFactory.getLogger(RetryingResultSet.class);

  private final BasicMessenger basicMessenger;
  private final String graphName;
  private final ConversationType<Q, A, R> conversationType;
  private final Function<X, Token> segmentToToken;
  private final Function<Collection<X>, Q> requestBuilder;
  private final CountDownLatch completionLatch;
  private final int retryCount;
  private final boolean failFast;
  private final Set<X> pendingSegments;
  private final ConcurrentLinkedQueue<R> results;
  private final Set<WeakReference<BlockingQueue<Event>>> consumers;

  // This read/write lock is used to linearize the updates to consumers/results/exceptions and to
  // the iterator building, to avoid a situation where a messenger thread updates the underlying
  // data structures and/or signals the update to consumers while the iterator creation method is
  // active and the iterator is not yet registered, while at the same time avoiding prohibitive
  // locking of iterator creation.
  private final ReentrantReadWriteLock productionLock;
  private final Queue<Throwable> exceptions;
  /**
   * Completion callbacks of every generation run on this single thread, so production steps for
   * one result set happen one at a time and in completion order.
   */
  private final ExecutorService executorService;

  private RetryingResultSet(
      BasicMessenger basicMessenger,
      String graphName,
      ConversationType<Q, A, R> conversationType,
      Iterable<X> pendingSegments,
      Function<X, Token> segmentToToken,
      Function<Collection<X>, Q> requestBuilder,
      int retryCount,
      boolean failFast) {
    this.basicMessenger = basicMessenger;
    this.graphName = graphName;
    this.conversationType = conversationType;
    // Segments are de-duplicated, and the latch counts distinct segments, so a segment listed
    // twice is retired once. With no segments, the latch starts at zero, isDone() and await()
    // return at once, and the future is set to an empty result.
    Set<X> set = Collections.newSetFromMap(new ConcurrentHashMap<>());
    for (X segment : pendingSegments) {
      set.add(segment);
    }
    this.results = new ConcurrentLinkedQueue<>();
    this.exceptions = new ConcurrentLinkedQueue<>();
    this.segmentToToken = segmentToToken;
    this.requestBuilder = requestBuilder;
    this.completionLatch = new CountDownLatch(set.size());
    this.consumers = Collections.newSetFromMap(new ConcurrentHashMap<>());
    this.productionLock = new ReentrantReadWriteLock();
    this.pendingSegments = set;
    this.retryCount = retryCount;
    this.failFast = failFast;
    this.executorService = Executors.newSingleThreadExecutor();
    if (set.isEmpty()) {
      set(ImmutableList.copyOf(results));
      executorService.shutdown();
    }
    logger.debug("Constructed {}", this);
  }

  public static <Q, A, R, X> RetryingResultSet<Q, A, R, X> of(
      BasicMessenger basicMessenger,
      List<AnnotatedFuture<X, A>> futures,
      String graphName,
      ConversationType<Q, A, R> conversationType,
      Iterable<X> pendingSegments,
      Function<X, Token> segmentToToken,
      Function<Collection<X>, Q> requestBuilder,
      int retryCount,
      boolean failFast) {
    RetryingResultSet<Q, A, R, X> resultSet =
        new RetryingResultSet<>(
            basicMessenger,
            graphName,
            conversationType,
            pendingSegments,
            segmentToToken,
            requestBuilder,
            retryCount,
            failFast);
    // The initial requests are generation 1.
    resultSet.prepareRetries(futures, 1);
    return resultSet;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("graphName", graphName)
        .add("retryCount", retryCount)
        .add("failFast", failFast)
        .add("pendingSegmentsCount", pendingSegments.size())
        .toString();
  }

  /**
   * Prepare the retries of the requests on the specified AnnotatedFutures.
   *
   * @param futures the list of futures whose retries are to be prepared
   * @param generation the generation of the specified futures, starting at 1 for the initial
   *     requests and incremented on each retry
   */
  private void prepareRetries(List<AnnotatedFuture<X, A>> futures, int generation) {
    for (AnnotatedFuture<X, A> f : futures) {
      f.whenCompleteAsync(
          (answer, transportThrowable) -> {
            RemoteQueryException remoteQueryException = null;
            if (null == transportThrowable) {
              try {
                Collection<R> results = conversationType.getResultBuilder().apply(answer);
                completeSegmentResults(f.getSegments(), results);
                return;
              } catch (RemoteQueryException e) {
                remoteQueryException = e;
              }
            }

            // if we reached this point it means there is some sort of error.

            if (generation < retryCount) retry(f.getSegments(), generation + 1);
            else {
              // Reached only after a transport failure or a RemoteQueryException from the result
              // builder. When both are set, the transport failure is reported.
              Preconditions.checkState(null != transportThrowable || null != remoteQueryException);
              failSegments(
                  f.getSegments(),
                  Objects.firstNonNull(transportThrowable, remoteQueryException));
            }
          },
          executorService);
    }
  }

  /**
   * Signal the failure of a started conversation and store its throwable.
   *
   * @param segments the segments on which the conversation failed
   * @param t the throwable resulting from the conversation's failure
   */
  private void failSegments(Iterable<X> segments, Throwable t) {
    produceThrowable(segments, t);
  }

  /**
   * Signal the successful completion of a started conversation and store its results.
   *
   * @param segments the segments on which the conversation completed successfully
   * @param results the conversation's results
   */
  private void completeSegmentResults(Iterable<X> segments, Collection<R> results) {
    produceResults(segments, results);
  }

  /**
   * Update the data structures and signal consumers about the resulting throwable of a started
   * conversation.
   *
   * @param segments the segments on which the conversation completed
   * @param t the conversation's resulting throwable
   */
  private void produceThrowable(Iterable<X> segments, Throwable t) {
    // The write lock keeps this update from interleaving with registerConsumer, so a new iterator
    // gets each throwable either in its snapshot or as an event, never both or neither.
    productionLock.writeLock().lock();
    try {
      exceptions.add(t);
      for (WeakReference<BlockingQueue<Event>> wr : consumers) {
        BlockingQueue<Event> q = wr.get();
        if (null != q) q.add(new Event(t));
      }
      // Retire last so that the completion marker reaches consumers after this throwable.
      retireSegments(segments);
    } finally {
      productionLock.writeLock().unlock();
    }
  }

  /**
   * Update the data structures and signal consumers about the resulting produced elements of a
   * started conversation.
   *
   * @param segments the segments on which the conversation completed
   * @param newResults the conversation's resulting produced elements
   */
  private void produceResults(Iterable<X> segments, Collection<R> newResults) {
    productionLock.writeLock().lock();
    try {
      // Results are stored before consumers are signalled, all under the write lock. A null
      // collection retires the segments without adding elements.
      if (null != newResults) {
        results.addAll(newResults);
        for (R r : newResults) {
          Event event = new Event(r);
          for (WeakReference<BlockingQueue<Event>> wr : consumers) {
            BlockingQueue<Event> q = wr.get();
            if (null != q) q.add(event);
          }
        }
      }
      retireSegments(segments);
    } finally {
      productionLock.writeLock().unlock();
    }
  }

  /**
   * Call countDown() on the completion latch after processing a conversation's result on the
   * specified segments, and check if all pending segments have been retired, in which case proceed
   * to do the following:
   *
   * <ol>
   *   <li>signal consumers about completion
   *   <li>clear registered consumers
   *   <li>set the internal future with the conversation's results or exceptions
   *   <li>shut down the executor, whose thread ends once this callback returns
   * </ol>
   *
   * @param segments the segments on which the conversation resulted in either an exception or in a
   *     set of results
   */
  private void retireSegments(Iterable<X> segments) {
    for (X segment : segments) {
      logger.debug("{}: retiring segment: {}", this, segment);
      // Each segment must be retired exactly once. An unknown segment, or one retired a second
      // time, fails this check.
      Preconditions.checkState(pendingSegments.contains(segment));
      pendingSegments.remove(segment);
      completionLatch.countDown();
      // Only the call that retires the last segment completes the future. Clearing consumers
      // afterwards stops any further events.
      if (0 == completionLatch.getCount()) {
        logger.debug("{}: all segments retired, completing internal future", this);
        Event completed = new Event();
        for (WeakReference<BlockingQueue<Event>> wr : consumers) {
          BlockingQueue<Event> q = wr.get();
          if (null != q) q.add(completed);
        }
        consumers.clear();
        // If any exception was recorded, collected results are not delivered through the future,
        // and only the first recorded exception is set.
        if (exceptions.isEmpty()) {
          // Guava's set returns false if the future was already completed or cancelled, which
          // makes this check throw.
          Preconditions.checkState(set(ImmutableList.copyOf(results)));
          logger.debug("{}: set results ({} elements)", this, results.size());
        } else {
          Preconditions.checkState(setException(exceptions.peek()));
          logger.debug("{}: set exception ({})", this, exceptions.peek().getMessage());
        }
        executorService.shutdown();
      }
    }
  }

  private void retry(Iterable<X> segments, int generation) {
    List<AnnotatedFuture<X, A>> futures =
        basicMessenger.sendTargeted(
            graphName, conversationType, segments, segmentToToken, requestBuilder);
    prepareRetries(futures, generation);
  }

  @Override
  public boolean isDone() {
    // Done is judged by retired segments, not by the internal future's state.
    return 0 == completionLatch.getCount();
  }

  @Override
  public void await() throws InterruptedException {
    completionLatch.await();
  }

  @Override
  public void await(long timeout, TimeUnit unit) throws InterruptedException {
    completionLatch.await(timeout, unit);
  }

  /**
   * Return a new Iterator over the result set that will either process all successfully retrieved
   * elements before throwing an exception on behalf of the conversation, or fail fast upon retrieve
   * of a remote exception, based on the resultSet's failFast flag. This method allows concurrent
   * calls but does not reset the iteration for the second and subsequent calls. If the failFast
   * flag is set, an ExceptionIterator may be returned, in case of low calling contention the check
   * should suffice.
   *
   * @return a Iterator over the result set
   */
  @Override
  public Iterator<R> iterator() {
    // With failFast, only an exception already recorded yields an ExceptionIterator. Otherwise a
    // BlockingIterator is returned, which can still receive an exception later as an event.
    if (!exceptions.isEmpty() && failFast) {
      logger.debug("{}: returning ExceptionIterator ({})", this, exceptions.element().getMessage());
      return new ExceptionIterator(exceptions.element());
    } else {
      logger.debug("{}: returning BlockingIterator", this);
      return new BlockingIterator();
    }
  }

  /**
   * Push the internal state of the resultSet to the specified consumer and register it so that the
   * consumer will be updated by any future-recorded results.
   *
   * @param consumer the consumer to be registered
   */
  private void registerConsumer(BlockingQueue<Event> consumer) {
    // The read lock lets iterators register concurrently while excluding producers, so snapshot
    // and registration form one step.
    productionLock.readLock().lock();
    try {
      // With failFast, queued exceptions come before results, so iteration throws before yielding
      // any element. Otherwise all stored results come first.
      if (failFast) for (Throwable t : exceptions) consumer.add(new Event(t));
      for (R result : results) consumer.add(new Event(result));
      if (!failFast) for (Throwable t : exceptions) consumer.add(new Event(t));
      if (isDone()) consumer.add(new Event());
      // Held weakly so that an abandoned iterator's queue can be collected. Producers skip cleared
      // references.
      consumers.add(new WeakReference<>(consumer));
    } finally {
      productionLock.readLock().unlock();
    }
  }

  private class BlockingIterator extends AbstractIterator<R> {

    /**
     * Unbounded, so producer add calls never block or fail on capacity.
     */
    BlockingQueue<Event> queue = new LinkedBlockingQueue<>();
    private boolean completed;

    public BlockingIterator() {
      registerConsumer(queue);
      this.completed = false;
    }

    @Override
    protected R computeNext() {
      try {
        if (completed) {
          return endOfData();
        }
        // Blocks until the next event. Interruption surfaces as a DsegException.
        Event e = queue.take();
        if (null == e.throwable && null == e.result) {
          // After the completion marker, later calls end without blocking on the queue.
          completed = true;
          return endOfData();
        } else if (null != e.throwable) {
          // Runtime exceptions are rethrown as-is, and checked ones are wrapped. Guava's
          // AbstractIterator then stays failed, so later hasNext calls throw
          // IllegalStateException.
          if (e.throwable instanceof RuntimeException) {
            throw (RuntimeException) e.throwable;
          }
          throw new DsegException(e.throwable);
        } else {
          logger.debug("{}: computed next result: {}", this, e.result);
          return e.result;
        }
      } catch (InterruptedException e) {
        throw new DsegException(e);
      }
    }
  }

  private class ExceptionIterator implements Iterator<R> {
    private Throwable t;

    public ExceptionIterator(Throwable t) {
      this.t = t;
    }

    /**
     * With a non-null throwable, hasNext is always true and next always throws, so iteration never
     * advances.
     */
    @Override
    public boolean hasNext() {
      return null != t;
    }

    @Override
    public R next() {
      if (null != t) {
        if (t instanceof RuntimeException) {
          throw (RuntimeException) t;
        }
        throw new DsegException(t);
      } else {
        throw new NoSuchElementException();
      }
    }
  }

  /**
   * An event with both fields null is the completion marker, so a null result element would read
   * as completion.
   */
  private class Event {
    private final Throwable throwable;
    private final R result;

    public Event() {
      this.throwable = null;
      this.result = null;
    }

    public Event(Throwable throwable) {
      this.throwable = throwable;
      this.result = null;
    }

    public Event(R result) {
      this.throwable = null;
      this.result = result;
    }
  }
}
