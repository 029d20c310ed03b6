/*
 * Lets ACRA obtain its report sender: create ignores the context and configuration it is given and
 * returns the shared CrashLogSender from getInstance.
 */
package sg.bigo.framework.log;

import android.content.Context;

import androidx.annotation.NonNull;

import org.acra.config.ACRAConfiguration;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;

public class CrashLogSenderFactory implements ReportSenderFactory {

    @Override
    @NonNull
    public ReportSender create(@NonNull Context context, @NonNull ACRAConfiguration config) {
        return CrashLogSender.getInstance();
    }
}
