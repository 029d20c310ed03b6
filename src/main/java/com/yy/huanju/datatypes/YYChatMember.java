/*
 * Serializable record linking a member uid to a chat, with a database id and a spare call-status
 * field. Equality and hashing use only chatId and uid, so two rows with different _id or
 * callStatus count as the same member.
 */
package com.yy.huanju.datatypes;

import java.io.Serializable;

public final class YYChatMember implements Serializable {
	public long _id; 			// 数据库id
    public long chatId;       	// 会话id
    public int uid;          	// 成员id
    public int callStatus;         // 预留字段
    
    @Override
    public final String toString() {
    	final StringBuilder builder = new StringBuilder();
    	builder.append("YYChatMember [");
    	builder.append("_id=").append(_id).append(", ");
    	builder.append("chatId=").append(chatId).append(", ");
    	builder.append("uid=").append(uid).append(", ");
    	builder.append("callStatus=").append(callStatus).append("]");
    	return builder.toString();
    }
    
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // XOR of the high and low 32 bits folds the long chatId into an int.
        result = prime * result + (int) (chatId ^ (chatId >>> 32));
        result = prime * result + uid;
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The class is final, so this test matches only other YYChatMember instances.
        if (getClass() != obj.getClass())
            return false;
        YYChatMember other = (YYChatMember) obj;
        if (chatId != other.chatId)
            return false;
        if (uid != other.uid)
            return false;
        return true;
    }
    
	private static final long serialVersionUID = 8506952847775705622L;
}
