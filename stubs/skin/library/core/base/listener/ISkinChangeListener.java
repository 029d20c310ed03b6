// Stand-in for skin.library (theme skin engine) ISkinChangeListener: told when the skin changed.
package skin.library.core.base.listener;

public interface ISkinChangeListener {
    void onSkinChanged();
}
