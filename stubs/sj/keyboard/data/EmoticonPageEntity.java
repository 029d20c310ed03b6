// Stand-in for XhsEmoticonsKeyboard (sj.keyboard) EmoticonPageEntity: one grid page of emoticons; b is the line (row) count, c the column count.
package sj.keyboard.data;

import java.util.List;

public class EmoticonPageEntity<T> extends PageEntity<EmoticonPageEntity> {

    public enum DelBtnStatus {
        GONE, FOLLOW, LAST;

        public boolean isShow() {
            return this != GONE;
        }
    }

    public List<T> emoticonList;
    public int b;
    public int c;
    public DelBtnStatus delBtnStatus = DelBtnStatus.GONE;

    public List<T> getEmoticonList() {
        return emoticonList;
    }
}
