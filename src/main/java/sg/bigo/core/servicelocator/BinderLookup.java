/*
 * ServiceManager calls this with a class's full name to get its binder.
 */
package sg.bigo.core.servicelocator;

import android.os.IBinder;

public interface BinderLookup {
    IBinder lookupBinder(String name);
}
