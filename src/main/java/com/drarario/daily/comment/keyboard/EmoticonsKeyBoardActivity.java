/*
 * Hosts a custom emoticon keyboard and echoes each sent message into three labelled text views (a
 * plain TextView, an EmojiTextView and an EmojiconTextView) and a toast, so their rendering can be
 * compared. onCreate binds the views, wires the keyboard through initKeyboard and fills a preview
 * with every People emoji. The keyboard adapter comes from EmoticonHelper together with the
 * emoticonClickListener field. Its callback either deletes a character, routes image items to
 * sendImage, or inserts emoji text at the cursor. The send button and image items both end in
 * onSendContent, which records the last non-empty text.
 */
package com.drarario.daily.comment.keyboard;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.drarario.xiaozu.R;

import io.github.rockerhieu.emojicon.EmojiconTextView;
import io.github.rockerhieu.emojicon.emoji.Emojicon;
import io.github.rockerhieu.emojicon.emoji.Nature;
import io.github.rockerhieu.emojicon.emoji.Objects;
import io.github.rockerhieu.emojicon.emoji.People;
import io.github.rockerhieu.emojicon.emoji.Places;
import io.github.rockerhieu.emojicon.emoji.Symbols;
import io.github.rockerhieu.emojicon.emojicon.EmojiTextView;

import sg.bigo.common.ToastUtils;

import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

public class EmoticonsKeyBoardActivity extends AppCompatActivity implements FuncLayout.OnFuncKeyBoardListener {
    Toolbar toolbar;
    TextView textTv;
    TextView emojiCountTv;
    EmojiTextView emojiTextView;
    EmojiconTextView emojiconTextView;
    EmojiTextView appleEmojiTv;
    TextView updateAppleEmojiTv;
    ImageTextMixEmoticonsKeyBoard keyboard;
    private String lastText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoticons_keyboard_test);
        emojiCountTv = (TextView) findViewById(R.id.emoji_count);
        textTv = (TextView) findViewById(R.id.tv_textview);
        emojiTextView = (EmojiTextView) findViewById(R.id.tv_emoji);
        emojiconTextView = (EmojiconTextView) findViewById(R.id.tv_emojicon);
        appleEmojiTv = (EmojiTextView) findViewById(R.id.tv_apple_emoji);
        updateAppleEmojiTv = (TextView) findViewById(R.id.update_apple_emoji);
        keyboard = findViewById(R.id.ek_bar);
        toolbar = findViewById(com.yy.huanjulib.R.id.toolbar);
        toolbar.setTitle("Simple Chat userdef Keyboard");
        // Needs keyboard assigned above; it also reads emoticonClickListener, which as a field
        // initializer is already set when onCreate runs.
        initKeyboard();
        // Builds one string: the "People" heading, a newline, then every People emoji appended
        // with no separator.
        StringBuilder text = new StringBuilder();
        text.append("People\n");
        for (Emojicon e : People.DATA) {
            text.append(e.getEmoji());
        }
        appleEmojiTv.setText(text);
        updateAppleEmojiTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(lastText)) {
                }
            }
        });
        // Sums the lengths of all five emoji arrays, while the preview above lists only People. The
        // EmojiSource figure is fixed at 0.
        int emojiSize = People.DATA.length + Objects.DATA.length
                + Nature.DATA.length
                + Places.DATA.length + Symbols.DATA.length;
        emojiCountTv.setText("EmojiSource: 0\nEmojicon: " + emojiSize);
    }

    private void refreshKeyboard() {
        initKeyboard();
    }

    private void initKeyboard() {
        keyboard.getEtChat();
        // The adapter is built with this activity's callback, so taps on keyboard items land in
        // emoticonClickListener.
        keyboard.setAdapter(EmoticonHelper.getEmoticonKeyboard(this, emoticonClickListener));
        keyboard.addOnFuncKeyBoardListener(this);
        keyboard.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void a() {
            }
        });
        // Reads the edit text before clearing it, since clearing first would pass an empty string
        // that onSendContent ignores.
        keyboard.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendContent(keyboard.getEtChat().getText().toString());
                keyboard.getEtChat().setText("");
            }
        });
    }

    /**
     * Null or empty content is ignored, leaving lastText and all three views unchanged; otherwise
     * the same text goes to each view behind a label and to a toast with duration argument 0.
     */
    final void onSendContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            lastText = content;
            textTv.setText("TextView:\n" + content);
            emojiTextView.setText("EmojiTextView:\n" + content);
            emojiconTextView.setText("EmojiconTextView:\n" + content);
            ToastUtils.show("OnSendBtnClick: " + content, 0);
        }
    }

    /**
     * Prefixes the path and sends it as text, so a path "/a.png" shows as "[img]/a.png"; an empty
     * path sends nothing.
     */
    private void sendImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            String content = "[img]" + path;
            onSendContent(content);
        }
    }

    @Override
    public void OnFuncClose() {
    }

    @Override
    public void OnFuncPop(int funcId) {
    }

    private static void doNothing() {
    }

    /**
     * reset(false) restores the face and multimedia icons and the hint but leaves any open func
     * view in place.
     */
    @Override
    public void onPause() {
        super.onPause();
        keyboard.reset(false);
    }

    sj.keyboard.b.a_2 emoticonClickListener = new sj.keyboard.b.a_2() {

        // Checks run in order: the delete flag wins even when o is null, then null items are
        // dropped, then image-type items leave the edit text untouched.
        @Override
        public void a(Object o, int actionType, boolean isDel) {
            if (isDel) {
                EmoticonHelper.sendBackspace(keyboard.getEtChat());
                return;
            }
            if (o == null) {
                return;
            }
            String content = "";
            // An image-type item that is not a sj.keyboard.data.a_2 is dropped; otherwise its a
            // field is passed to sendImage as the path.
            if (actionType == ItemType.imageType) {
                if (o instanceof sj.keyboard.data.a_2) {
                    sendImage(((sj.keyboard.data.a_2) o).a);
                }
                return;
            } else if (o instanceof Emojicon) {
                Emojicon emojicon = (Emojicon) o;
                content = emojicon.getEmoji();
            } else if (o instanceof sj.keyboard.data.a_2) {
                sj.keyboard.data.a_2 emoticon = (sj.keyboard.data.a_2) o;
                content = emoticon.b;
            }
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // insert the emoticon text at the cursor position
            int index = keyboard.getEtChat().getSelectionStart();
            Editable editable = keyboard.getEtChat().getText();
            editable.insert(index, content);
        }
    };
}
