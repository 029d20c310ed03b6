package sg.bigo.framework.crashanalyze;

/**
 * Stands for a native crash reported by Bugly, so the crash callback can be handed a Throwable.
 * The message is "type: message"; the native stack is kept as text.
 */
public class NativeThrowable extends Throwable {

    public final int crashType;
    public final String errorType;
    public final String errorMessage;
    public final String errorStack;

    public NativeThrowable(int crashType, String errorType, String errorMessage, String errorStack) {
        super(errorType + ": " + errorMessage);
        this.crashType = crashType;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
        this.errorStack = errorStack;
    }

    @Override
    public String toString() {
        return getMessage() + "\n" + errorStack;
    }
}
