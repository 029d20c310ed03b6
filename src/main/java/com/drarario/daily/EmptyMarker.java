package com.drarario.daily;

/**
 * Declares no fields or methods.
 */
public final class EmptyMarker {
}
