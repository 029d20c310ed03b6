/*
 * Empty serializable base type that model classes such as BooleanModel extend.
 */
package com.drarario.daily;

import java.io.Serializable;

public class ApiAdapter implements Serializable {
}
