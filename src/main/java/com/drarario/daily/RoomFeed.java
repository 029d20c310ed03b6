/*
 * Room feed contract: auto-reply ImPair for a user and room, users by id list, feed loading for a
 * streamer and room, and TextView binding.
 */
package com.drarario.daily;

import android.app.Activity;
import android.widget.TextView;

import com.drarario.daily.im.ImPair;

import java.util.ArrayList;

public interface RoomFeed {
    void requestAutoReply(String userId, long streamerId, long roomId, RoomActions.DataCallback<ImPair> callback);

    void loadUsersByIds(ArrayList<String> userIds, RoomActions.DataCallback<UserModels> callback);

    void loadFeed(Activity activity, long streamerId, long roomId);

    void bindView(TextView textView);
}
