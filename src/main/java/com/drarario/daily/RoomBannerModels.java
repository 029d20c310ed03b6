/*
 * Concrete, serializable list of KeyValuePair entries with a fixed version id.
 */
package com.drarario.daily;

import java.util.ArrayList;

public class RoomBannerModels extends ArrayList<KeyValuePair> {

    private static final long serialVersionUID = 916062504827108210L;
}
