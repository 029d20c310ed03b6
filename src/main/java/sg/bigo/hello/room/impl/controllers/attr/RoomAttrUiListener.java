/*
 * Callback contract of eight methods: five take no arguments, and the other three pass a key and
 * value, a single flag, or a named flag.
 */
package sg.bigo.hello.room.impl.controllers.attr;

public interface RoomAttrUiListener {
    void onAttrNotify(int key, String value);

    void onClear();

    void onFlagChanged(boolean closeAnonyRoom);

    void onPrepared();

    void onRefresh();

    void onReleased();

    void onReset();

    void onStringFlagChanged(String name, boolean value);
}
