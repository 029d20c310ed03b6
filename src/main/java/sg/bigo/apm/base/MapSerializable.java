/*
 * Contract for objects that can express themselves as string key-value pairs.
 */
package sg.bigo.apm.base;

import java.util.Map;

public interface MapSerializable {
  Map<String, String> toMap();
}
