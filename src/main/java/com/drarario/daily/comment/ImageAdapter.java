/*
 * Feeds a RecyclerView with one InputImageItemView per ImageURLModel, all of one view type.
 * setImages replaces the contents and clearImages empties them. Both notify the RecyclerView only
 * when something changed. Each bind connects the row's image operations to the outer
 * ImageAdapterListener.
 */
package com.drarario.daily.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.ui.post.ImageURLModel;
import com.drarario.daily.util.Logger;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final String TAG = ImageAdapter.class.getSimpleName();

	public interface ImageAdapterListener {

		void onImageDeleted();

		void onImageClick(ImageURLModel image);
	}

	private Context context;

	private static final int VIEW_TYPE_IMAGE = 2;

	private String contentDesc;

	private String placeholderText;

	private LayoutInflater inflater = null;

	private ArrayList<ImageURLModel> images = new ArrayList<ImageURLModel>();

	ImageAdapterListener listener;

	public ImageAdapter(Context context) {
		super();
		Logger.debug(TAG, "TransformAdapter: " + getClass().getName());
		this.context = context;
		inflater = LayoutInflater.from(context);
		images.clear();
	}

	private int getImageCount() {
		if (images == null) {
			return 0;
		} else {
			return images.size();
		}
	}

	/**
	 * Returns null when the list is empty; an index outside a non-empty list still throws.
	 */
	private ImageURLModel getImage(int i) {
		Logger.debug(TAG, "getItem pos " + i);
		if (images == null || images.size() == 0) {
			return null;
		} else {
			return images.get(i);
		}
	}

	private RecyclerView.ViewHolder createViewHolder(int type) {
		return new ImageViewHolder(newInputView());
	}

	private void bindImageHolder(RecyclerView.ViewHolder viewHolder, int position) {
		ImageViewHolder holder = (ImageViewHolder) viewHolder;
		final ImageURLModel image = getImage(position);
		final InputImageItemView.ImageOperatorListener listener = new InputImageItemView.ImageOperatorListener() {

			@Override
			public void onImageDelete(ImageURLModel image) {
				if (ImageAdapter.this.listener != null) {
					ImageAdapter.this.listener.onImageClick(image);
				}
			}

			@Override
			public void onImageCleared() {
			}

		};
		try {
			if (holder != null && holder.inputView != null) {
				holder.inputView.setData(image);
				holder.inputView.setOnImageOperatorListener(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View createInputView() {
		return newInputView();
	}

	private View newInputView() {
		return new InputImageItemView(context);
	}

	private void setPlaceholderText(String text) {
		placeholderText = text;
	}

	private void setContentDesc(String desc) {
		contentDesc = desc;
	}

	/**
	 * Clearing notifies the RecyclerView, and appendImages notifies again when it adds a
	 * non-empty list.
	 */
	public void setImages(ArrayList<ImageURLModel> list) {
		Logger.debug(TAG, "addToBeforeFlush");
		if (images != null) {
			images.clear();
			notifyDataSetChanged();
		}
		if (list != null && !list.isEmpty()) {
			appendImages(list);
		}
	}

	private void appendImages(ArrayList<ImageURLModel> list) {
		Logger.debug(TAG, "addToTail");
		if (list != null) {
			synchronized (list) {
				if (!list.isEmpty()) {
					// addAll copies the elements, so later changes to the caller's list do not
					// change the adapter. The lock is taken on the incoming list, not on images.
					images.addAll(list);
					notifyDataSetChanged();
				}
			}
		}
	}

	public void clearImages() {
		if (hasImages()) {
			images.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Out-of-range positions are ignored. Nothing is notified.
	 */
	private void removeImage(int position) {
		if (position >= 0 && position < images.size()) {
			images.remove(position);
		}
	}

	private boolean hasImages() {
		return images != null && !images.isEmpty();
	}

	public void setListener(ImageAdapterListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		if (images == null) {
			return 0;
		} else {
			return images.size();
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every position reports the same type, so one holder kind is shared by all rows.
	 */
	@Override
	public int getItemViewType(int position) {
		// every item is an image
		return VIEW_TYPE_IMAGE;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		return new ImageViewHolder(new InputImageItemView(context));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		ImageViewHolder holder = (ImageViewHolder) viewHolder;
		final ImageURLModel image = getImage(position);
		// The outer listener is read when the event fires, not when the row is bound. A listener
		// set through setListener after binding is therefore still used.
		final InputImageItemView.ImageOperatorListener listener = new InputImageItemView.ImageOperatorListener() {

			@Override
			public void onImageDelete(ImageURLModel image) {
				if (ImageAdapter.this.listener != null) {
					ImageAdapter.this.listener.onImageClick(image);
				}
			}

			@Override
			public void onImageCleared() {
			}

		};
		try {
			// Binding is skipped when the holder has no InputImageItemView. Exceptions from
			// setData are printed and swallowed, so one failing image does not stop the rest.
			if (holder != null && holder.inputView != null) {
				holder.inputView.setData(image);
				holder.inputView.setOnImageOperatorListener(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final class ImageViewHolder extends RecyclerView.ViewHolder {

		public InputImageItemView inputView;

		public ImageViewHolder(View view) {
			super(view);
			// inputView stays null unless a view is given; the bind code checks for that null.
			if (view != null) {
				inputView = (InputImageItemView) view;
			}
		}

	}

}
