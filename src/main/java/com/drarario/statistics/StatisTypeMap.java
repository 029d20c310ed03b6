/*
 * Serializable record pairing a type code with its display text, held in public mutable fields.
 */
package com.drarario.statistics;

import java.io.Serializable;

public class StatisTypeMap implements Serializable {

	private static final long serialVersionUID = -8115251209400614059L;

	public String UKTypeText; // 中文名称
	public String UKType; // 自定义类型
}
