/*
 * Declares one public integer constant, MY_UID, set to 1.
 */
package com.yy.huanju.component.bus;

public class ComponentBusMapConstant {

  public static final int MY_UID = 1;
}
