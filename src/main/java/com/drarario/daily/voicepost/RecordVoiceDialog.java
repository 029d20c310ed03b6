/*
 * Drives the dialog shown during voice recording, switching its icon, label and countdown between
 * the recording, slide-to-cancel, release-to-cancel and too-short states. show must run first,
 * since every other method acts only while the dialog built there is showing. Once updateCountdown
 * has begun the countdown, the slide and release states keep the animation and cancel icon out of
 * the way so the countdown text stays in view.
 */
package com.drarario.daily.voicepost;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarario.xiaozu.R;

public final class RecordVoiceDialog {

    Context context;
    Dialog dialog;
    ImageView cancelImage;
    View voiceAnimView;
    TextView labelText, lengthText;
    /**
     * Set once ten or fewer whole seconds remain; cleared by show.
     */
    boolean countdownShown;

    public RecordVoiceDialog(Context context) {
        this.context = context;
    }

    public void show() {
        countdownShown = false;
        // A new Dialog is built on each show, so the view fields always refer to the views of the
        // dialog now on screen.
        dialog = new Dialog(context, R.style.record_voice_dialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_record_voice, null);
        dialog.setContentView(layout);
        voiceAnimView = dialog.findViewById(R.id.recorder_voice_anim);
        cancelImage = (ImageView) dialog.findViewById(R.id.recorder_voice_cancel);
        labelText = (TextView) dialog.findViewById(R.id.recorder_dialog_label);
        lengthText = (TextView) dialog.findViewById(R.id.tv_length);
        lengthText.setVisibility(View.GONE);
        dialog.show();
    }

    public void showSlideCancel() {
        if (dialog != null && dialog.isShowing()) {
            voiceAnimView.setVisibility(countdownShown ? View.GONE : View.VISIBLE);
            cancelImage.setVisibility(View.GONE);
            labelText.setText("上滑取消");
            labelText.setBackgroundResource(R.color.transparent);
        }
    }

    public void showReleaseCancel() {
        if (dialog != null && dialog.isShowing()) {
            if (!countdownShown) {
                voiceAnimView.setVisibility(View.GONE);
                cancelImage.setVisibility(View.VISIBLE);
                cancelImage.setImageResource(R.drawable.icon_voice_cancel);
                lengthText.setVisibility(View.GONE);
            }
            labelText.setText("松手取消");
            labelText.setBackgroundResource(R.drawable.voice_cancel_text_background);
        }
    }

    public void showTooShort() {
        if (dialog != null && dialog.isShowing()) {
            voiceAnimView.setVisibility(View.GONE);
            cancelImage.setImageResource(R.drawable.voice_record_time_short_icon);
            cancelImage.setVisibility(View.VISIBLE);
            labelText.setText("录音时间过短");
            labelText.setBackgroundResource(R.color.transparent);
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            // Nulling the dialog makes isShowing and the other methods treat it as gone until show
            // runs again.
            dialog.dismiss();
            dialog = null;
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
    
    public void updateCountdown(float seconds) {
        if (dialog != null && dialog.isShowing()) {
            // seconds is the elapsed time and the remainder is truncated: 50.4 elapsed gives (int)
            // 9.6 = 9 and shows the countdown, while 49.0 gives 11 and changes nothing.
            int left = (int) (VoiceRecorder2.MAX_RECORD_SECONDS - seconds);
            if (left <= 10) {
                countdownShown = true;
                voiceAnimView.setVisibility(View.GONE);
                cancelImage.setVisibility(View.GONE);
                if (lengthText.getVisibility() != View.VISIBLE) {
                    lengthText.setVisibility(View.VISIBLE);
                }
                String tmp = context.getResources().getString(R.string.s_recorder_countdown_text);
                lengthText.setText(String.format(tmp, left));
            }
        }
    }
}
