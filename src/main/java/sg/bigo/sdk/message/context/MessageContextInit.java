/*
 * Entry point that installs a message manager through updateContext, always passing false as
 * isFirst.
 */
package sg.bigo.sdk.message.context;

@SuppressWarnings("WeakerAccess")
public final class MessageContextInit extends MessageConfig {

    /**
     * Update Message Context
     */
    public static void init(sg.bigo.sdk.message.MessageManagerBase context) {
        updateContext(context, false);
    }

}
