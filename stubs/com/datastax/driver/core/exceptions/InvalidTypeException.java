// Stand-in for the driver's unchecked error for a value of the wrong type (not an IllegalArgumentException).
package com.datastax.driver.core.exceptions;

public class InvalidTypeException extends RuntimeException {
}
