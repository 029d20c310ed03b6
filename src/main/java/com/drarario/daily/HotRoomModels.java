/*
 * Concrete serializable list type holding HotRoomModel entries.
 */
package com.drarario.daily;

import java.util.ArrayList;

public class HotRoomModels extends ArrayList<HotRoomModel>{
	private static final long serialVersionUID = 6389859300320622659L;
}
