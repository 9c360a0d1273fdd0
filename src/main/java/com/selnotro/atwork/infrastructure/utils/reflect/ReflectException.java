/*
 * Wraps any cause in an unchecked exception, so callers need no throws clause.
 */
package com.selnotro.atwork.infrastructure.utils.reflect;

public class ReflectException extends RuntimeException {

    public ReflectException(Throwable cause) {
        super(cause);
    }
}
