/*
 * Value for one occupied seat; the seat number and uid are fixed, while url can be set later.
 */
package com.yy.huanju.manager.micseat;

/**
 * 麦位上的一个用户：麦位号（0 为房主位）、uid，以及稍后补上的头像地址。
 */
public class SimpleMicSeatInfo {

    public final int no;
    public final int uid;
    public String url;

    public SimpleMicSeatInfo(int no, int uid) {
        this.no = no;
        this.uid = uid;
    }

    @Override
    public String toString() {
        // uid is printed unsigned, so -1 shows as 4294967295.
        return "SimpleMicSeatInfo{no=" + no + ", uid=" + (uid & 0xFFFFFFFFL) + ", url=" + url + '}';
    }
}
