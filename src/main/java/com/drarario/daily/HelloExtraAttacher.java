/*
 * Serializable holder for a single public boolean, isFromRoom.
 */
package com.drarario.daily;

import java.io.Serializable;

public class HelloExtraAttacher implements Serializable {

	private static final long serialVersionUID = 2253941661577383247L;

	public boolean isFromRoom;

}
