/*
 * Concrete list type holding RankUserModel entries. It adds no members of its own.
 */
package com.drarario.daily;

import java.util.ArrayList;

public class RankUserModels extends ArrayList<RankUserModel> {
}
