/*
 * Checked exception that carries only a message, with no cause or extra fields.
 */
package com.zalsatec.transmission.exception;

public class LockedByOtherException extends Exception{
    public LockedByOtherException(String message) {
        super(message);
    }
}
