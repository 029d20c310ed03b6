/*
 * Concrete serializable list type holding InterestRoomModel entries.
 */
package com.drarario.daily;

import java.util.ArrayList;

public class InterestRoomModels extends ArrayList<InterestRoomModel>{

    private static final long serialVersionUID = 8877572490441890987L;

}
