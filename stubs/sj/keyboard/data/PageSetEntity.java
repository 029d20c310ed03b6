// Stand-in for XhsEmoticonsKeyboard (sj.keyboard) PageSetEntity: a tab of the emoticon keyboard, a list of pages with an icon.
package sj.keyboard.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PageSetEntity<T extends PageEntity> {
    protected final String uuid = UUID.randomUUID().toString();
    protected final int pageCount;
    protected final boolean showIndicator;
    protected final List<T> pageEntityList;
    protected final String iconUri;
    protected final String setName;

    protected PageSetEntity(List<T> pageEntityList, boolean showIndicator, String iconUri, String setName) {
        this.pageEntityList = pageEntityList == null ? new ArrayList<T>() : pageEntityList;
        this.pageCount = this.pageEntityList.size();
        this.showIndicator = showIndicator;
        this.iconUri = iconUri;
        this.setName = setName;
    }

    public List<T> getPageEntityList() {
        return pageEntityList;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }
}
