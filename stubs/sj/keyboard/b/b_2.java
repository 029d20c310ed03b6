// Stand-in for XhsEmoticonsKeyboard (sj.keyboard) (minified b.b = EmoticonDisplayListener): binds an emoticon into an item view holder.
package sj.keyboard.b;

public interface b_2<T> {
    void a(sj.keyboard.a.a_2.a_3 viewHolder, T t, boolean isDelBtn);
}
