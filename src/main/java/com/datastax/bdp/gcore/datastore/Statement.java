package com.datastax.bdp.gcore.datastore;

/**
 * A statement a DataStore executes. Its Options say how, and give the result type R.
 */
public interface Statement
{
    interface Options<R, S extends Statement>
    {
    }
}
