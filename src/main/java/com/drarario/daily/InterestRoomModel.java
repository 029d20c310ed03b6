/*
 * Public-field data model with three icon strings and a link string.
 */
package com.drarario.daily;

public class InterestRoomModel extends ApiAdapter {

    public String bigIcon;
    public String smallIcon;
    public String icon;
    public String link;

}
