// Stand-in for the relocated javax.inject interface of the server's shaded dependencies.
package com.datastax.dse.byos.shade.javax.inject;

public interface Provider<T> extends javax.inject.Provider<T> {}
