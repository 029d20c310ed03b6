/*
 * Concrete ArrayList of MatchInfo, so Gson can read a JSON array without a TypeToken.
 */
package com.drarario.daily.api.model;

import java.util.ArrayList;

public class MatchInfos extends ArrayList<MatchInfo>
{

}
