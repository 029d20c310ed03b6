package com.drarario.daily.settings.model;

import com.drarario.daily.settings.contract.SettingContract;

/**
 * 默认的设置的标记类
 */

public final class DefaultSettingMarker implements SettingContract.SettingMarker {}
