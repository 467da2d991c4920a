/*
 * Builds AdjacencyListStoreImpl instances for Dagger, holding one provider per constructor
 * argument. Each get call asks every provider for a value, in constructor order, and passes the
 * results to a new store, so no store is cached between calls. create is a static shortcut to the
 * constructor.
 */
package com.datastax.bdp.graph.impl.data.adjacency;

import com.datastax.bdp.gcore.datastore.DataStore;
import com.datastax.bdp.graph.impl.schema.internal.SchemaInternal;
import com.datastax.bdp.graph.traversalmsg.StatementMessenger;
import com.datastax.dse.byos.shade.javax.inject.Provider;

import dagger.internal.Factory;

import java.util.Optional;
import java.util.concurrent.ExecutorService;

public final class AdjacencyListStoreImpl_Factory implements Factory<AdjacencyListStoreImpl> {
  private final Provider<AdjacencyListStoreCache> cacheProvider;

  private final Provider<String> keyspaceProvider;

  private final Provider<ExecutorService> executorProvider;

  private final Provider<DataStore> dataStoreProvider;

  private final Provider<SchemaInternal> schemaProvider;

  private final Provider<StatementMessenger> statementMessengerProvider;

  /**
   * Supplies the user name handed to each new store; an empty Optional is passed through as given.
   */
  private final Provider<Optional<String>> userProvider;

  /**
   * The asserts reject null providers only when the JVM runs with assertions enabled. Otherwise a
   * null provider fails later, at the first get.
   */
  public AdjacencyListStoreImpl_Factory(
      Provider<AdjacencyListStoreCache> cacheProvider,
      Provider<String> keyspaceProvider,
      Provider<ExecutorService> executorProvider,
      Provider<DataStore> dataStoreProvider,
      Provider<SchemaInternal> schemaProvider,
      Provider<StatementMessenger> statementMessengerProvider,
      Provider<Optional<String>> userProvider) {
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert keyspaceProvider != null;
    this.keyspaceProvider = keyspaceProvider;
    assert executorProvider != null;
    this.executorProvider = executorProvider;
    assert dataStoreProvider != null;
    this.dataStoreProvider = dataStoreProvider;
    assert schemaProvider != null;
    this.schemaProvider = schemaProvider;
    assert statementMessengerProvider != null;
    this.statementMessengerProvider = statementMessengerProvider;
    assert userProvider != null;
    this.userProvider = userProvider;
  }

  @Override
  public AdjacencyListStoreImpl get() {
    return new AdjacencyListStoreImpl(
        cacheProvider.get(),
        keyspaceProvider.get(),
        executorProvider.get(),
        dataStoreProvider.get(),
        schemaProvider.get(),
        statementMessengerProvider.get(),
        userProvider.get());
  }

  /**
   * Returns a new factory wrapping the given providers, with no checks beyond the constructor's
   * asserts.
   */
  public static Factory<AdjacencyListStoreImpl> create(
      Provider<AdjacencyListStoreCache> cacheProvider,
      Provider<String> keyspaceProvider,
      Provider<ExecutorService> executorProvider,
      Provider<DataStore> dataStoreProvider,
      Provider<SchemaInternal> schemaProvider,
      Provider<StatementMessenger> statementMessengerProvider,
      Provider<Optional<String>> userProvider) {
    return new AdjacencyListStoreImpl_Factory(
        cacheProvider,
        keyspaceProvider,
        executorProvider,
        dataStoreProvider,
        schemaProvider,
        statementMessengerProvider,
        userProvider);
  }
}
