package sg.bigo.core.base;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog contract implemented by CommonDialog. It extends DialogInterface so it can be passed
 * wherever Android expects a dialog handle.
 */
public interface IBaseDialog extends DialogInterface {

    interface ShowCallback {
        void onShow();
    }

    interface InputChangeCallback {
        void onInputChanged();
    }

    interface ActionCallback {
        void onAction();
    }

    interface ClickCallback {
        void onClick();
    }

    interface DialogConfigProvider {
        void provide();
    }

    /**
     * The buttons of the dialog; positive for the button with the
     * positive text, neutral for the button with the neutral text, and negative for the
     * button with the negative text.
     */
    enum DialogAction {
        /**
         * The button with the positive text (the positive button)
         */
        POSITIVE,
        /**
         * The button with the neutral text (the neutral button)
         */
        NEUTRAL,
        /**
         * The button with the negative text (the negative button)
         */
        NEGATIVE
    }

    /**
     * The builder settings the dialog was set up with; CommonDialog returns null until setup()
     * runs.
     */
    DialogBuilder getConfig();

    void setOnDismissListener(@Nullable DialogInterface.OnDismissListener l);

    void showDialog(FragmentManager fragmentManager);

    void setTitle(CharSequence text);

    void setMessage(CharSequence text);

    boolean isShowing();

    void setCancelable(boolean canCancel);

    void setCanceledOnTouchOutside(boolean canCancel);

    void setOnKeyListener(@Nullable DialogInterface.OnKeyListener l);

    void setOnCancelListener(@Nullable OnCancelListener l);

    void setOnShowListener(@Nullable DialogInterface.OnShowListener l);

    /**
     * Shows under the caller's tag, whereas showDialog always uses one fixed tag.
     */
    void show(FragmentManager fragmentManager, String tag);

    @Override
    void dismiss();

    Window getWindow();

    /**
     * Null when there is no dialog yet or it has no such button.
     */
    @Nullable
    Button getButton(@NonNull DialogAction which);

    @Nullable
    EditText getEditText();

    /**
     * CommonDialog throws IllegalStateException when no custom view was set.
     */
    @Nullable
    View findCustomView(int id);

    @Nullable
    View getContentView();
}
