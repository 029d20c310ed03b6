/*
 * Extends JCBuriedPoint with three more no-argument methods that return nothing.
 */
package fm.jiecao.jcvideoplayer_lib;

public interface JCBuriedPointStandard extends JCBuriedPoint {
    void b();

    void i();

    void j();
}
