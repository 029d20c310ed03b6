package fm.jiecao.jcvideoplayer_lib;

/**
 * Implementers also owe b(), i() and j(), each taking no arguments and returning nothing.
 */
public interface c_2 extends b_2 {
    void b();

    void i();

    void j();
}
