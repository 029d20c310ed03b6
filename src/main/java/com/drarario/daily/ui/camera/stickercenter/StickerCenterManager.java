/*
 * Process-wide holder for sticker and text-bubble views, a background ImageView and the ids of the
 * materials used; it can move all of these from one RelativeLayout container to another. The add
 * methods build a view, wire its callbacks, put it into the current container and the views list,
 * and make it the single item in edit mode. Delete and tap callbacks only forward to a
 * StickerCenterListener; actual removal goes through removeSticker or removeBubble.
 * attachToContainer must have set a container before any add, and release clears everything and
 * nulls the instance.
 */
package com.drarario.daily.ui.camera.stickercenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.logic.camera.ImageProcessor;
import com.drarario.daily.ui.camera.stickercenter.view.BubbleTextView;
import com.drarario.daily.ui.camera.stickercenter.view.StickerView;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.Logger;
import com.yy.huanjulib.R;

import java.util.ArrayList;

public class StickerCenterManager {

    /**
     * Volatile so double-checked locking in getInstance publishes a finished object; release sets
     * it back to null so the next call builds a new manager.
     */
    public static volatile StickerCenterManager instance;
    /**
     * Taken from AppContextHolder, so every view created here is built with that context.
     */
    public Context context;

    /**
     * -1 means no background; setBackground keeps it at -1 for a null bitmap, and getMaterials
     * writes it only when it is above 0.
     */
    public long backgroundId = -1;
    /**
     * One string entry per addSticker call, duplicates included; removeSticker drops the first
     * matching entry.
     */
    public ArrayList<String> materialIds = new ArrayList<String>();

    /**
     * Managed stickers and bubbles, kept across container changes so attachToContainer can re-add
     * them.
     */
    public ArrayList<View> views = new ArrayList<View>();
    public RelativeLayout container;

    public ImageView backgroundImage;

    /**
     * Last rotated bitmap shown and the unrotated bitmap it came from. On re-attach the source is
     * rotated again, so a 90-degree turn stays 90 instead of adding up to 180.
     */
    private Bitmap rotatedBackground;
    private Bitmap rotatedBackgroundSource;

    public StickerView currentSticker;
    public BubbleTextView currentBubble;

    /**
     * Edit flags recorded by saveEditState and reapplied by restoreEditState.
     */
    public boolean stickerWasInEdit = false;
    public boolean bubbleWasInEdit = false;

    public StickerCenterListener listener;

    private StickerCenterManager() {
        context = AppContextHolder.appContext;
    }

    ;

    public static StickerCenterManager getInstance() {
        if (null == instance) {
            synchronized (StickerCenterManager.class) {
                if (null == instance) {
                    instance = new StickerCenterManager();
                }
            }
        }
        return instance;
    }

    private Resources getResources() {
        return context.getResources();
    }

    /**
     * Order matters: views and background are removed while container still points at the old
     * layout, then it is swapped, views are re-added, and rotateBackground inserts the background
     * at index 0 so it is drawn beneath them.
     */
    public final void attachToContainer(RelativeLayout viewContainer, boolean adjustBackgroundDegree, int backgroundDegree) {
        if (null == viewContainer) {
            throw new NullPointerException("param is must not null.");
        }
        if (viewContainer instanceof RelativeLayout) {
            detachViews();
            removeBackground();
            container = viewContainer;
            attachViews();
            rotateBackground(adjustBackgroundDegree, backgroundDegree);
        } else {
            throw new NullPointerException("param is must RelativeLayout.");
        }
    }

    public final RelativeLayout getContainer() {
        return container;
    }

    /**
     * Counts every child, the background image included.
     */
    public final boolean hasViews() {
        return (null != container && container.getChildCount() > 0);
    }

    /**
     * Added with id -1 and not recorded in materialIds, so it never appears in getMaterials.
     */
    public final void addDefaultSticker() {
        final Bitmap sticker = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        addStickerView(-1, sticker);
    }

    public final void addSticker(final long materialId, final Bitmap bitmap) {
        materialIds.add(materialId + "");
        addStickerView(materialId, bitmap);
    }

    /**
     * Delete taps are only forwarded to the listener. onEdit clears any bubble's edit mode and
     * hands edit mode to the tapped sticker.
     */
    public void addStickerView(final long materialId, final Bitmap bitmap) {
        final StickerView sticker = new StickerView(context);
        sticker.materialId = materialId;
        sticker.setBitmap(bitmap);
        sticker.enableTop(false);
        sticker.bringTopOnFocus(true);
        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDeleteClick() {
                if (listener != null) {
                    listener.onStickerSelected(sticker);
                }
            }

            @Override
            public void onEdit(StickerView view) {
                if (currentBubble != null) {
                    currentBubble.setInEdit(false);
                }
                currentSticker.setInEdit(false);
                currentSticker = view;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView view) {
                int index = views.indexOf(view);
                // indexOf returns -1 for a view not in the list, which returns here; a sticker
                // that is already last is removed and appended again, leaving the order unchanged.
                if (index <= -1 || index >= views.size()) {
                    return;
                }
                StickerView stickerView = (StickerView) views.remove(index);
                views.add(views.size(), stickerView);
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Needs a container from attachToContainer; with none, this call throws
        // NullPointerException.
        container.addView(sticker, layoutParams);
        views.add(sticker);

        setCurrentSticker(sticker);

        container.invalidate();
    }

    /**
     * Comma-separated ids of the background and all added materials.
     */
    public final String getMaterials() {
        // Example: backgroundId 5 and ids ["12","7"] build "5,12,7," and the trailing comma is cut
        // to give "5,12,7"; with nothing recorded the result is "".
        StringBuilder builder = new StringBuilder();
        if (backgroundId > 0) {
            builder.append(backgroundId);
            builder.append(",");
        }
        if (!materialIds.isEmpty()) {
            for (String materialId : materialIds) {
                builder.append(materialId);
                builder.append(",");
            }
        }
        Logger.debug("", "materials -> " + materialIds.size());
        Logger.debug("", "materials -> " + materialIds.toString());
        if (builder.length() > 0) {
            return builder.substring(0, builder.length() - 1);
        }
        return "";
    }

    /**
     * Resets the ids only; views and the container are left as they are.
     */
    private void resetState() {
        this.backgroundId = -1;
        this.materialIds.clear();
    }

    public final void addDefaultBubble() {
        final Bitmap bubble = BitmapFactory.decodeResource(context.getResources(), com.drarario.xiaozu.R.drawable.bubble_7_rb);
        addBubbleView(bubble, null);
    }

    private void addPlainBubble(final Bitmap plainBubble) {
        addBubbleView(plainBubble, null);
    }

    public final void addBubble(final Bitmap bubble, Typeface typeface) {
        addBubbleView(bubble, typeface);
    }

    /**
     * Like addStickerView, but the bubble has black text and the given typeface, which the default
     * path passes as null. Taps on the bubble body go to listener.onBubbleEdit.
     */
    public void addBubbleView(final Bitmap bubble, Typeface typeface) {
        final BubbleTextView bubbleView = new BubbleTextView(context, Color.BLACK, 0);
        bubbleView.setBitmap(bubble);
        bubbleView.enableTop(false);
        bubbleView.bringTopOnFocus(true);
        bubbleView.setTypeFace(typeface);
        bubbleView.setOperationListener(new BubbleTextView.BubbleOperationListener() {
            @Override
            public void onDeleteClick() {
                if (listener != null) {
                    listener.onBubbleSelected(bubbleView);
                }
            }

            @Override
            public void onEdit(BubbleTextView textView) {
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                currentBubble.setInEdit(false);
                currentBubble = textView;
                currentBubble.setInEdit(true);
            }

            @Override
            public void onClick(BubbleTextView textView) {
                if (listener != null) {
                    listener.onBubbleEdit(textView);
                }
            }

            @Override
            public void onTop(BubbleTextView textView) {
                // If the list is empty, indexOf gives -1, which equals size - 1, so the method
                // returns. For example, [bubble, sticker] with onTop(bubble) becomes [sticker,
                // bubble].
                int index = views.indexOf(textView);
                if (index == views.size() - 1) {
                    return;
                }

                BubbleTextView bubbleTextView = (BubbleTextView) views.remove(index);
                views.add(views.size(), bubbleTextView);
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(bubbleView, layoutParams);
        views.add(bubbleView);

        setCurrentBubble(bubbleView);
    }

    public final void setBackground(long backgroundId, Bitmap bitmap) {
        // A null bitmap resets the id so a cleared background is not listed. When no ImageView
        // exists yet, only the id is stored.
        this.backgroundId = bitmap == null ? -1 : backgroundId;
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageBitmap(bitmap);
        }
    }

    public final void removeSticker(StickerView sticker) {
        try {
            // Uses the same string form addSticker stored; for a default sticker the id -1 was
            // never stored, so nothing is removed. Errors, such as a null container, are caught
            // and printed.
            materialIds.remove(sticker.materialId + "");
            views.remove(sticker);
            container.removeView(sticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void removeBubble(BubbleTextView textView) {
        try {
            views.remove(textView);
            container.removeView(textView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both edit marks, then puts only the given sticker, which must be non-null, into edit
     * mode.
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
     * Same as setCurrentSticker, for a bubble.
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

    /**
     * Records each current item's edit flag and then turns edit mode off. A second save before a
     * restore would record false and lose the first flags.
     */
    public final void saveEditState() {
        stickerWasInEdit = false;
        bubbleWasInEdit = false;
        if (currentSticker != null) {
            stickerWasInEdit = currentSticker.isInEdit();
            currentSticker.setInEdit(false);
        }
        if (currentBubble != null) {
            bubbleWasInEdit = currentBubble.isInEdit();
            currentBubble.setInEdit(false);
        }
    }

    /**
     * Reapplies exactly the flags from the last saveEditState.
     */
    public final void restoreEditState() {
        if (currentSticker != null) {
            currentSticker.setInEdit(stickerWasInEdit);
        }
        if (currentBubble != null) {
            currentBubble.setInEdit(bubbleWasInEdit);
        }
    }

    /**
     * clearAll runs first, while container is still set, so views and background come off it. Then
     * children are recycled and references dropped; afterwards views is null and getInstance
     * builds a new manager.
     */
    public final void release() {
        clearAll();

        if (backgroundImage != null) {
            backgroundImage.setImageBitmap(null);
            backgroundImage = null;
        }

        if (container != null) {
            container.setOnTouchListener(null);
            recycleView(container);
            container = null;
        }

        if (currentSticker != null) {
            recycleView(currentSticker);
            currentSticker = null;
        }
        if (currentBubble != null) {
            recycleView(currentBubble);
            currentBubble = null;
        }

        if (container != null) {
            recycleView(container);
            container = null;
        }

        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    recycleView(view);
                }
            }
            views.clear();
            views = null;
        }

        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Unhooks the background drawable's callback from the view, recurses into children, and only
     * then removes them, so the child count read before the loop stays valid.
     */
    public final void recycleView(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int size = viewGroup.getChildCount();
            for (int i = 0; i < size; i++) {
                recycleView(viewGroup.getChildAt(i));
            }
            viewGroup.removeAllViews();
        }
    }

    /**
     * detachViews needs the list still filled, so clearViews must come after it.
     */
    public final void clearAll() {
        detachViews();
        clearViews();
        removeBackground();
        resetState();
    }

    private void clearViews() {
        if (views != null && !views.isEmpty()) {
            views.clear();
        }
    }

    public void detachViews() {
        if (container != null) {
            for (View view : views) {
                container.removeView(view);
            }
        }
    }

    public void removeBackground() {
        if (container != null) {
            try {
                container.removeView(backgroundImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * addView without params keeps each view's existing LayoutParams, so stickers and bubbles stay
     * full-size. Each view must already be out of any parent, which detachViews ensures in
     * attachToContainer.
     */
    public void attachViews() {
        if (container != null) {
            for (View view : views) {
                container.addView(view);
            }
        }
    }

    /**
     * Creates the ImageView once and re-inserts it at index 0 on every attach. It is rotated only
     * when adjustBackgroundDegree is true, the configured degree is above 0, a drawable is set,
     * and backgroundDegree is nonzero.
     */
    private void rotateBackground(boolean adjustBackgroundDegree, int backgroundDegree) {
        if (container != null) {
            if (backgroundImage == null) {
                backgroundImage = new ImageView(context);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
            backgroundImage.setLayoutParams(layoutParams);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(backgroundImage, 0, layoutParams);

            // The configured value only decides whether to rotate; the angle applied is
            // backgroundDegree.
            int rotateDegree = ImageProcessor.getInstance().config.stickerFrameRotateDegree;
            Logger.debug("rotate degree", "degree = " + rotateDegree);
            boolean needRotate = adjustBackgroundDegree && rotateDegree > 0;
            if (needRotate) {
                if (backgroundImage.getDrawable() != null) {
                    if (backgroundDegree != 0) {
                        Bitmap source = ((BitmapDrawable) backgroundImage.getDrawable()).getBitmap();
                        // If the shown bitmap is the one rotated last time, rotation starts again
                        // from its original source instead of stacking on the rotated copy.
                        if (source == rotatedBackground && rotatedBackgroundSource != null) {
                            source = rotatedBackgroundSource;
                        }
                        Bitmap targetBitmap = ImageUtils.rotateBitmap(source, backgroundDegree);
                        rotatedBackgroundSource = source;
                        rotatedBackground = targetBitmap;
                        backgroundImage.setImageBitmap(targetBitmap);
                    }
                }
            }
        }
    }

    /**
     * Resizes the background to the processor's width and height; its layout params exist once
     * rotateBackground has set them.
     */
    public final void updateBackgroundSize() {
        if (backgroundImage != null) {
            ViewGroup.LayoutParams layoutParams = backgroundImage.getLayoutParams();
            layoutParams.width = ImageProcessor.getInstance().config.processorWidth;
            layoutParams.height = ImageProcessor.getInstance().getProcessorHeight();
            backgroundImage.setLayoutParams(layoutParams);
        }
    }

    public final void setListener(StickerCenterListener listener) {
        this.listener = listener;
    }

    private static void emptyHookTwo() {
    }

    private static void emptyHookOne() {
    }

    /**
     * In this class only onStickerSelected, onBubbleSelected and onBubbleEdit are called, from the
     * view callbacks.
     */
    public interface StickerCenterListener {
        void onEditStarted();

        void onEditFinished();

        void onDeleted();

        void onStickerSelected(StickerView stickerView);

        void onBubbleSelected(BubbleTextView bubbleTextView);

        void onBubbleEdit(BubbleTextView bubbleTextView);

        void onLayoutChanged();

    }

}
