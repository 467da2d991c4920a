package com.datastax.bdp.gcore.datastore;

/**
 * A statement failed in the data store.
 */
public class DataStoreException extends Exception
{
    public DataStoreException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
