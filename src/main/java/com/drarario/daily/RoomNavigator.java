/*
 * Room navigation contract: open a room from string params, get a RoomActions, fill a URL
 * template, and apply AppSettings four ways.
 */
package com.drarario.daily;

import com.drarario.daily.config.AppSettings;

public interface RoomNavigator {

    RoomActions openRoom(String... params);

    RoomActions getRoom();

    String getRoomUrl(String urlTemplate);

    void setBannerSetting(AppSettings settings);

    void setInterestSetting(AppSettings settings);

    void recordWebPage(AppSettings settings);

    void handleSettings(AppSettings settings);
}
