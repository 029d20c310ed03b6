package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * 个人中心功能列表
 */
public class UserMenuDatas extends ArrayList<UserMenuData> {
}
