/*
 * Named ArrayList subtype that holds TopicTransform entries and adds no behaviour of its own.
 */
package com.drarario.daily.api.model;

import java.util.ArrayList;

/**
 * 话题转换
 */
public class TopicTransforms extends ArrayList<TopicTransform> {

	private static final long serialVersionUID = 3761540604139277175L;

}
