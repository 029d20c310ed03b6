/*
 * Plain mutable record for one stored file: its database row id, path, size, last access time and
 * storage location. toString lists all five fields on one line.
 */
package com.yy.huanju.datatypes;

public final class FileStorageInfo {	
	public long _id; 			// 数据库id
	public String path; 		// 文件路径
	public long fileSize; 		// 文件大小
	public long lastVisitTime; 	// 最后访问时间
	/**
	 * Holds one of the two LOCATION_* values declared below, 0 for internal and 1 for external.
	 */
	public int location; 		// 文件位置
	
	public final static int LOCATION_INTERNAL = 0;
	public final static int LOCATION_EXTERNAL = 1;
	
	@Override
	public final String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("FileStorageInfo [");
		builder.append("_id=").append(_id).append(", ");
		builder.append("path=").append(path).append(", ");
		builder.append("fileSize=").append(fileSize).append(", ");
		builder.append("lastVisitTime=").append(lastVisitTime).append(", ");
		builder.append("location=").append(location).append("]");
		return builder.toString();
	}
}
