/*
 * Generic envelope pairing a status and error text with a typed payload.
 */
package com.elneria.ppt.famliy.activity.StudentMessage;

public class SDResponseBody<T> {

    public int status;
    public String error;
    public T serviceResponse;
}
