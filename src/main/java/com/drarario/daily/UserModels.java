/*
 * List of UserModel entries with a fixed serialVersionUID for Java serialization.
 */
package com.drarario.daily;

import java.util.ArrayList;

public class UserModels extends ArrayList<UserModel> {
    private static final long serialVersionUID = 5747031975173691352L;
}
