/*
 * Named ArrayList subtype that holds UserMenu entries and adds no behaviour.
 */
package com.drarario.daily.api.model;

import java.util.ArrayList;

public class UserMenus extends ArrayList<UserMenu> {
}
