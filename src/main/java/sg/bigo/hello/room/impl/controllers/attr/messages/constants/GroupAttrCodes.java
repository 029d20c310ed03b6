/*
 * Declares two named integer codes, 0 and 1, as interface constants.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages.constants;

public interface GroupAttrCodes {
    int CODE_NONE = 0;
    int CODE_ONE = 1;
}
