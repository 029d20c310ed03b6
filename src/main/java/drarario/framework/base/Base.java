/*
 * Declares an empty final class that outside code cannot instantiate.
 */
package drarario.framework.base;

/** 资源Id **/
public final class Base {
    
    private Base() {
    }
    
}
