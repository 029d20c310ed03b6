/*
 * One list item that wraps a Post, a Topic or insert data, plus display flags for the bottom
 * divider, the bottom space and the colour names. Each post type helper first checks that post is
 * non-null and then calls the matching check on Post. A topic-only item therefore gets false from
 * these helpers instead of a NullPointerException.
 */
package com.drarario.daily.api.model;

import java.io.Serializable;

/**
 * 日常post
 * 
 * **类型：文章(article)**
 * **类型：音乐(music)**
 * **类型：单图(image)**
 * **类型：多图(images)**
 * **类型：转发(repost)**
 * **类型：专辑(album)**
 * **类型：视频(video)**
 * **类型：动图(GIF)**
 * 
 * 话题topic
 */
public class Transform implements Serializable {

    private static final long serialVersionUID = 7833585132305794219L;

    // 是否显示Item底部一行控件(分割线)
    public boolean           itemViewLineBottomEnable = true;
    // 是否显示Item底部一个空格控件
    public boolean           itemViewSpaceBottomEnable = true;
    // Item背景色
    public String            itemBackgroundColorName;
    // Item边框色
    public String            itemBorderColorName;
    
    /**
     * 日常post
     */
    public Post              post;

    /**
     * 话题topic
     */
    public Topic             topic;
    public InsertTransform   insertTransform;
    public InsertTransforms  insertTransforms;

    public boolean postTransformEnable() {
	return post != null;
    }
    
    
    public boolean typeArticle() {
	// The null check must come first, because calling post.typeArticle() on a null post would
	// throw; the same short-circuit guards every type method below.
	return postTransformEnable() && post.typeArticle();
    }
    
    public boolean typeMusic() {
	return postTransformEnable() && post.typeMusic();
    }
    
    public boolean typeImage() {
	return postTransformEnable() && post.typeImage();
    }
    
    public boolean typeImages() {
	return postTransformEnable() && post.typeImages();
    }

    public boolean typeRepost() {
	return postTransformEnable() && post.typeRepost();
    }

    public boolean typeAlbum() {
	return postTransformEnable() && post.typeAlbum();
    }
    
    public boolean typeVideo() {
	return postTransformEnable() && post.typeVideo();
    }

    public boolean typeGIF() {
	return postTransformEnable() && post.typeGIF();
    }


    public boolean topicTransformEnable() {
	return topic != null;
    }
    
    public boolean topicTransformValid() {
	// Stricter than topicTransformEnable: a topic whose id is 0 or below counts as not valid even
	// though it is present.
	return topicTransformEnable() && (topic.id > 0);
    }

    public boolean insertTransformEnable() {
	// Checks only the single insertTransform; the insertTransforms list is not consulted.
	return insertTransform != null;
    }

}
