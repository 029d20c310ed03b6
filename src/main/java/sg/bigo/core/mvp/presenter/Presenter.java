package sg.bigo.core.mvp.presenter;

/**
 * Providing Data to view
 *
 */
public interface Presenter {

}
