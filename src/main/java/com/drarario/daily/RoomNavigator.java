package com.drarario.daily;

import com.drarario.daily.config.AppSettings;

public interface RoomNavigator {

    RoomActions openRoom(String... params);

    RoomActions getRoom();

    /**
     * Overloads RoomActions.getRoomUrl(), which takes no template argument.
     */
    String getRoomUrl(String urlTemplate);

    void addSettings(AppSettings settings);

    void updateSettings(AppSettings settings);

    void removeSettings(AppSettings settings);

    void deleteSettings(AppSettings settings);
}
