/*
 * Demo screen that puts one sticker and one text bubble over a RelativeLayout root so they can be
 * edited. One second after creation a sticker is added, then a bubble. Each goes into the root and
 * onto the views list, and the item added last becomes the only one in edit mode. At six seconds
 * every listed view is moved out of the root into a newly inflated layout, and that layout is then
 * added to the root. The dialog listener writes typed text into whichever bubble the dialog was
 * last pointed at.
 */
package com.drarario.daily.ui.camera.stickercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.ui.camera.stickercenter.view.BubbleInputDialog;
import com.drarario.daily.ui.camera.stickercenter.view.BubbleTextView;
import com.drarario.daily.ui.camera.stickercenter.view.StickerView;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

public class MainActivity extends BaseFragmentActivity {
    /**
     * Receives the sticker and bubble first; after the six-second move it holds the inflated
     * layout instead.
     */
    RelativeLayout container;
    /**
     * Stickers and bubbles in the order added. Delete callbacks take entries out, onTop moves an
     * entry to the end, and the six-second move uses it to find what to relocate.
     */
    ArrayList<View> views;

    BubbleInputDialog inputDialog;

    /**
     * Together with currentBubble, marks the item drawn in edit mode; the add and setCurrent
     * methods clear both before setting one.
     */
    StickerView currentSticker;
    BubbleTextView currentBubble;

    private View placeholderViewOne;
    private View placeholderViewTwo;
    private RelativeLayout contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);

        container = (RelativeLayout) findViewById(R.id.rl_content_root);
        views = new ArrayList<>();

        inputDialog = new BubbleInputDialog(this);
        // The view passed back is the one given to setTargetBubble, which only the bubble onClick
        // callback sets, so the cast holds.
        inputDialog.inputListener = new BubbleInputDialog.BubbleInputListener() {
            @Override
            public final void onTextInput(View view, String text) {
                ((BubbleTextView) view).setText(text);
            }
        };

        // Runs on the main thread. The sticker is added before the bubble, so the bubble ends up
        // in edit mode and the sticker does not.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                addSticker();
                addBubble();
            }
        }, 1000);

        // Move all added views into a freshly inflated layout
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A view can have only one parent, so each one must leave the root before addView
                // on rl, which would otherwise throw IllegalStateException.
                for (View view : views) {
                    container.removeView(view);
                }
                // No parent is passed, so the inflated root's own layout attributes are not turned
                // into params; addView below gives it default ones.
                RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.content_main2, null);
                // Added without params, so each view keeps the LayoutParams it already carries
                // from its first addView.
                for (View view : views) {
                    rl.addView(view);
                }
                container.addView(rl);
            }
        }, 6000);
    }

    /**
     * Builds a sticker from a drawable, wires its callbacks to the shared list and edit state,
     * adds it full-size to the root and makes it the single item in edit mode.
     */
    private final void addSticker() {
        final StickerView stickerView = new StickerView(MainActivity.this);
        stickerView.setImageResource(R.drawable.sticker7);
        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public final void onDeleteClick() {
                // Dropping the entry from the list keeps the six-second move from re-adding a
                // deleted sticker; the parent is looked up because it may be the root or rl.
                views.remove(stickerView);
                if (stickerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) stickerView.getParent()).removeView(stickerView);
                }
            }

            @Override
            public final void onEdit(StickerView view) {
                if (currentBubble != null) {
                    currentBubble.setInEdit(false);
                }
                // Hands edit mode from the previous sticker to the tapped one after clearing any
                // bubble.
                currentSticker.setInEdit(false);
                currentSticker = view;
                currentSticker.setInEdit(true);
            }

            @Override
            public final void onTop(StickerView view) {
                // Only list order changes here. For example, with [sticker, bubble],
                // onTop(sticker) finds index 0, removes it and appends it, giving [bubble,
                // sticker].
                int index = views.indexOf(view);
                if (index == views.size() - 1) {
                    return;
                }

                StickerView stickerView = (StickerView) views.remove(index);
                views.add(views.size(), stickerView);
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container.addView(stickerView, params);
        views.add(stickerView);

        // Clears both marks so only the new sticker shows edit controls.
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        if (currentBubble != null) {
            currentBubble.setInEdit(false);
        }
        currentSticker = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Makes the given sticker the only item in edit mode; it must be non-null because setInEdit is
     * called on it.
     */
    private void setCurrentSticker(StickerView sticker) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        if (currentBubble != null) {
            currentBubble.setInEdit(false);
        }

        currentSticker = sticker;
        currentSticker.setInEdit(true);
    }

    /**
     * Same flow as addSticker, for a bubble with white text; tapping it opens the input dialog
     * aimed at that bubble.
     */
    private void addBubble() {
        final BubbleTextView bubbleTextView = new BubbleTextView(this, Color.WHITE, 0);
        bubbleTextView.setImageResource(R.drawable.bubble_7_rb);
        bubbleTextView.setOperationListener(new BubbleTextView.BubbleOperationListener() {
            @Override
            public final void onDeleteClick() {
                views.remove(bubbleTextView);
                if (bubbleTextView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) bubbleTextView.getParent()).removeView(bubbleTextView);
                }
            }

            @Override
            public final void onEdit(BubbleTextView view) {
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                currentBubble.setInEdit(false);
                currentBubble = view;
                currentBubble.setInEdit(true);
            }

            @Override
            public final void onClick(BubbleTextView view) {
                // Sets the target before show(), so the text returned goes into this bubble.
                inputDialog.setTargetBubble(view);
                inputDialog.show();
            }

            @Override
            public final void onTop(BubbleTextView view) {
                {
                    // Returns when the bubble is already last; otherwise its entry is moved to the
                    // end of the list.
                    int index = views.indexOf(view);
                    if (index == views.size() - 1) {
                        return;
                    }

                    BubbleTextView bubbleTextView = (BubbleTextView) views.remove(index);
                    views.add(views.size(), bubbleTextView);
                }
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container.addView(bubbleTextView, params);
        views.add(bubbleTextView);

        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        if (currentBubble != null) {
            currentBubble.setInEdit(false);
        }
        currentBubble = bubbleTextView;
        currentBubble.setInEdit(true);
    }

    /**
     * Makes the given bubble the only item in edit mode; the argument must be non-null.
     */
    private void setCurrentBubble(BubbleTextView bubble) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        if (currentBubble != null) {
            currentBubble.setInEdit(false);
        }

        currentBubble = bubble;
        currentBubble.setInEdit(true);
    }

}
