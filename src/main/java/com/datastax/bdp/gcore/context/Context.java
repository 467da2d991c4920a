package com.datastax.bdp.gcore.context;

/**
 * The context a request runs in.
 */
public interface Context {
}
