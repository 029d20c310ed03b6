// Stand-in for XhsEmoticonsKeyboard (sj.keyboard) EmoticonPageSetEntity: splits an emoticon list into grid pages; built with the a_2 builder.
package sj.keyboard.data;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.b.d_2;

public class EmoticonPageSetEntity<T> extends PageSetEntity<EmoticonPageEntity> {

    private EmoticonPageSetEntity(List<EmoticonPageEntity> pages, String iconUri, String setName) {
        super(pages, true, iconUri, setName);
    }

    /** Builder: a(int) lines per page, b(int) columns, a(list), a(page factory), a(delete button), a(icon uri), a() build. */
    public static class a_2<T> {
        private int line;
        private int row;
        private List<T> emoticonList = new ArrayList<>();
        private d_2<EmoticonPageEntity> pageFactory;
        private EmoticonPageEntity.DelBtnStatus delBtnStatus = EmoticonPageEntity.DelBtnStatus.GONE;
        private String iconUri;
        private String setName;

        public a_2() {
        }

        public a_2<T> a(int line) {
            this.line = line;
            return this;
        }

        public a_2<T> b(int row) {
            this.row = row;
            return this;
        }

        @SuppressWarnings("unchecked")
        public a_2<T> a(List emoticonList) {
            this.emoticonList = emoticonList == null ? new ArrayList<T>() : (List<T>) emoticonList;
            return this;
        }

        public a_2<T> a(d_2<EmoticonPageEntity> pageFactory) {
            this.pageFactory = pageFactory;
            return this;
        }

        public a_2<T> a(EmoticonPageEntity.DelBtnStatus status) {
            this.delBtnStatus = status;
            return this;
        }

        public a_2<T> a(String iconUri) {
            this.iconUri = iconUri;
            return this;
        }

        public a_2<T> setName(String name) {
            this.setName = name;
            return this;
        }

        public EmoticonPageSetEntity<T> a() {
            int perPage = line * row - (delBtnStatus.isShow() ? 1 : 0);
            if (perPage <= 0) {
                perPage = Math.max(1, emoticonList.size());
            }
            List<EmoticonPageEntity> pages = new ArrayList<>();
            int total = emoticonList.size();
            // With an empty emoticon list this stub still builds one empty page. The library
            // divides the list size by the page size and rounds up, so it gets no pages.
            for (int start = 0; start < total || start == 0 && pages.isEmpty(); start += perPage) {
                EmoticonPageEntity<T> page = new EmoticonPageEntity<>();
                page.b = line;
                page.c = row;
                page.delBtnStatus = delBtnStatus;
                page.emoticonList = new ArrayList<>(emoticonList.subList(Math.min(start, total), Math.min(start + perPage, total)));
                page.setIPageViewInstantiateItem(pageFactory);
                pages.add(page);
                if (total == 0) {
                    break;
                }
            }
            return new EmoticonPageSetEntity<>(pages, iconUri, setName);
        }
    }
}
