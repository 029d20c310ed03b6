package sg.bigo.core.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Collection;

/**
 * Builder interface for fluid construction of dialogs.
 */
public interface DialogBuilder {

    /************
     * Builder Methods
     ************/

    /**
     * Sets the content view of the dialog.
     *
     * @param contentRes The string resource of the content text.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setContent(int contentRes);

    /**
     * Sets the content view of the dialog.
     *
     * @param content The string of the content text.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setContent(CharSequence content);

    /**
     * Sets the positive button's text resource.
     *
     * @param textRes The string resource of the text.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setPositiveText(int textRes);

    /**
     * Sets the positive button's text string.
     *
     * @param text The string of the text.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setPositiveText(CharSequence text);

    /**
     * Sets the negative button's text resource.
     *
     * @param textRes The string resource of the text.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setNegativeText(int textRes);

    /**
     * Sets the negative button's text string.
     *
     * @param text The string of the text.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setNegativeText(CharSequence text);

    /**
     * Sets the neutral button's text resource.
     *
     * @param textRes The string resource of the text.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setNeutralText(int textRes);

    /**
     * Sets the neutral button's text string.
     *
     * @param text The string of the text.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setNeutralText(CharSequence text);

    /**
     * Sets the title resource of the dialog.
     *
     * @param titleRes The string resource of the title.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setTitle(int titleRes);

    /**
     * Sets the title of the dialog.
     *
     * @param text The string of the title.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setTitle(CharSequence text);

    /**
     * Sets the message resource of the dialog.
     *
     * @param messageRes The string resource of the message.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setMessage(int messageRes);

    /**
     * Sets the message of the dialog.
     *
     * @param text The string of the message.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setMessage(CharSequence text);

    /**
     * Sets the message string of the dialog with formatting arguments.
     *
     * @param stringRes The string resource of the message.
     * @param formatArgs The formatting arguments for the message.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setMessageFormat(int stringRes, Object... formatArgs);

    /**
     * Sets the icon resource of the dialog.
     *
     * @param iconRes The drawable resource of the icon.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setIcon(int iconRes);

    /**
     * Sets the icon drawable of the dialog.
     *
     * @param icon The drawable of the icon.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setIcon(Drawable icon);

    /**
     * Sets the items to be displayed in the dialog from a collection.
     *
     * @param itemResId The collection of the items.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setItems(Collection itemResId);

    /**
     * Sets the items to be displayed in the dialog from an array resource.
     *
     * @param itemArrayRes The array resource of the items.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setItemsFromResource(int itemArrayRes);

    /**
     * Sets the string array of items to be displayed in the dialog.
     *
     * @param items The string array of the items.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setItemsArray(CharSequence... items);

    /**
     * Sets the item click listener for the dialog.
     *
     * @param listener The callback for item clicks.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setItemClickListener(IBaseDialog.DialogConfigProvider listener);

    /**
     * Makes the dialog persistent.
     *
     * @return The DialogBuilder instance.
     */
    DialogBuilder setPersistent();


    /**
     * Sets the single-choice listener with the given item checked at first.
     *
     * @param singleChoiceItems Index of the preselected item.
     * @param listener          The single-choice listener.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setSingleChoiceItems(int singleChoiceItems, IBaseDialog.ShowCallback listener);


    /**
     * Sets the single-choice listener; the first item is checked by default.
     *
     * @param listener The single-choice listener.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setSingleChoiceListener(IBaseDialog.ShowCallback listener);


    /**
     * Sets the select-item selection to be live.
     *
     * @return The DialogBuilder instance.
     */
    DialogBuilder setLiveSelection();

    /**
     * Sets the initial checked states and the multi-choice listener.
     *
     * @param multiChoiceItems The initial checked states of the items.
     * @param listener         The multi-choice listener.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setMultiChoiceItems(boolean[] multiChoiceItems, IBaseDialog.ClickCallback listener);

    /**
     * Sets the multi-choice listener.
     *
     * @param listener The multi-choice listener.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setMultiChoiceListener(IBaseDialog.ClickCallback listener);

    /**
     * Marks the dialog as non-dismissable.
     *
     * @return The DialogBuilder instance.
     */
    DialogBuilder setNonDismissable();

    /**
     * Sets the positive button's click listener.
     *
     * @param listener The callback for listening to clicks.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setPositiveListener(IBaseDialog.ActionCallback listener);

    /**
     * Sets the negative button's click listener.
     *
     * @param listener The callback for listening to clicks.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setNegativeListener(IBaseDialog.ActionCallback listener);

    /**
     * Sets the neutral button's click listener.
     *
     * @param listener The callback for listening to clicks.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setNeutralListener(IBaseDialog.ActionCallback listener);

    /**
     * Sets the action listener of the dialog.
     *
     * @param setActionListener The callback for listening for actions.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setActionListener(IBaseDialog.ActionCallback setActionListener);

    /**
     * Sets whether the dialog is cancelable.
     *
     * @param cancel True if the dialog should be cancelable, false otherwise.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setCancelable(boolean cancel);

    /**
     * Sets whether the dialog can be canceled by touching outside its boundaries.
     *
     * @param cancel True if the dialog should be canceled on touch outside, false otherwise.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setCanceledOnTouchOutside(boolean cancel);

    /**
     * Sets the dismiss listener of the dialog.
     *
     * @param listener The callback for the event when the dialog is dismissed.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener);

    /**
     * Sets the cancel listener of the dialog.
     *
     * @param cancelListener The callback for the event when the dialog is canceled.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener cancelListener);

    /**
     * Sets the key listener of the dialog.
     *
     * @param onKeyListener The callback for key events in dialog.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener);

    /**
     * Sets the show listener of the dialog.
     *
     * @param listener The callback for the event when the dialog is shown.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setOnShowListener(DialogInterface.OnShowListener listener);

    /**
     * Creates the dialog instance.
     *
     * @return The created IBaseDialog instance.
     */
    IBaseDialog create();

    /**
     * Sets the input view of the dialog with optional input.
     *
     * @param hint          The hint text for input.
     * @param preInput      The pre-filled input text.
     * @param prefillAsEditable Whether the input is marked as editable.
     * @param callback      The callback for listening for input changes.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setInput(CharSequence hint, CharSequence preInput, boolean prefillAsEditable, IBaseDialog.InputChangeCallback callback);

    /**
     * Sets the input type of the dialog.
     *
     * @param inputType The type of the input field.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setInputType(int inputType);


    /**
     * Sets the color scheme for the dialog.
     *
     * @param titleColor The color for the title.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setTitleColor(int titleColor);

    /**
     * Sets the color scheme for the dialog.
     *
     * @param messageColor The color for the message.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setMessageColor(int messageColor);

    /**
     * Sets the call to action color of the dialog.
     *
     * @param positiveColor The color for the positive button.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setPositiveColor(int positiveColor);

    /**
     * Sets the call to action color of the dialog.
     *
     * @param negativeColor The color for the negative button.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setNegativeColor(int negativeColor);

    /**
     * Sets the call to action color of the dialog.
     *
     * @param neutralColor The color for the neutral button.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setNeutralColor(int neutralColor);

    /**
     * Sets the call to action color of the dialog.
     *
     * @param colorResId The color for the dialog actions.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setAccentColor(int colorResId);

    /**
     * Sets a custom layout for the dialog.
     *
     * @param customLayoutRes The layout resource for the custom view.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setCustomLayout(int customLayoutRes);

    /**
     * Sets the color for the input text.
     *
     * @param inputTextColor The color for the input text.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setInputTextColor(int inputTextColor);

    /**
     * Sets the color for the input hint text.
     *
     * @param inputHintColor The color for the input hint text.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setInputHintColor(int inputHintColor);

    /**
     * Sets the view of the dialog as a custom view.
     *
     * @param customView The custom view to be set.
     * @return The DialogBuilder instance.
     */
    DialogBuilder setCustomView(View customView);

    /**
     * Gets the context associated with the builder.
     *
     * @return The Context instance.
     */
    Context getContext();


}
