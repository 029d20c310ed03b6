/*
 * DialogFragment that shows a prebuilt AlertDialog instead of building one. setup hands over the
 * builder config and the dialog, onCreateDialog returns that dialog, and onStart pushes config
 * onto it: button colors, a positive button enabled only while the input has text, the cancel
 * listener, cancel overrides and input margins. The setters write into config as well as the live
 * dialog, so each later onStart applies them again. setup must be called before the fragment is
 * shown; setters that touch config or alertDialog rely on it.
 */
package sg.bigo.core.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import sg.bigo.core.mvp.presenter.Presenter;

/**
 * 基础对话框
 */
public class CommonDialog<T extends Presenter> extends BaseDialogFragment<T> implements IBaseDialog {

    /**
     * Shared by all instances, so each dialog shown through showDialog is added under the same
     * tag.
     */
    private static final String dialogTag = "DEFAULT_DIALOG_TAG";

    /* package */ CommonDialogBuilder config;
    /* package */ AlertDialog alertDialog;
    /* package */ OnDismissListener dismissListener = null;

    /**
     * Must run before showDialog, because onCreateDialog and onStart read these two fields.
     */
    protected final void setup(CommonDialogBuilder config, AlertDialog alertDialog) {
        this.config = config;
        this.alertDialog = alertDialog;
    }

    @Override
    public final DialogBuilder getConfig() {
        return config;
    }

    @Override
    public final void showDialog(FragmentManager fragmentManager) {
        super.show(fragmentManager, dialogTag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns the same AlertDialog every time, so anything set on it before showing is kept.
        return alertDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // With no dialog, turning off showsDialog before the super call stops the DialogFragment
        // from attaching its view to a dialog that does not exist.
        if (getDialog() == null)
            setShowsDialog(false);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, which creates the AlertDialog buttons; getButton returns
        // null before that, so this call must come first.
        super.onStart();
        if (config == null || alertDialog == null)
            return;

        if (alertDialog != null && config != null) {
            // -1 means no color was configured, and the theme color is left in place.
            if (config.positiveColor != -1)
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(config.positiveColor);
            if (config.neutralColor != -1)
                    alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(config.neutralColor);
            if (config.negativeColor != -1)
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(config.negativeColor);
        }
        final Dialog dialog = getDialog();
        if (config != null && dialog != null) {
            final EditText editText = config.inputEditText;
            final InputChangeCallback callback = config.inputCallback;
            final boolean editable = config.editable;
            final boolean nonDismissable = config.nonDismissable;
            final Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            if (editText != null && button != null) {
                // If current length is 0, disable positive button
                if (editText.getText().length() <= 0 && !editable) {
                    // For example, empty input with editable false leaves the button disabled and
                    // tinted with accentColor; typing "a" makes the watcher below enable it again.
                    button.setEnabled(false);
                    button.setTextColor(config.accentColor);
                } else {
                    button.setEnabled(true);
                    if (config.positiveColor != -1) button.setTextColor(config.positiveColor);
                }
                // Each onStart adds another watcher to the same EditText, so after a restart
                // several watchers run the same update.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Looks up the button again on each change, returning early if the dialog
                        // has no positive button.
                        final Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                        if (button == null) return;

                        // When editable is true the button stays enabled even with empty input.
                        if (editable || s.toString().length() > 0) {
                            button.setEnabled(true);
                            if (config.positiveColor != -1) button.setTextColor(config.positiveColor);

                        } else {
                            button.setEnabled(false);
                            button.setTextColor(config.accentColor);
                        }
                    }
                });
            }
        }

        // Set on each start from config, so a listener stored before the dialog existed still
        // takes effect.
        alertDialog.setOnCancelListener(config.cancelListener);
        // Only applied when a setter or the builder marked the value as overridden; otherwise the
        // fragment keeps its default.
        if (config.cancelableOverridden) super.setCancelable(config.cancelable);
        if (config.touchOverridden) alertDialog.setCanceledOnTouchOutside(config.canceledOnTouchOutside);

        // Give the input field horizontal margins
        if (getEditText() != null) {
            // The cast requires the input's parent to give it FrameLayout params; the margins are
            // in pixels.
            final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getEditText().getLayoutParams();
            lp.leftMargin = 50; // horizontal margin
            lp.rightMargin = 50; // horizontal margin
            getEditText().setLayoutParams(lp);
        }
    }

    /**
     * The same margin change that ends onStart, returning early when there is no input field.
     */
    private void setEditTextMargins() {

        if (getEditText() == null) return;

        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getEditText().getLayoutParams();
        lp.leftMargin = 50; // horizontal margin
        lp.rightMargin = 50; // horizontal margin
        getEditText().setLayoutParams(lp);
    }

    /**
     * The same per-button coloring as onStart, skipping any color left at -1.
     */
    private void applyButtonColors() {

        if (alertDialog == null || config == null) return;

        if (config.positiveColor != -1)
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(config.positiveColor);

        if (config.neutralColor != -1)
            alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(config.neutralColor);

        if (config.negativeColor != -1)
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(config.negativeColor);
    }

    private void setupTextWatcher() {
        final Dialog dialog = getDialog();
        if (config == null || dialog == null) return;

        final EditText editText = config.inputEditText;
        final InputChangeCallback callback = config.inputCallback;
        final boolean editable = config.editable;
        final boolean nonDismissable = config.nonDismissable;
        final Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);

        if (editText == null || button == null) return;

        // If current length is 0, disable positive button
        if (editText.getText().length() <= 0 && !editable) {
            button.setEnabled(false);
            button.setTextColor(config.accentColor);
        } else {
            button.setEnabled(true);
            // Unlike the copy in onStart, this applies positiveColor without checking for -1.
            button.setTextColor(config.positiveColor);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                final Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                if (button == null) return;

                if (editable || s.toString().length() > 0) {
                    button.setEnabled(true);
                    button.setTextColor(config.positiveColor);

                } else {
                    button.setEnabled(false);
                    button.setTextColor(config.accentColor);
                }
            }
        });
    }

    @Override
    public final Button getButton(@NonNull DialogAction which) {
        // Null until setup has supplied the dialog.
        if (alertDialog == null) return null;
        switch (which) {
            // NEUTRAL and any value other than POSITIVE or NEGATIVE map to the neutral button; the
            // order of the labels does not change which case matches.
            default:
                return alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            case POSITIVE:
                return alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            case NEGATIVE:
                return alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        }
    }

    @Nullable
    @Override
    public final EditText getEditText() {
        return config == null ? null : config.inputEditText;
    }

    @Nullable
    @Override
    public final View getContentView() {
        return config == null ? null : config.customView;
    }

    @Override
    public final void setTitle(CharSequence text) {
        alertDialog.setTitle(text);
    }

    @Override
    public final void setMessage(CharSequence message) {
        // If the builder supplied its own content view for the text, the message goes there
        // instead of the AlertDialog's built-in message.
        if (config.contentText != null) config.contentText.setText(message);
        else alertDialog.setMessage(message);
    }

    @Override
    public final boolean isShowing() {
        return super.isShow();
    }

    @Override
    public void setCancelable(boolean canCancel) {
        // Recorded in config so that each onStart applies it again; the super call applies it
        // right away.
        config.cancelableOverridden = true;
        config.cancelableOverridden = true;
        config.cancelable = canCancel;
        super.setCancelable(canCancel);
    }

    @Override
    public final void setCanceledOnTouchOutside(boolean canCancel) {

        // Recorded for onStart and also pushed to the live dialog when one exists.
        config.touchOverridden = true;
        config.touchOverridden = true;
        config.canceledOnTouchOutside = canCancel;

        final Dialog dialog = getDialog();
        if (dialog != null) dialog.setCanceledOnTouchOutside(canCancel);
    }

    @Override
    public final void setOnDismissListener(@Nullable OnDismissListener listener) {
        // Stored rather than set on the dialog, because DialogFragment registers itself as the
        // dialog's dismiss listener; onDismiss forwards to this listener.
        this.dismissListener = listener;
    }

    @Override
    public final void setOnCancelListener(@Nullable OnCancelListener listener) {

        // Null is ignored, so an earlier listener stays in place.
        if (listener == null) return;
        config.cancelListener = listener;

        // Also kept in config, which onStart sets on the dialog each time.
        final Dialog dialog = getDialog();
        if (dialog != null) dialog.setOnCancelListener(listener);
    }

    @Override
    public final Window getWindow() {
        return alertDialog.getWindow();
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public final View findCustomView(int id) {
        // Fails fast when the builder supplied no custom view.
        if (getContentView() == null)
            throw new IllegalStateException("You have not set custom view.");
        return getContentView().findViewById(id);
    }

    @Override
    public final void setOnKeyListener(@Nullable OnKeyListener onKeyListener) {
        alertDialog.setOnKeyListener(onKeyListener);
    }

    @Override
    public final void setOnShowListener(@Nullable OnShowListener listener) {
        alertDialog.setOnShowListener(listener);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The listener receives the fragment's dialog rather than the interface passed in, and it
        // runs before the fragment's own dismiss handling.
        if (dismissListener != null) dismissListener.onDismiss(getDialog());
        super.onDismiss(dialogInterface);
    }

    @Override
    public void cancel() {
        // Dismisses the fragment rather than cancelling the dialog, so the cancel listener is not
        // called from here.
        super.dismiss();
    }
}
