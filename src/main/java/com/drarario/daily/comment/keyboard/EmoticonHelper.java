/*
 * Builds an emoticon keyboard and connects taps on its cells to an EditText. Each page set is made
 * with the library's builder and given a page factory. The first time a page is requested, the
 * factory creates its grid view and instantiates the chosen adapter class by reflection with
 * (Context, page entity, listener). Taps come back through a listener such as the one from
 * createEmoticonListener, which inserts text at the cursor or sends a backspace.
 * getEmoticonKeyboard adds only the native emoji page, while the kaomoji text page reads its items
 * from an asset file line by line.
 */
package com.drarario.daily.comment.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drarario.daily.comment.keyboard.adapter.EmojiconAdapter;
import com.drarario.daily.comment.keyboard.adapter.KaomojiImageAdapter;
import com.drarario.daily.comment.keyboard.adapter.KaomojiTextAdapter;
import com.drarario.daily.comment.keyboard.adapter.NativeEmojiconAdapter;
import com.drarario.xiaozu.R;

import io.github.rockerhieu.emojicon.emoji.People;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;


import sj.keyboard.utils.imageloader.ImageBase;

public final class EmoticonHelper {

    /**
     * Returns a listener that edits editText directly. A delete-slot tap sends a backspace and a
     * null item is ignored. Only items reported with ItemType.emojiType, of type
     * sj.keyboard.data.a_2 and with a non-empty field b are inserted. Other action types fall
     * through and change nothing, such as the imageType that KaomojiImageAdapter reports.
     */
    private static sj.keyboard.b.a_2 createEmoticonListener(final EditText editText) {
        return new sj.keyboard.b.a_2() {
            @Override
            public void a(Object o, final int actionType, boolean isDelBtn) {
                if (isDelBtn) {
                    sendBackspace(editText);
                } else {
                    if (o == null) {
                        return;
                    }
                    if (actionType == ItemType.emojiType) {
                        String content = null;
                        if (o instanceof sj.keyboard.data.a_2) {
                            content = ((sj.keyboard.data.a_2) o).b;
                        }
                        if (TextUtils.isEmpty(content)) {
                            return;
                        }
                        // A selected range is not removed; the text is inserted at its start, so
                        // with "ab" and the cursor after "a", inserting "x" gives "axb".
                        int index = editText.getSelectionStart();
                        Editable editable = editText.getText();
                        editable.insert(index, content);
                    }
                }
            }
        };
    }

    /**
     * When non-null, getEmoticonKeyboard returns this instance as it is and ignores both of its
     * arguments.
     */
    public static sj.keyboard.a.b_2 emoticonKeyboard;

    /**
     * Otherwise a new keyboard is built that holds just the native emoji page wired to listener;
     * context is not used on this path.
     */
    public static sj.keyboard.a.b_2 getEmoticonKeyboard(Context context, sj.keyboard.b.a_2 listener) {
        if (emoticonKeyboard != null) {
            return emoticonKeyboard;
        }
        sj.keyboard.a.b_2 keyBoard = new sj.keyboard.a.b_2();
        addNativeEmojiPage(keyBoard, listener);

        return keyBoard;
    }

    /**
     * People emoji rendered by EmojiconAdapter, with DelBtnStatus.GONE and the
     * ic_face_emoji_people drawable as the tab icon URI.
     */
    private static void addEmojiPage(sj.keyboard.a.b_2 keyBoard, sj.keyboard.b.a_2 listener) {
        ArrayList<Object> emojiList = new ArrayList<Object>();
        Collections.addAll(emojiList, People.DATA);

        sj.keyboard.data.EmoticonPageSetEntity emojiPageSetEntity = new sj.keyboard.data.EmoticonPageSetEntity.a_2<>()
                .a(3)
                .b(6)
                .a(emojiList)
                .a(createPageFactoryWithHandler(EmojiconAdapter.class, listener, null))
                .a(sj.keyboard.data.EmoticonPageEntity.DelBtnStatus.GONE)
                .a(ImageBase.Scheme.DRAWABLE.toUri("ic_face_emoji_people"))
                .a();
        keyBoard.b(emojiPageSetEntity);
    }

    /**
     * Same People list and builder values as addEmojiPage, but the cells come from
     * NativeEmojiconAdapter and the icon URI points at the icon_emoji drawable.
     */
    private static void addNativeEmojiPage(sj.keyboard.a.b_2 keyBoard, sj.keyboard.b.a_2 listener) {
        ArrayList<Object> emojiList = new ArrayList<Object>();
        Collections.addAll(emojiList, People.DATA);

        sj.keyboard.data.EmoticonPageSetEntity emojiPageSetEntity = new sj.keyboard.data.EmoticonPageSetEntity.a_2<>()
                .a(3)
                .b(6)
                .a(emojiList)
                .a(createPageFactoryWithHandler(NativeEmojiconAdapter.class, listener, null))
                .a(ImageBase.Scheme.DRAWABLE.toUri("icon_emoji"))
                .a(sj.keyboard.data.EmoticonPageEntity.DelBtnStatus.GONE)
                .a();
        keyBoard.b(emojiPageSetEntity);
    }

    /**
     * Pairs the People data with KaomojiImageAdapter and DelBtnStatus.LAST; that adapter hands
     * each item's field a to the image loader and reports taps as imageType.
     */
    private static void addKaomojiPage(sj.keyboard.a.b_2 keyBoard, sj.keyboard.b.a_2 listener) {
        ArrayList<Object> emojiList = new ArrayList<Object>();
        Collections.addAll(emojiList, People.DATA);

        sj.keyboard.data.EmoticonPageSetEntity emojiPageSetEntity = new sj.keyboard.data.EmoticonPageSetEntity.a_2<>()
                .a(3)
                .b(6)
                .a(emojiList)
                .a(createPageFactoryWithHandler(KaomojiImageAdapter.class, listener, null))
                .a(ImageBase.Scheme.DRAWABLE.toUri("icon_kaomoji"))
                .a(sj.keyboard.data.EmoticonPageEntity.DelBtnStatus.LAST)
                .a();
        keyBoard.b(emojiPageSetEntity);
    }

    /**
     * Differs from the emoji pages in three ways: its items come from loadKaomojis, it passes 3
     * rather than 6 to b, and it sets no DelBtnStatus. If the asset read fails, the builder
     * receives null as the item list.
     */
    private static void addKaomojiTextPage(sj.keyboard.a.b_2 keyBoard, Context context, sj.keyboard.b.a_2 listener) {
        sj.keyboard.data.EmoticonPageSetEntity kaomojiPageSetEntity = new sj.keyboard.data.EmoticonPageSetEntity.a_2<>()
                .a(3)
                .b(3)
                .a(loadKaomojis(context))
                .a(createPageFactoryWithHandler(KaomojiTextAdapter.class, listener, null))
                .a(ImageBase.Scheme.DRAWABLE.toUri("ic_face_kaomoji"))
                .a();
        keyBoard.b(kaomojiPageSetEntity);
    }

    /** Instantiates the class through its first public constructor; paramsCount is ignored. */
    private static Object createInstance(Class cls, int paramsCount, Object... params) throws Exception {
        // params must match the constructor's parameter types in order, or newInstance throws
        // IllegalArgumentException; the adapters here declare (Context, EmoticonPageEntity,
        // listener).
        return cls.getConstructors()[0].newInstance(params);
    }

    /**
     * Uses the base adapter class itself with no click listener; the handler is installed on each
     * adapter through adapter.a.
     */
    private static sj.keyboard.b.d_2<sj.keyboard.data.EmoticonPageEntity> createDefaultPageFactory(sj.keyboard.b.b_2<Object> emoticonHandler) {
        return createPageFactoryWithHandler(sj.keyboard.a.a_2.class, null, emoticonHandler);
    }

    private static sj.keyboard.b.d_2<sj.keyboard.data.EmoticonPageEntity> createPageFactory(final Class entityClass, final sj.keyboard.b.a_2 onEmoticonClickListener) {
        return createPageFactoryWithHandler(entityClass, onEmoticonClickListener, null);
    }

    /**
     * Pages are created lazily and cached on the entity. The first call builds an EmoticonPageView
     * and stores it with pageEntity.a before the adapter exists; later calls return
     * pageEntity.e(). Because the view is stored first, if reflection fails the page keeps no
     * adapter and is never retried.
     */
    private static sj.keyboard.b.d_2<sj.keyboard.data.EmoticonPageEntity> createPageFactoryWithHandler(final Class entityClass, final sj.keyboard.b.a_2 onEmoticonClickListener, final sj.keyboard.b.b_2<Object> emoticonHandler) {
        return new sj.keyboard.b.d_2<sj.keyboard.data.EmoticonPageEntity>() {
            @Override
            public View a(ViewGroup parent, int position, sj.keyboard.data.EmoticonPageEntity pageEntity) {
                return createPageView(parent, pageEntity);
            }

            private View createPageView(ViewGroup parent, sj.keyboard.data.EmoticonPageEntity pageEntity) {
                if (pageEntity.e() == null) {
                    sj.keyboard.widget.EmoticonPageView pageView = new sj.keyboard.widget.EmoticonPageView(parent.getContext());
                    pageView.setNumColumns(pageEntity.c);
                    pageEntity.a(pageView);
                    try {
                        // entityClass must be sj.keyboard.a.a_2 or a subclass whose first public
                        // constructor takes (Context, EmoticonPageEntity, listener); otherwise the
                        // cast or newInstance throws and the catch below only prints the trace.
                        sj.keyboard.a.a_2 adapter = (sj.keyboard.a.a_2)createInstance(entityClass, 3, parent.getContext(), pageEntity, onEmoticonClickListener);
                        // Only createDefaultPageFactory forwards a handler; every other builder in
                        // this class passes null.
                        if (emoticonHandler != null) {
                            adapter.a(emoticonHandler);
                        }
                        pageView.getEmoticonsGridView().setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return pageEntity.e();
            }
        };
    }

    /**
     * o must be null or an sj.keyboard.data.a_2, or the cast throws. For a non-null item or the
     * delete slot, this sets bg_emoticon on viewHolder.b and makes viewHolder.a forward taps with
     * the given type. For a null non-delete item, the holder is left untouched.
     */
    private static sj.keyboard.b.b_2<Object> createEmoticonViewBinder(sj.keyboard.b.a_2 listener, int type) {
        return new sj.keyboard.b.b_2<Object>() {
            @Override
            public void a(sj.keyboard.a.a_2.a_3 viewHolder, Object o, boolean isDelBtn) {
                final sj.keyboard.data.a_2 emoticon = (sj.keyboard.data.a_2) o;
                if (emoticon != null || isDelBtn) {
                    viewHolder.b.setBackgroundResource(R.drawable.bg_emoticon);
                    viewHolder.a.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.a(emoticon, type, isDelBtn);
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * A single DEL key-down goes through the EditText's own key handling, so deletion follows the
     * view's usual backspace behavior; no key-up is sent.
     */
    public static void sendBackspace(EditText focusEditText) {
        focusEditText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /**
     * Builds one entity per line of the asset emoticons/kaomoji/kaomojis, with surrounding
     * whitespace trimmed, so a blank line yields an entity built from an empty string. On
     * IOException the trace is printed and null is returned instead of a partial list.
     */
    private static ArrayList<sj.keyboard.data.a_2> loadKaomojis(Context context) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            ArrayList<sj.keyboard.data.a_2> kaomojis = new ArrayList<>();
            inputStreamReader = new InputStreamReader(context.getAssets().open("emoticons/kaomoji/kaomojis"));
            bufferedReader = new BufferedReader(inputStreamReader);
            String str = null;
            while ((str = bufferedReader.readLine()) != null) {
                kaomojis.add(new sj.keyboard.data.a_2(str.trim()));
            }
            return kaomojis;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both readers are closed in finally, whether the read succeeded or threw.
            sg.bigo.common.IoUtils.closeQuietly(inputStreamReader);
            sg.bigo.common.IoUtils.closeQuietly(bufferedReader);
        }
        return null;
    }

    private static void setEmojiText(TextView contentTextView, String content) {
        SpannableStringBuilder span = new SpannableStringBuilder(content);
        // The raw content is passed alongside the spannable built from it, plus a value that
        // sj.keyboard.utils.a_2.a derives from the TextView; the returned text replaces the view's
        // content.
        contentTextView.setText(io.github.rockerhieu.emojicon.emojicon.a_2.a(contentTextView.getContext(), span, content, sj.keyboard.utils.a_2.a(contentTextView)));
    }

    public static Object newInstance2(Class<?> c, Object... params) throws Exception {
        // Like createInstance, this takes index 0 of getConstructors, an order that
        // Class.getConstructors leaves unspecified, so c should declare a single public
        // constructor. A class with none throws ArrayIndexOutOfBoundsException.
        Constructor[] constructors = c.getConstructors();
        Constructor constructor = constructors[0];
        return constructor.newInstance(params);
    }

    public static void init() {

    }
}
