/*
 * Alert dialog with an optional spinner and message. Setters only store values until onCreate
 * inflates the layout; after that they also push changes to the views through updateViews.
 */
package com.drarario.daily.ui.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarario.xiaozu.R;

public class GenericProgressDialog extends AlertDialog {
	
	private ProgressBar progressBar;
	private TextView messageView;
	
	/**
	 * Buffered state, applied to the views in onCreate.
	 */
	private CharSequence message;
	boolean showProgress;
	private boolean indeterminate;
	
	public GenericProgressDialog(Context context) {
		super(context);
	}
	
	private GenericProgressDialog(Context context, int paramInt) {
		super(context, paramInt);
	}
	
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.view_progress_dialog);
		progressBar = ((ProgressBar) findViewById(android.R.id.progress));
		messageView = ((TextView) findViewById(com.yy.huanju.R.id.message));
		messageView.setText(this.message);
		// A null or empty message hides the text view entirely.
		if ((this.message == null) || ("".equals(this.message)))
			messageView.setVisibility(View.GONE);
		// 0 and 8 are View.VISIBLE and View.GONE.
		progressBar.setVisibility(this.showProgress ? 0 : 8);
		applyIndeterminate(this.indeterminate);
	}
	
	private void updateViews() {
		messageView.setText(this.message);
		if ((this.message == null) || ("".equals(this.message)))
			messageView.setVisibility(View.GONE);
		else
			messageView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(this.showProgress ? 0 : 8);
	}
	
	@Override
	public void setMessage(CharSequence message) {
		this.message = message;
		// messageView stays null until onCreate, which is what marks the views as not yet built.
		if (this.messageView != null)
			updateViews();
	}
	
	public final void setShowProgress(boolean paramBoolean) {
		this.showProgress = paramBoolean;
		if (this.messageView != null)
			updateViews();
	}
	
	/**
	 * Applied directly once the bar exists, otherwise saved for onCreate; updateViews does not
	 * reapply it.
	 */
	private void applyIndeterminate(boolean paramBoolean) {
		if (this.progressBar != null) {
			this.progressBar.setIndeterminate(paramBoolean);
			return;
		}
		this.indeterminate = paramBoolean;
	}
}
