/*
 * Role record with its own id, a rolesId, and a permission list read from the "resoutcesList" key.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户角色
 */
public class UserRole implements Serializable {

	private static final long serialVersionUID = -4128437205323396860L;

	// 编号
	@SerializedName("id")
	public int id;

	// 角色ID
	@SerializedName("rolesId")
	public int rolesId;

	// 权限
	@SerializedName("resoutcesList")
	public UserPermissions permissions;

}
