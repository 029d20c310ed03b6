/*
 * Adds no members; its statics are those of ContextHelper.
 */
package sg.bigo.sdk.message.context;

public class ContextHelperBase extends ContextHelper {

}
