package sg.bigo.core.mvp.mode;

/**
 * pure model
 */
public interface Mode {
}
