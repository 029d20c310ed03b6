// Stand-in for XhsEmoticonsKeyboard (sj.keyboard) (minified data.a = EmoticonEntity): an emoticon; a is its icon uri, b its text content.
package sj.keyboard.data;

public class a_2 {
    public String a;
    public String b;

    public a_2(String content) {
        this.b = content;
    }

    public a_2(String iconUri, String content) {
        this.a = iconUri;
        this.b = content;
    }
}
