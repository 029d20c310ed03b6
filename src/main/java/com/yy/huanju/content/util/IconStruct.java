/*
 * Plain holder for a contact uid with its current and previous head-icon version. toString renders
 * uid 5, version 3 and last version 2 as [uid:5,ver:3,lastVer:2] for logging.
 */
package com.yy.huanju.content.util;

public class IconStruct {
    public int uid;
    public int version; // icon version
    public int lastVersion; // prev icon version

    public IconStruct() {
    }

    public IconStruct(int uid, int version, int lastVersion) {
        this.uid = uid;
        this.version = version;
        this.lastVersion = lastVersion;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[").append("uid:").append(uid).append(",");
        sb.append("ver:").append(version);
        sb.append(",").append("lastVer:").append(lastVersion);
        sb.append("]");
        return sb.toString();
    }
}
