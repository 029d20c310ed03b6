/*
 * Holds only a private method that returns the ServiceClient it receives.
 */
package sg.bigo.sdk.svcutil;

import sg.bigo.svcapi.ServiceClient;

public final class SvcHelper {
    private static ServiceClient identity(ServiceClient c) {
        return c;
    }
}
