/*
 * Keeps a vertical stack of child views that together make up one editable post: text boxes with
 * image and link items between them. Inserting an image or link splits the focused text box at the
 * cursor and puts the item between the two halves. An item is deleted by its delete button or by
 * backspace at the start of the text box below it. Its removal animates, and when the animation
 * ends the text boxes around the gap are merged. mOnFocusedEditText, kept current by focus changes
 * and by these edits, is where inserts go, and getRichTextNodes reads the children back in order
 * as RichNode data.
 */
package com.drarario.daily.ui.post.richeditor;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarario.daily.ui.post.richnode.RichNode;
import com.drarario.daily.ui.post.richnode.RichNodeHttp;
import com.drarario.daily.ui.post.richnode.RichNodeImg;
import com.drarario.daily.ui.post.richnode.RichNodeText;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

public class RichTextEditor extends InterceptLinearLayout {

	private static final String TAG = RichTextEditor.class.getSimpleName();

	/**
	 * Converted by dip2px in init into editNormalPadding, which is used as the top and bottom
	 * padding of every text box.
	 */
	private static final int EDIT_PADDING = 6; // edittext常规padding是6dp
	private static final int EDIT_FIRST_PADDING_TOP = 0;

	private LayoutInflater mLayoutInflater;

	private LinearLayout mRichTextEditorRootLayout;
	/**
	 * Set in init to the first text box, then updated by the focus listener and by backspace
	 * merges; image and link inserts split this box.
	 */
	private EditText mOnFocusedEditText;

	/**
	 * Each created child takes the next value as its tag, and getRichTextNodes copies it into
	 * RichNode.viewTag, so tags tell views apart and are not handed out twice by the counter.
	 */
	private int viewTagIndex = 1; // 新生产的view的tag依次递增
	private int editNormalPadding = 0;
	/**
	 * Child index of the item last removed by requestDeleteInnerItemView; after removal the
	 * neighbours that mergeEditText joins sit at this index minus one and at this index.
	 */
	private int disappearingImageIndex = 0;
	/**
	 * Text box adds and removes detach it for a moment so they happen instantly; its end callback
	 * is what starts mergeEditText.
	 */
	private LayoutTransition mTransitioner; // 只在图片删除、增加的时候有transition动画

	private LayoutClickListener mLayoutClickListener;

	private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Losing focus does not clear the field, so it keeps the most recently focused text
			// box.
			if (hasFocus && v instanceof EditText) {
				mOnFocusedEditText = (EditText) v;
			}
		}
	};

	/**
	 * OnKey监听事件，专门处理点击删除键删除文字的事件
	 */
	private OnKeyListener mOnKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
					if (v instanceof EditText) {
						onBackspacePress((EditText) v);
					}
				}
			}
			// Returning false lets the EditText still handle the key itself; the custom handling
			// only changes anything when the cursor is at position 0.
			return false;
		}
	};

	/**
	 * 图片边上的删除按钮
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The cast needs the button's direct parent to be a RelativeLayout; that parent, the
			// whole item row, is the view removed.
			RelativeLayout parentView = (RelativeLayout) v.getParent();
			requestDeleteInnerItemView(parentView);
		}
	};

	public interface LayoutClickListener {
		/**
		 * 任何情况下的布局点击
		 */
		public void onLayoutClick();

		/**
		 * 当点击项是图片时
		 * 
		 * @param imgPath
		 */
		public void onImageClick(String imgPath);
	}

	public void setLayoutClickListener(LayoutClickListener listener) {
		this.mLayoutClickListener = listener;
	}

	public RichTextEditor(Context context) {
		this(context, null);
	}

	public RichTextEditor(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RichTextEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void setIntercept(boolean value) {
		super.setIntercept(value);
	}

	private void init() {
		mLayoutInflater = LayoutInflater.from(getContext());
		// The root layout is this view itself, so every child operation below acts on the editor's
		// own children.
		mRichTextEditorRootLayout = this;

		mRichTextEditorRootLayout.setOrientation(LinearLayout.VERTICAL);
		mRichTextEditorRootLayout.setBackgroundColor(Color.WHITE);

		// 1. 初始化allLayout的LayoutTransition动画
		setupLayoutTransitions();

		// 2. 初始化layout的布局参数
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// With a density of 2.0, 6dp becomes (int)(6 * 2 + 0.5) = 12 px.
		editNormalPadding = dip2px(EDIT_PADDING);

		// 3. 把一个EditText插入到layout中
		RichTextNodeItemEditTextView editText = createRichTextNodeItemEditTextView("");
		// The editor starts with one empty text box, so there is a box to type into and to split
		// for inserts before any content exists.
		mRichTextEditorRootLayout.addView(editText, layoutParams);

		// 4. 把这个EditText记为当前获得焦点的EditText
		this.mOnFocusedEditText = editText;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// This runs for events on their way to children, so an ACTION_UP on any child reports
		// onLayoutClick; whether the event is taken is still decided by the intercept flag.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (null != mLayoutClickListener) {
				mLayoutClickListener.onLayoutClick();
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 当点击退格回删键时处理
	 * 
	 * @param curEditText
	 */
	private void onBackspacePress(EditText curEditText) {
		int startSelection = curEditText.getSelectionStart();
		// 只有在光标已经顶到文本输入框的最前方，在判定是否删除之前的图片，或两个View合并
		if (startSelection == 0) {
			int curEditTextIndex = mRichTextEditorRootLayout.indexOfChild(curEditText);
			// For the top child the index is -1 and getChildAt returns null, so backspace at the
			// start of the first box does nothing.
			View preView = mRichTextEditorRootLayout.getChildAt(curEditTextIndex - 1);
			if (null != preView) {
				if (preView instanceof RichTextNodeItemView) {
					// 光标EditText的上一个view是图片或链接项
					requestDeleteInnerItemView(preView);
				} else if (preView instanceof RichTextNodeItemEditTextView) {
					// 编辑器里的editText都是同一个类型的子编辑框，所以UI上几乎是一个整体的，此时只需要合并数据即可
					String curEditTextData = curEditText.getText().toString();
					EditText preEditTextView = (EditText) preView;
					String preEditTextData = preEditTextView.getText().toString();
					// 合并content
					// 1. 去掉正在编辑的view
					// 2. 把正在编辑的数据加入到上一个editText中
					mRichTextEditorRootLayout.setLayoutTransition(null);
					mRichTextEditorRootLayout.removeView(curEditText);
					mRichTextEditorRootLayout.setLayoutTransition(mTransitioner); // 恢复transition动画
					// 2
					preEditTextView.setText(preEditTextData + curEditTextData);
					// 设置焦点和刷新数据
					preEditTextView.requestFocus();
					// Example: previous "ab" and current "cd" give "abcd" with the cursor at 2,
					// where the two parts join.
					preEditTextView.setSelection(preEditTextData.length(), preEditTextData.length());
					// 重新设定OnFocused的editText
					mOnFocusedEditText = preEditTextView;
				}
			}
		}
	}

	/**
	 * 处理图片view的删除按钮事件
	 * 
	 * @param disappearImageView
	 */
	private void requestDeleteInnerItemView(View disappearImageView) {
		// While any transition is running the delete is ignored, so a second tap during the 300 ms
		// animation has no effect. The index is saved before removal because mergeEditText needs
		// it after the view is gone.
		if (!mTransitioner.isRunning()) {
			disappearingImageIndex = mRichTextEditorRootLayout.indexOfChild(disappearImageView);
			mRichTextEditorRootLayout.removeView(disappearImageView);
		}
	}

	/**
	 * 对外提供的接口, 用于请求焦点, 目前的用法是点击界面空白处可作为添加文本内容的入口
	 */
	public void requestEmptyEditTextFocus() {
		if (null != mOnFocusedEditText) {
			mOnFocusedEditText.requestFocus();
		}
	}

	/**
	 * 对外提供的接口, 用于获取当前焦点controller
	 * 
	 * @return
	 */
	public EditText requestEmptyEditTextView() {
		return this.mOnFocusedEditText;
	}

	/**
	 * 生成文本输入框
	 */
	private RichTextNodeItemEditTextView createRichTextNodeItemEditTextView(String hint) {

		// 由xml生成文本框
		RichTextNodeItemEditTextView editText = (RichTextNodeItemEditTextView) mLayoutInflater.inflate(
				R.layout.view_richtext_editor_text, null);
		// The key listener enables backspace merging and item deletion, and the focus listener
		// keeps mOnFocusedEditText current.
		editText.setOnKeyListener(mOnKeyListener);
		editText.setTag(viewTagIndex++);
		editText.setPadding(0, editNormalPadding, 0, editNormalPadding);
		editText.setHint(hint);
		editText.setOnFocusChangeListener(mOnFocusChangeListener);
		editText.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_1_all_textcolor));
		editText.setHintTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_2_all_textcolor));

		return editText;
	}

	/**
	 * 生成图片View
	 */
	private RichTextNodeItemImgView createRichTextNodeItemImgView(final RichNode data) {
		final RichTextNodeItemImgView imageView = new RichTextNodeItemImgView(getContext());
		imageView.setTag(viewTagIndex++);
		imageView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					// Touching an image moves focus to the child above it, so later inserts split
					// that box. Any exception, such as there being no view above, is caught and
					// printed. Returning false lets the click still reach the listener below.
					int editTextViewIndex = mRichTextEditorRootLayout.indexOfChild(imageView);
					View editTextCtrl = mRichTextEditorRootLayout.getChildAt(editTextViewIndex - 1);
					editTextCtrl.requestFocus(); // 使前一个控件获取焦点
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mLayoutClickListener) {
					if (data != null) {
						// The value passed on is image when it is non-empty, otherwise path; the
						// cast means this listener expects data to be a RichNodeImg.
						String imgPath = !TextUtils.isEmpty(((RichNodeImg) data).image) ? ((RichNodeImg) data).image
								: ((RichNodeImg) data).path;
						mLayoutClickListener.onImageClick(imgPath);
					}
				}
			}
		});
		imageView.setData(data);
		return imageView;
	}

	/**
	 * 给路径加上file://前缀
	 * 
	 * @param imgPath
	 * @return
	 */
	private String addFilePrefix(String imgPath) {
		imgPath = "file://" + imgPath;
		return imgPath;
	}

	/**
	 * 生成路径url的图文框
	 */
	private RichTextNodeItemHttpView createRichTextNodeItemHttpView(RichNode data) {
		RichTextNodeItemHttpView imageView = new RichTextNodeItemHttpView(getContext());
		imageView.setTag(viewTagIndex++);
		imageView.setData(data);
		return imageView;
	}

	/**
	 * 插入一段文本到最后一个EditText
	 * 
	 * @param data
	 *            RichNodeText
	 */
	public void insert(RichNodeText data) {
		if (data == null) {
			return;
		}
		// Only the last child is looked at: if it is a text box that holds text, data.text goes
		// into a new box appended after it; if it is empty, the node replaces its content. If the
		// last child is not an EditText, nothing happens.
		View bottomEditText = mRichTextEditorRootLayout.getChildAt(mRichTextEditorRootLayout.getChildCount() - 1);
		if (null != bottomEditText && bottomEditText instanceof EditText) {
			RichTextNodeItemEditTextView bottomEditText2 = (RichTextNodeItemEditTextView) bottomEditText;
			if (bottomEditText2.getText() != null && bottomEditText2.getText().length() > 0) { //添加新的内容
				addEditTextAtIndex(-1, data.text);
			} else { //直接替换字符串
				bottomEditText2.setData(data);
			}
		}
	}

	/**
	 * 插入一个图片url到EditText
	 * 
	 * @param richHttpUrlData
	 *            RichNodeHttp
	 */
	public void insert(RichNodeHttp richHttpUrlData) {
		if (richHttpUrlData == null) {
			return;
		}
		String trimEditText = mOnFocusedEditText.getText().toString();
		int editStart = mOnFocusedEditText.getSelectionStart();
		// Example: "hello world" with the cursor at 5 gives "hello" here and "world" below; both
		// halves are trimmed, and a cursor at the end leaves the second box empty.
		String editStr1 = trimEditText.substring(0, editStart).trim();
		int curIndex = mRichTextEditorRootLayout.indexOfChild(mOnFocusedEditText);

		// 1. 分割后面的文字
		mOnFocusedEditText.setText(editStr1);// 截取EditText中光标之前的文字显示在EditTextView中
		String editStr2 = trimEditText.substring(editStart).trim(); // 截取光标之后的文字
		// Both views go in at curIndex + 1, so the link added second pushes the new text box down,
		// giving first half, link, second half.
		addEditTextAtIndex(curIndex + 1, editStr2);

		// 2. 插入指定路径为http形式的view
		addHttpUrlViewAtIndex(curIndex + 1, richHttpUrlData);

		// 设置连接重光标后剪断的地方继续输入，同时隐藏软键盘
		try {
			// The cursor goes to the end of the kept first half, where the text was cut.
			mOnFocusedEditText.setSelection(editStr1.length(), editStr1.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		hideKeyBoard();
	}

	/**
	 * 插入一张图片到光标所在EditText的位置
	 * 
	 * @param selectedImageItem
	 *            RichNodeImg
	 */
	public void insert(RichNodeImg selectedImageItem) {
		if (selectedImageItem == null) {
			return;
		}

		String trimEditText = mOnFocusedEditText.getText().toString();
		int editStart = mOnFocusedEditText.getSelectionStart();
		String editStr1 = trimEditText.substring(0, editStart).trim();
		int curIndex = mRichTextEditorRootLayout.indexOfChild(mOnFocusedEditText);

		// 1. 分割后面的文字
		mOnFocusedEditText.setText(editStr1);// 截取EditText中光标之前的文字显示在EditTextView中
		String editStr2 = trimEditText.substring(editStart).trim(); // 截取光标之后的文字
		// As in the link insert, the image is added at the same index afterwards, so it ends up
		// between the two halves.
		addEditTextAtIndex(curIndex + 1, editStr2);

		// 2. 插入指定路径为本地路径的图片view
		addImageViewAtIndex(curIndex + 1, selectedImageItem);
		mOnFocusedEditText.requestFocus();

		// 设置连接重光标后剪断的地方继续输入，同时隐藏软键盘
		try {
			mOnFocusedEditText.setSelection(editStr1.length(), editStr1.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		hideKeyBoard();
	}

	/**
	 * 初始化时插入文本
	 * 
	 * @param data
	 */
	public void insertAtInitialize(RichNodeText data) {
		if (data == null) {
			return;
		}
		this.insert(data);
	}

	/**
	 * 初始化时插入链接View
	 * 
	 * @param data
	 */
	public void insertAtInitialize(RichNodeHttp data) {
		if (data == null) {
			return;
		}
		// The item is appended, followed by an empty text box. Calling these in node order
		// rebuilds the pattern of text boxes with items between them.
		RichTextNodeItemHttpView richTextNodeItemView = this.createRichTextNodeItemHttpView(data);
		mRichTextEditorRootLayout.addView(richTextNodeItemView);
		addEditTextAtIndex(-1, "");
		hideKeyBoard();
	}

	/**
	 * 初始化时插入图片View
	 * 
	 * @param data
	 */
	public void insertAtInitialize(RichNodeImg data) {
		if (data == null) {
			return;
		}
		RichTextNodeItemImgView richTextNodeItemView = this.createRichTextNodeItemImgView(data);
		mRichTextEditorRootLayout.addView(richTextNodeItemView);
		addEditTextAtIndex(-1, "");
		hideKeyBoard();
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideKeyBoard() {
		if (null != mOnFocusedEditText) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden using the window token of the last focused text box.
			imm.hideSoftInputFromWindow(mOnFocusedEditText.getWindowToken(), 0);
		}
	}

	/**
	 * 显示软键盘
	 */
	public void openSoftKeyboard(EditText editView) {
		if (editView != null) {
			// Making the box focusable first ensures requestFocus can take effect before the
			// keyboard is shown for it.
			editView.setFocusable(true);
			editView.setFocusableInTouchMode(true);
			editView.requestFocus();
			InputMethodManager imm = (InputMethodManager) editView.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editView, 0);
		}
	}

	/**
	 * 在特定位置插入EditText
	 * 
	 * @param index
	 *            位置
	 * @param editStr
	 *            EditText显示的文字
	 */
	private void addEditTextAtIndex(final int index, String editStr) {
		RichTextNodeItemEditTextView editTextView = createRichTextNodeItemEditTextView("");
		RichNodeText txt = new RichNodeText();
		txt.text = editStr;
		editTextView.setData(txt); // 设置文字
		// 请注意此处，EditText添加、或删除不触发LayoutTransition
		if (index > 0) {
			editTextView.requestFocus();
		}
		mRichTextEditorRootLayout.setLayoutTransition(null);
		mRichTextEditorRootLayout.addView(editTextView, index);
		mRichTextEditorRootLayout.setLayoutTransition(mTransitioner); // 添加之后恢复transition动画
	}

	/**
	 * 在特定位置添加ImageView
	 */
	private void addImageViewAtIndex(final int index, RichNodeImg bean) {
		RichTextNodeItemImgView richTextNodeItemImgView = this.createRichTextNodeItemImgView(bean);
		// Here the transition stays attached, so the image animates in.
		mRichTextEditorRootLayout.addView(richTextNodeItemImgView, index);
	}

	/**
	 * 在特定位置插入图片url的view
	 */
	private void addHttpUrlViewAtIndex(final int index, RichNode data) {
		RichTextNodeItemHttpView richTextNodeItemHttpView = this.createRichTextNodeItemHttpView(data);
		mRichTextEditorRootLayout.addView(richTextNodeItemHttpView, index);
	}

	/**
	 * 初始化transition动画
	 */
	private void setupLayoutTransitions() {
		mTransitioner = new LayoutTransition();
		mRichTextEditorRootLayout.setLayoutTransition(mTransitioner);
		mTransitioner.addTransitionListener(new LayoutTransition.TransitionListener() {

			@Override
			public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {

			}

			@Override
			public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
				// The end callback fires once per animated view, for the removed item and for each
				// shifted sibling. The merge waits until isRunning is false, meaning the last of
				// them, and only for disappearing types, so adds never merge.
				if (!transition.isRunning() && (transitionType == LayoutTransition.DISAPPEARING
						|| transitionType == LayoutTransition.CHANGE_DISAPPEARING)) {
					mergeEditText();
				}
			}
		});
		// This 300 ms is also the window in which requestDeleteInnerItemView ignores further
		// deletes.
		mTransitioner.setDuration(300);
	}

	/**
	 * 删除图片后，对相邻两个EditText合并
	 */
	private void mergeEditText() {
		// Example: an image at index 2 between boxes at 1 and 3 is removed, and the boxes now sit
		// at 1 and 2, read here as index minus one and index.
		View preView = mRichTextEditorRootLayout.getChildAt(disappearingImageIndex - 1);
		View nextView = mRichTextEditorRootLayout.getChildAt(disappearingImageIndex);
		boolean isPreRichTextNodeEditText = (null != preView && preView instanceof EditText);
		boolean isNextRichTextNodeEditText = (null != nextView && nextView instanceof EditText);
		// 修复相邻两个editText的合并
		if (isPreRichTextNodeEditText && isNextRichTextNodeEditText) {
			EditText preRichTextNodeEditText = (EditText) preView;
			EditText nextRichTextNodeEditText = (EditText) nextView;
			String preText = preRichTextNodeEditText.getText().toString();
			String nextText = nextRichTextNodeEditText.getText().toString();
			String mergeText = preText;
			// 后一段非空时，两段之间以"\n"连接
			if (nextText.length() > 0) {
				// Example: "ab" and "cd" become "ab\ncd", while an empty next part leaves "ab".
				// Either way the cursor goes to 2, the join point.
				mergeText += "\n" + nextText;
			}

			// Detaching the transition removes the second box instantly, with no animation whose
			// end would call this method again.
			mRichTextEditorRootLayout.setLayoutTransition(null);
			mRichTextEditorRootLayout.removeView(nextView);
			preRichTextNodeEditText.setText(mergeText);
			preRichTextNodeEditText.requestFocus();
			preRichTextNodeEditText.setSelection(preText.length(), preText.length());
			mRichTextEditorRootLayout.setLayoutTransition(mTransitioner); // 恢复transition动画
		}
	}

	/**
	 * dp和pixel转换
	 * 
	 * @param dipValue
	 *            dp值
	 * @return 像素值
	 */
	public int dip2px(float dipValue) {
		float m = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds a positive result to the nearest pixel instead of
		// truncating.
		return (int) (dipValue * m + 0.5f);
	}

	/**
	 * 获取编辑对象
	 * 
	 * @return
	 */
	public ArrayList<RichNode> getRichTextNodes() {
		ArrayList<RichNode> datas = new ArrayList<RichNode>();
		int count = mRichTextEditorRootLayout.getChildCount();
		for (int index = 0; index < count; index++) {
			View itemView = mRichTextEditorRootLayout.getChildAt(index);
			Logger.debug(TAG, "getRichTextNodes: " + ((itemView != null) ? itemView.getClass().getSimpleName() : ""));
			RichNode itemData = null;
			// The text box's getData copies the current on-screen text into its node, so the
			// returned text is up to date.
			if (itemView instanceof RichTextNodeItemEditTextView) {
				RichTextNodeItemEditTextView richTextNodeItemEditTextView = (RichTextNodeItemEditTextView) itemView;
				itemData = richTextNodeItemEditTextView.getData();
			} else if (itemView instanceof RichTextNodeItemView) {
				RichTextNodeItemView richTextNodeItemView = (RichTextNodeItemView) itemView;
				itemData = richTextNodeItemView.getData();
			}
			// Nodes whose enable() is false are left out. The Integer cast holds because every
			// child is created with an Integer tag.
			if (itemData != null && itemData.enable()) {
				itemData.viewTag = (Integer) itemView.getTag();
				datas.add(itemData);
			}
		}
		return datas;
	}

	/**
	 * 获取图片对象总个数
	 * 
	 * @return
	 */
	public int getRichTextImageNodesCount() {
		int count = 0;
		// Only enabled nodes are counted, because getRichTextNodes has already filtered out the
		// rest.
		ArrayList<RichNode> datas = getRichTextNodes();
		if (null == datas || datas.isEmpty()) {
			return count;
		}
		for (RichNode baseNode : datas) {
			if (null != baseNode && baseNode instanceof RichNodeImg) {
				count++;
			}
		}
		return count;
	}
}
