/*
 * Builds an AlertDialog-backed IBaseDialog through chained setters, each returning this builder.
 * Title, message, icon, key listener and any custom or content view go straight into the wrapped
 * AlertDialog.Builder. Item lists, choice modes, button texts, listeners, colors and flags are
 * only stored until create() turns them into list and button registrations on that builder.
 * create() then wraps the resulting AlertDialog in a CommonDialog, passing this builder along so
 * the stored state stays readable through the package-private getters. Setters called after
 * create() affect only the next create().
 */
package sg.bigo.core.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import sg.bigo.common.AppContext;
import sg.bigo.common.CollectionUtils;

public final class CommonDialogBuilder implements DialogBuilder {
    private static final String LOADING_TEXT = "waiting...";
    /**
     * Fixed id given to every content ProgressBar so the text view's END_OF or RIGHT_OF rule can
     * point at it; each setContent call builds its own RelativeLayout, so the ids never share a
     * parent.
     */
    private int progressBarId = 1001;
    /**
     * Row that starts checked in single-choice mode; create() passes it to setSingleChoiceItems.
     */
    private int defaultChoiceIndex;
    /**
     * Initial checked states for multi-choice mode, kept by reference; when null, create()
     * substitutes an all-false array as long as items.
     */
    private boolean[] multiChoiceInitial;
    private boolean persistent = false;
    private IBaseDialog.ShowCallback singleChoiceListener;
    /**
     * Every view and string resolved in this class uses this builder's context, except the int
     * overloads of the message and button-text setters, which resolve through AppContext.
     */
    private AlertDialog.Builder builder;
    /**
     * All inflation and resource lookups use this context.
     */
    public CommonDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public final Context getContext() {
        return builder.getContext();
    }

    public final DialogBuilder setTitle(int title) {
        builder.setTitle(title);
        return this;
    }

    public final DialogBuilder setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    /**
     * A resource id of 0 is ignored and any earlier message stays; other ids are resolved through
     * the application-wide AppContext rather than the builder's context.
     */
    public final DialogBuilder setMessage(int message) {
        if (message == 0) {
            return this;
        }

        builder.setMessage(AppContext.getContext().getString(message));
        return this;
    }

    public final DialogBuilder setMessage(CharSequence verify) {
        builder.setMessage(verify);
        return this;
    }

    /**
     * Unlike setMessage(int) there is no guard for 0, so an invalid id fails in getString; the
     * arguments are substituted into the resource with String.format rules.
     */
    public final DialogBuilder setMessageFormat(int message, Object... arg) {
        String text = builder.getContext().getString(message, arg);
        builder.setMessage(text);
        return this;
    }

    @Override
    public final DialogBuilder setItems(Collection items) {
        // An empty collection leaves any earlier items untouched; otherwise each element becomes
        // its toString() in iteration order, so a null element throws NullPointerException.
        if (items.size() > 0) {
            String[] strItems = new String[items.size()];
            int i = 0;
            for (Object item : items) {
                strItems[i++] = item.toString();
            }
            this.items = strItems;
        }
        return this;
    }

    @Override
    public final DialogBuilder setItemsFromResource(int itemArrayRes) {
        this.items = builder.getContext().getResources().getTextArray(itemArrayRes);
        return this;
    }

    @Override
    public final DialogBuilder setItemsArray(CharSequence... items) {
        this.items = items;
        return this;
    }

    /**
     * Rows shared by all three list modes; null or empty means create() adds no list at all.
     */
    CharSequence[] items;
    private IBaseDialog.DialogConfigProvider itemClickListener = null;

    /**
     * The three list-mode setters each clear the other two listeners, so after any sequence of
     * calls at most one mode is active and the last call wins.
     */
    public final DialogBuilder setItemClickListener(IBaseDialog.DialogConfigProvider listener) {
        singleChoiceListener = null;
        multiChoiceListener = null;
        this.itemClickListener = listener;
        return this;
    }

    public final DialogBuilder setPersistent() {
        persistent = true;
        return this;
    }

    /**
     * preselect becomes the initially checked row; AlertDialog treats -1 as no row checked.
     */
    public final DialogBuilder setSingleChoiceItems(int preselect, IBaseDialog.ShowCallback listener) {
        itemClickListener = null;
        multiChoiceListener = null;
        // The preselected item starts checked, and singleChoiceIndex mirrors each later radio click.
        singleChoiceIndex = defaultChoiceIndex = preselect;
        singleChoiceListener = listener;
        return this;
    }

    @Override
    public final DialogBuilder setSingleChoiceListener(final IBaseDialog.ShowCallback listener) {
        itemClickListener = null;
        multiChoiceListener = null;
        singleChoiceIndex = defaultChoiceIndex = 0;

        singleChoiceListener = listener;
        return this;
    }

    /**
     * When true, every checkbox toggle re-runs collectCheckedItems; when false, collection happens
     * only on a positive-button click.
     */
    boolean liveSelection = false;

    public final DialogBuilder setLiveSelection() {
        liveSelection = true;
        return this;
    }

    @Override
    public final DialogBuilder setMultiChoiceItems(boolean[] checked, IBaseDialog.ClickCallback listener) {
        itemClickListener = null;
        singleChoiceListener = null;
        multiChoiceInitial = checked;
        multiChoiceListener = listener;
        return this;
    }

    /**
     * Leaves multiChoiceInitial as it is; if nothing set it, create() starts every row unchecked.
     */
    public final DialogBuilder setMultiChoiceListener(IBaseDialog.ClickCallback listener) {
        itemClickListener = null;
        singleChoiceListener = null;
        multiChoiceListener = listener;

        return this;
    }

    /**
     * Read by the positive-button handler, where input is fetched only while this is false, and
     * exposed through isNonDismissable().
     */
    boolean nonDismissable = false;

    /**
     * A resource id of 0 is ignored and the earlier text is kept; a non-zero id is resolved
     * through AppContext.
     */
    public final DialogBuilder setPositiveText(int pos) {
        if (pos == 0) {
            return this;
        }

        positiveText = AppContext.getContext().getString(pos);
        positiveText = positiveText;
        return this;
    }

    /**
     * Passing null or an empty string removes the button, because create() registers it only for
     * non-empty text.
     */
    public final DialogBuilder setPositiveText(CharSequence pos) {
        positiveText = pos;
        return this;
    }

    /**
     * Same rule as setPositiveText(int): 0 keeps the earlier text.
     */
    public final DialogBuilder setNeutralText(int ntl) {
        if (ntl == 0) {
            return this;
        }

        neutralText = AppContext.getContext().getString(ntl);
        neutralText = neutralText;
        return this;
    }

    public final DialogBuilder setNeutralText(CharSequence n) {
        neutralText = n;

        return this;
    }

    @Override
    public final DialogBuilder setNegativeColor(int negativeColor) {
        this.negativeColor = negativeColor;
        return this;
    }

    /**
     * The color fields only hold defaults and overrides; create() applies none of them, and they
     * are read back through the getters.
     */
    int accentColor = Color.parseColor("#ff96d5cc");
    private int titleColor = Color.parseColor("#ff96d5cc");

    @Override
    public final DialogBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    @Override
    public final DialogBuilder setNeutralColor(int neutralColor) {
        this.neutralColor = neutralColor;
        return this;
    }

    private int messageColor = Color.parseColor("#ff96d5cc");

    @Override
    public final DialogBuilder setMessageColor(int messageColor) {
        this.messageColor = messageColor;
        return this;
    }

    /**
     * Same rule as the other int text setters: 0 keeps the earlier text.
     */
    public final DialogBuilder setNegativeText(int nev) {
        if (nev == 0) {
            return this;
        }

        negativeText = AppContext.getContext().getString(nev);
        negativeText = negativeText;
        return this;
    }

    public final DialogBuilder setNegativeText(CharSequence nev) {
        negativeText = nev;

        return this;
    }

    int positiveColor = Color.parseColor("#ff009688");

    public final DialogBuilder setPositiveColor(int positiveColor) {
        this.positiveColor = positiveColor;
        return this;
    }

    public final DialogBuilder setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        return this;
    }

    View customView = null;

    public final DialogBuilder setCustomLayout(int layout) {
        // Inflating with a null root drops the layout_ attributes of the layout's root element,
        // since there is no parent to build LayoutParams from.
        customView = LayoutInflater.from(builder.getContext()).inflate(layout, null);

        builder.setView(customView);
        return this;
    }

    /**
     * Recording customView makes later setContent and input setters throw IllegalStateException.
     */
    public final DialogBuilder setCustomView(View view) {
        customView = view;

        builder.setView(customView);
        return this;
    }

    /**
     * Single edit field shared by setInput and the input styling setters, created lazily by
     * whichever of them runs first.
     */
    AppCompatEditText inputEditText = null;
    /**
     * Text view of the most recent setContent call; null until then.
     */
    TextView contentText = null;
    IBaseDialog.InputChangeCallback inputCallback = null;

    @Override
    public final DialogBuilder setContent(int res) {

        // The string is resolved before the custom-view check, so a bad id throws a resource error
        // before the IllegalStateException can.
        String text = builder.getContext().getString(res);

        if (customView != null) {
            throw new IllegalStateException("You cannot set content() when you're using a custom view.");
        }

        RelativeLayout view = new RelativeLayout(builder.getContext());
        // FrameLayout params because AlertDialog hosts the view in a frame; width fills the dialog
        // and height wraps the bar and text.
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        ProgressBar progressBar = new ProgressBar(builder.getContext());
        progressBar.setId(progressBarId);
        view.addView(progressBar);
        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        // Margins are in pixels, 50 on each side, and do not scale with screen density.
        progressParams.topMargin = 50;
        progressParams.bottomMargin = 50;
        progressParams.rightMargin = 50;
        progressParams.leftMargin = 50;
        progressBar.setLayoutParams(progressParams);

        contentText = new TextView(builder.getContext());
        view.addView(contentText);
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentText.getLayoutParams();
        // Centers the text vertically against the progress bar in the same row.
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // END_OF follows layout direction and needs API 17; older releases fall back to RIGHT_OF,
        // which is the same placement in left-to-right layouts.
        if (Build.VERSION.SDK_INT >= 17) {
            contentParams.addRule(RelativeLayout.END_OF, progressBar.getId());
        } else {
            contentParams.addRule(RelativeLayout.RIGHT_OF, progressBar.getId());
        }
        contentText.setLayoutParams(contentParams);

        // Empty or null text leaves the TextView blank beside the spinner.
        if (!TextUtils.isEmpty(text)) {
            contentText.setText(text);
        }
        // AlertDialog.Builder keeps one view, so this replaces any view set by an earlier
        // setContent call; customView stays null, so a later setCustomView still replaces it.
        builder.setView(view);
        return this;
    }

    @Override
    public final DialogBuilder setContent(CharSequence text) {

        if (customView != null) {
            throw new IllegalStateException("You cannot set content() when you're using a custom view.");
        }

        RelativeLayout view = new RelativeLayout(builder.getContext());
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        ProgressBar progressBar = new ProgressBar(builder.getContext());
        progressBar.setId(progressBarId);
        view.addView(progressBar);
        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        progressParams.topMargin = 50;
        progressParams.bottomMargin = 50;
        progressParams.rightMargin = 50;
        progressParams.leftMargin = 50;
        progressBar.setLayoutParams(progressParams);

        contentText = new TextView(builder.getContext());
        view.addView(contentText);
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentText.getLayoutParams();
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        if (Build.VERSION.SDK_INT >= 17) {
            contentParams.addRule(RelativeLayout.END_OF, progressBar.getId());
        } else {
            contentParams.addRule(RelativeLayout.RIGHT_OF, progressBar.getId());
        }
        contentText.setLayoutParams(contentParams);

        if (!TextUtils.isEmpty(text)) {
            contentText.setText(text);
        }
        builder.setView(view);
        return this;
    }

    /**
     * Button listeners run before dispatchAction in each click handler.
     */
    IBaseDialog.ActionCallback positiveListener = null;

    public final DialogBuilder setPositiveListener(IBaseDialog.ActionCallback click) {
        positiveListener = click;
        return this;
    }

    IBaseDialog.ActionCallback negativeListener = null;

    @Override
    public final DialogBuilder setNegativeListener(IBaseDialog.ActionCallback neg) {

        this.negativeListener = neg;
        return this;
    }

    IBaseDialog.ActionCallback neutralListener = null;

    @Override
    public final DialogBuilder setNeutralListener(IBaseDialog.ActionCallback neut) {

        this.neutralListener = neut;
        return this;
    }

    /**
     * Consulted only by dispatchAction, which runs for all three buttons.
     */
    IBaseDialog.ActionCallback actionListener;

    public final DialogBuilder setActionListener(IBaseDialog.ActionCallback actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    boolean cancelable = true;
    boolean cancelableOverridden = false;

    @Override
    public final DialogBuilder setCancelable(boolean cancel) {

        // The separate flag lets a reader tell an explicit setCancelable(true) from the default
        // true.
        cancelableOverridden = true;
        this.cancelable = cancel;
        return this;
    }

    boolean canceledOnTouchOutside = true;
    boolean touchOverridden = false;

    @Override
    public final DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        // Same pairing as cancelable: touchOverridden marks an explicit call.
        touchOverridden = true;
        canceledOnTouchOutside = cancel;
        return this;
    }

    /**
     * Not given to the AlertDialog; create() assigns it to the CommonDialog's dismissListener
     * field.
     */
    private DialogInterface.OnDismissListener dismissListener = null;

    public final DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {

        this.dismissListener = listener;
        return this;
    }

    /**
     * Stored only; create() does not register it, and it is exposed through getCancelListener().
     */
    DialogInterface.OnCancelListener cancelListener = null;

    public final DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public final DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        // Unlike the show and dismiss listeners, this goes to the AlertDialog.Builder immediately.
        builder.setOnKeyListener(onKeyListener);
        return this;
    }

    /**
     * Held until create(), which registers it on the built AlertDialog.
     */
    private DialogInterface.OnShowListener showListener = null;

    public final DialogBuilder setOnShowListener(DialogInterface.OnShowListener listener) {

        this.showListener = listener;
        return this;
    }

    public final DialogBuilder setNonDismissable() {
        this.nonDismissable = true;
        return this;
    }

    boolean editable;

    /**
     * Throws IllegalStateException once a custom view is set. Empty hint or preInput leaves any
     * earlier value, so calling twice with empty strings keeps the first values; callback always
     * replaces the earlier one.
     */
    public final DialogBuilder setInput(CharSequence hint, CharSequence preInput, boolean prefillAsEditable, IBaseDialog.InputChangeCallback callback) {
        if (customView != null) {
            throw new IllegalStateException("You cannot set content() when you're using a custom view.");
        }
        editable = prefillAsEditable;
        // Lazy creation means setInput, setInputType and the color setters can be called in any
        // order and all style the same field.
        if (inputEditText == null) {
            inputEditText = new AppCompatEditText(builder.getContext());
        }
        if (!TextUtils.isEmpty(hint)) {
            inputEditText.setHint(hint);
        }
        if (!TextUtils.isEmpty(preInput)) {
            inputEditText.setText(preInput);
        }
        inputCallback = callback;
        return this;

    }

    public final DialogBuilder setInputType(int inputType) {
        // setCustomView called after this does not throw, and create() then shows the edit field
        // in place of the custom view.
        if (customView != null) {
            throw new IllegalStateException("You cannot set content() when you're using a custom view.");
        }

        if (inputEditText == null) {
            inputEditText = new AppCompatEditText(builder.getContext());
        }
        inputEditText.setInputType(inputType);

        return this;
    }

    public final DialogBuilder setInputTextColor(int color) {
        if (customView != null) {
            throw new IllegalStateException("You cannot set content() when you're using a custom view.");
        }
        if (inputEditText == null) {
            inputEditText = new AppCompatEditText(builder.getContext());
        }
        inputEditText.setTextColor(color);
        return this;
    }


    public final DialogBuilder setInputHintColor(int color) {
        if (customView != null) {
            throw new IllegalStateException("You cannot set content() when you're using a custom view.");
        }

        if (inputEditText == null) {
            inputEditText = new AppCompatEditText(builder.getContext());
        }
        inputEditText.setHintTextColor(color);
        return this;
    }

    public final DialogBuilder setIcon(int icon) {
        builder.setIcon(icon);
        return this;
    }

    public final DialogBuilder setIcon(Drawable icon) {
        builder.setIcon(icon);
        return this;
    }

    @Override
    public final IBaseDialog create() {
        if (inputEditText != null) {
            // Replaces any custom or content view set earlier, since the builder holds a single
            // view.
            builder.setView(inputEditText);
        }

        // Nothing is registered for a list when items is null or empty, even if a choice listener
        // is set.
        if (!CollectionUtils.isArrayEmpty(items)) {
            if (itemClickListener != null) {
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }

            if (singleChoiceListener != null) {
                // defaultChoiceIndex holds the preselected row, which starts checked.
                builder.setSingleChoiceItems(items, defaultChoiceIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        singleChoiceIndex = which;
                    }
                });
            }

            if (multiChoiceListener != null) {
                // Recreated on each create(), all false regardless of multiChoiceInitial, so it
                // records only rows toggled in this dialog.
                checkedItems = new boolean[items.length];
                if (multiChoiceInitial == null) {
                    multiChoiceInitial = new boolean[items.length];
                }
                builder.setMultiChoiceItems(items, multiChoiceInitial, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // which is the clicked row, 0 to items.length - 1, matching the size
                        // checkedItems was given.
                        checkedItems[which] = isChecked;

                        if (liveSelection) {
                            collectCheckedItems();
                        }
                    }
                });
            }
        }

        // Buttons default to empty text, so a dialog without button-text setters has no buttons.
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (positiveListener != null) {
                        IBaseDialog.DialogAction action = IBaseDialog.DialogAction.POSITIVE;
                        positiveListener.onAction();
                    }
                    // Runs whether or not positiveListener is set, after that listener returns.
                    dispatchAction(which);

                    // Non-live multi-choice collects once, on confirm; live mode already collected
                    // on each toggle.
                    if (multiChoiceListener != null && !liveSelection && !CollectionUtils.isArrayEmpty(items)) {
                        collectCheckedItems();
                    }

                    if (inputCallback != null) {
                        if (!nonDismissable) {
                            // inputEditText is non-null whenever inputCallback is, because
                            // setInput creates the field before storing the callback.
                            CharSequence input = inputEditText.getText();
                        }
                    }
                }
            });
        }

        // Same pattern as the positive button without the collection steps: listener first, then
        // dispatchAction.
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeListener != null) {
                        IBaseDialog.DialogAction action = IBaseDialog.DialogAction.NEGATIVE;
                        negativeListener.onAction();
                    }
                    dispatchAction(which);
                }
            });
        }

        // Same pattern for the neutral button.
        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (neutralListener != null) {
                        IBaseDialog.DialogAction action = IBaseDialog.DialogAction.NEUTRAL;
                        neutralListener.onAction();
                    }
                    dispatchAction(which);
                }
            });
        }

        // Any setters that wrote straight into the builder, such as title and message, take effect
        // here.
        AlertDialog dialog = builder.create();

        // A new CommonDialog per call; the field keeps only the most recent one.
        commonDialog = new CommonDialog<>();
        commonDialog.setup(this, dialog);
        // The show listener is set on the built dialog rather than on the builder, which happens
        // only after create().
        if (showListener != null && dialog != null) {
            dialog.setOnShowListener(showListener);
        }
        commonDialog.dismissListener = dismissListener;
        return commonDialog;
    }

    /**
     * Null until create() runs; attachDialog dereferences it, so it must follow create().
     */
    private CommonDialog commonDialog;

    /**
     * Registers the input view, list and buttons in the same order as create().
     */
    private void applyAll() {
        applyInputView();
        applyItems();
        applyButtons();
    }

    /**
     * Requires commonDialog to be set by an earlier create(), otherwise it throws
     * NullPointerException.
     */
    private void attachDialog(AlertDialog dialog) {
        applyOnShowListener(dialog);
        commonDialog.dismissListener = dismissListener;
    }

    private void applyInputView() {
        if (inputEditText != null) {
            builder.setView(inputEditText);
        }
    }

    /**
     * Same list registration as in create(), including the early return for null or empty items.
     */
    private void applyItems() {
        if (CollectionUtils.isArrayEmpty(items)) {
            return;
        }

        if (itemClickListener != null) {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        if (singleChoiceListener != null) {
            builder.setSingleChoiceItems(items, defaultChoiceIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    singleChoiceIndex = which;
                }
            });
        }

        if (multiChoiceListener != null) {
            // checkedItems is reset here too, so toggles from an earlier dialog do not carry over.
            checkedItems = new boolean[items.length];
            if (multiChoiceInitial == null) {
                multiChoiceInitial = new boolean[items.length];
            }
            builder.setMultiChoiceItems(items, multiChoiceInitial, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    checkedItems[which] = isChecked;

                    if (liveSelection) {
                        collectCheckedItems();
                    }
                }
            });
        }
    }

    /**
     * Same three button registrations as in create(), each gated on non-empty text.
     */
    private void applyButtons() {
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (positiveListener != null) {
                        IBaseDialog.DialogAction action = IBaseDialog.DialogAction.POSITIVE;
                        positiveListener.onAction();
                    }
                    dispatchAction(which);

                    if (multiChoiceListener != null && !liveSelection && !CollectionUtils.isArrayEmpty(items)) {
                        collectCheckedItems();
                    }

                    if (inputCallback != null) {
                        if (!nonDismissable) {
                            CharSequence input = inputEditText.getText();
                        }
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeListener != null) {
                        IBaseDialog.DialogAction action = IBaseDialog.DialogAction.NEGATIVE;
                        negativeListener.onAction();
                    }
                    dispatchAction(which);
                }
            });
        }

        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (neutralListener != null) {
                        IBaseDialog.DialogAction action = IBaseDialog.DialogAction.NEUTRAL;
                        neutralListener.onAction();
                    }
                    dispatchAction(which);
                }
            });
        }
    }

    /**
     * The null check covers a dialog argument that is null.
     */
    private void applyOnShowListener(AlertDialog dialog) {
        if (showListener != null && dialog != null) {
            dialog.setOnShowListener(showListener);
        }
    }

    // Gathers the indices and texts of the checked items; the results are not used further.
    private void collectCheckedItems() {
        // For checkedItems {true, false, true} and items {A, B, C} the loop yields indices [0, 2]
        // and texts [A, C].
        List<Integer> selectedIndices = new ArrayList<>();
        List<CharSequence> selected = new ArrayList<>();
        int index = 0;
        // Pairs each flag with items at the same position, so checkedItems must not be longer than
        // items.
        for (boolean selectedItem : checkedItems) {
            if (selectedItem) {
                selectedIndices.add(index);
                selected.add(items[index]);
            }
            index++;
        }
        Integer[] selectedIndicesB = selectedIndices.toArray(new Integer[selectedIndices.size()]);
        CharSequence[] selectedB = selected.toArray(new CharSequence[selected.size()]);
    }

    // Maps the clicked button to a dialog action; the action is not delivered anywhere.
    private void dispatchAction(int which) {
        if (actionListener != null) {
            // Starts at NEUTRAL, so a which value that matches none of the three button constants
            // stays NEUTRAL.
            IBaseDialog.DialogAction action = IBaseDialog.DialogAction.NEUTRAL;
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    action = IBaseDialog.DialogAction.POSITIVE;
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    action = IBaseDialog.DialogAction.NEGATIVE;
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    action = IBaseDialog.DialogAction.NEUTRAL;
                    break;
            }
        }
    }

    /**
     * Package-private accessors expose the configured state for reading after create().
     */
    View getCustomView() {
        return customView;
    }

    EditText getInputEditText() {
        return inputEditText;
    }

    TextView getContentText() {
        return contentText;
    }

    IBaseDialog.InputChangeCallback getInputCallback() {
        return inputCallback;
    }

    boolean isNonDismissable() {
        return nonDismissable;
    }

    private DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    DialogInterface.OnCancelListener getCancelListener() {
        return cancelListener;
    }

    int getPositiveColor() {
        return positiveColor;
    }

    int getNegativeColor() {
        return negativeColor;
    }

    int getNeutralColor() {
        return neutralColor;
    }

    int getAccentColor() {
        return accentColor;
    }

    private int getTitleColor() {
        return titleColor;
    }

    private int getMessageColor() {
        return messageColor;
    }

    boolean isEditable() {
        return editable;
    }

    /**
     * Defaults to true; isCancelableOverridden tells whether setCancelable was called.
     */
    boolean isCancelable() {
        return cancelable;
    }

    boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    boolean isCancelableOverridden() {
        return cancelableOverridden;
    }

    void markCancelable(boolean v) {
        cancelableOverridden = true;
    }

    boolean isTouchOverridden() {
        return touchOverridden;
    }

    void markCanceledOnTouch(boolean v) {
        touchOverridden = true;
    }

    private AlertDialog.Builder getBuilder() {
        return builder;
    }

    private CharSequence[] getItems() {
        return items;
    }

    /**
     * Starts at the preselected row (0 by default) and follows the last radio row clicked.
     */
    int singleChoiceIndex;
    /**
     * Null until create() runs with an active multi-choice listener and non-empty items.
     */
    boolean[] checkedItems;

    private boolean pendingFlag = false;
    /**
     * Non-null only while multi-choice mode is active, because the other list-mode setters clear
     * it.
     */
    IBaseDialog.ClickCallback multiChoiceListener;
    /**
     * All three button texts default to empty, which create() treats as no button.
     */
    private CharSequence neutralText = "";
    int negativeColor = Color.parseColor("#ff009688");
    int neutralColor = Color.parseColor("#ff009688");
    private CharSequence positiveText = "";
    private CharSequence negativeText = "";

}
