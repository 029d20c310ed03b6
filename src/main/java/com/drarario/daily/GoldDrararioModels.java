/*
 * Serializable list of VersionInfo entries that also carries a public coin count.
 */
package com.drarario.daily;

import java.util.ArrayList;

public class GoldDrararioModels extends ArrayList<VersionInfo> {

	private static final long serialVersionUID = 1259625103102386351L;


	public int coin;

}
