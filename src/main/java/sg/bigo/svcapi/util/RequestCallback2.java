/*
 * Callback with one method, request, that is handed a list of IP strings.
 */
package sg.bigo.svcapi.util;

import java.util.List;

public interface RequestCallback2 {

    void request(List<String> ipList);
}
