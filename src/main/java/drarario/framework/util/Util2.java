/*
 * Defines no members; the private constructor keeps outside code from creating instances.
 */
package drarario.framework.util;

/**
 * 资源Id
 */
public final class Util2 {

    private Util2() {
    }
}
