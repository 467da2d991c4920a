/*
 * Checks the exception types and messages made by the transaction exception factory methods.
 */
package com.datastax.bdp.graph.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class DsegTransactionAdminInternalTest {

  @Test
  void exceptionsCarryTheirMessages() {
    // The factory methods return an exception instead of throwing it, so the lambda throws it for
    // assertThrows to check its type.
    UnsupportedOperationException nested = assertThrows(UnsupportedOperationException.class, () -> {
      throw DsegTransactionAdminInternal.Exceptions.nestedTransaction();
    });
    assertEquals("Cannot open a transaction within a transaction", nested.getMessage());
    assertEquals("Threaded transactions are not supported",
        DsegTransactionAdminInternal.Exceptions.threadedTransactions().getMessage());
    assertEquals("Need to explicitly commit or roll back this transaction - close not supported",
        DsegTransactionAdminInternal.Exceptions.closeNotSupported().getMessage());
    // A closed transaction is reported with an IllegalStateException, not an
    // UnsupportedOperationException.
    IllegalStateException closed = DsegTransactionAdminInternal.Exceptions.transactionAlreadyClosed();
    assertEquals("The transaction has already been closed", closed.getMessage());
  }
}
