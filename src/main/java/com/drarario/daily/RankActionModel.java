/*
 * Response model for one ranking action: link, image and title strings.
 */
package com.drarario.daily;

public class RankActionModel extends ApiAdapter {
    public String link;
    public String image;
    public String title;
}
