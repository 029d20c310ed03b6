/*
 * String constants naming the content kinds article, video and audio.
 */
package com.drarario.daily.logic.offline;

public final class ContentType {
    public static final String ARTICLE = "article";
    public static final String VIDEO = "video";
    public static final String AUDIO = "audio";

}
