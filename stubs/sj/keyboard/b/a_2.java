// Stand-in for XhsEmoticonsKeyboard (sj.keyboard) (minified b.a = EmoticonClickListener): an emoticon or the delete button was clicked.
package sj.keyboard.b;

public interface a_2<T> {
    void a(T t, int actionType, boolean isDelBtn);
}
