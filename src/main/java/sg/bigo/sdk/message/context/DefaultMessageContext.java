/*
 * BaseMessageContext with no overrides, so it supplies the default factories.
 */
package sg.bigo.sdk.message.context;

import android.content.Context;

public class DefaultMessageContext extends BaseMessageContext {

    public DefaultMessageContext(Context context) {
        super(context);
    }
}
