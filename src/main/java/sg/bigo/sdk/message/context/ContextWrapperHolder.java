/*
 * Stores a MessageContextImpl statically and also installs it as ContextHelper's shared context
 * for factory lookups.
 */
package sg.bigo.sdk.message.context;

@SuppressWarnings("unused")
public final class ContextWrapperHolder extends ContextHelperBase {

    public static MessageContextImpl wrapper;

    public static void setWrapper(MessageContextImpl wrapper) {
        ContextWrapperHolder.wrapper = wrapper;
        ContextHelperBase.setContext(wrapper);
    }
}
