/*
 * Declares the internal transaction handle used to administer graph transactions. config() returns
 * a Builder whose setters each return the builder for chaining, and a chain ends with open() or
 * createThreadedTx(). Exceptions supplies ready-made exceptions for transaction misuse.
 */
package com.datastax.bdp.graph.api;

import com.datastax.bdp.gcore.config.definition.ConfigOption;

import java.util.Optional;

import org.apache.cassandra.service.QueryState;
import org.apache.tinkerpop.gremlin.structure.Transaction;

public interface DsegTransactionAdminInternal extends Transaction {
    Builder config();

    /**
     * Declares the result type as DsegBaseGraph.
     */
    @Override
    DsegBaseGraph createThreadedTx();

    /**
     * Static factories that build an exception but do not throw it, so a caller writes throw
     * Exceptions.nestedTransaction(); the private constructor blocks instantiation.
     */
    class Exceptions {
        private Exceptions() {
        }

        public static UnsupportedOperationException nestedTransaction() {
            return new UnsupportedOperationException("Cannot open a transaction within a transaction");
        }

        public static UnsupportedOperationException threadedTransactions() {
            return new UnsupportedOperationException("Threaded transactions are not supported");
        }

        public static UnsupportedOperationException closeNotSupported() {
            return new UnsupportedOperationException("Need to explicitly commit or roll back this transaction - close not supported");
        }

        public static IllegalStateException transactionAlreadyClosed() {
            return new IllegalStateException("The transaction has already been closed");
        }
    }

    interface Builder {
        Builder group(String group);

        Builder user(Optional<String> user);

        <V> Builder option(ConfigOption<V> option, Object value);

        Builder option(String option, Object value);

        void open();

        DsegBaseGraph createThreadedTx();

        Builder queryState(Optional<QueryState> queryState);
    }
}
