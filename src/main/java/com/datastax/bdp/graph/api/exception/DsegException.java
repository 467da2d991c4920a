package com.datastax.bdp.graph.api.exception;

/** An unchecked failure of the graph. */
public class DsegException extends RuntimeException {

  public DsegException(Throwable cause) {
    super(cause);
  }
}
