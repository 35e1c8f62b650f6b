/*
 * Unchecked exception with a fixed message, signalling a null or empty response body.
 */
package com.belroren.mcommons.others;

public final class ObjectsUtils$EmptyResponseBodyException extends RuntimeException {
    public ObjectsUtils$EmptyResponseBodyException() {
        super("Response body null or empty");
    }
}
