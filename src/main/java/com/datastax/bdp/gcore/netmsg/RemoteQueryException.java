package com.datastax.bdp.gcore.netmsg;

/** A failure reported by a remote node in its answer. */
public class RemoteQueryException extends RuntimeException {

  public RemoteQueryException(String message) {
    super(message);
  }
}
