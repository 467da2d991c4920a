package com.datastax.bdp.graph.api.exception;

/**
 * Stored data does not agree with the schema.
 */
public class SchemaViolationException extends RuntimeException {
    public SchemaViolationException(String format, Object... args) {
        super(String.format(format, args));
    }
}
