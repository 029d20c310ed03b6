/*
 * Serializable model holding a boolean result and a message string.
 */
package com.drarario.daily;

public class BooleanModel extends ApiAdapter
{

    public boolean result;
    public String message;
}
