/*
 * Matching contract: start from an Activity, query progress, and get a user-streamer
 * MatchCardModel through RoomActions.DataCallback.
 */
package com.drarario.daily;

import android.app.Activity;

import com.drarario.daily.match.MatchCardModel;

public interface MatchActions {

    void startMatch(Activity activity);

	void getMatchCard(long userId, long streamerId, RoomActions.DataCallback<MatchCardModel> callback);

	boolean isMatching();

}
