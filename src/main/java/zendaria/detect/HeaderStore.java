/*
 * Shared map of extra header pairs that buildHeader copies into every report header.
 */
package zendaria.detect;

import zendaria.core.AppEnv;

public final class HeaderStore {
  public static AppEnv.SyncMap<String, String> entries = new AppEnv.SyncMap<>();
}
