/*
 * DefaultMessageContext whose only constructor is private, so only this class can create
 * instances.
 */
package sg.bigo.sdk.message.context;

import android.content.Context;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class MessageContextImpl extends DefaultMessageContext {

    public static final int DEFAULT_LIMIT = 100;

    private MessageContextImpl(Context context) {
        super(context);
    }
}
