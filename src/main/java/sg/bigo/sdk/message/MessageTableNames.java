/*
 * Subclass of BigoMessageSdk whose only own member is a deprecated private method that returns a
 * fixed database name.
 */
package sg.bigo.sdk.message;

public final class MessageTableNames extends BigoMessageSdk {
    @Deprecated
    private static String getDatabaseName() {
        return "message_u";
    }
}
