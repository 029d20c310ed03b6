/*
 * Response model holding a text and a link, on top of ApiAdapter.
 */
package com.drarario.daily;

public class PayPageModel extends ApiAdapter {

    public String text;
    public String link;
}
