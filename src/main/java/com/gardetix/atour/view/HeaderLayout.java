/*
 * Inflates common_header into itself and keeps the left and right containers, the title and the
 * second right button. init fills the containers with button layouts for a style; the title
 * setters then set the title and bind a drawable and a listener in the matching container through
 * setButton. The second right button lives in the header itself and only needs showing.
 */
package com.gardetix.atour.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetix.atour.R;

/**
 * The title bar (id common_actionbar): a centred title, an optional left image button and an
 * optional right image/text button, plus a second right image button.
 */
public class HeaderLayout extends LinearLayout {
	private LayoutInflater mInflater;
	private LinearLayout mLayoutLeftContainer;
	private LinearLayout mLayoutRightContainer;
	private TextView mHtvSubTitle;
	private View mLayoutRight2;
	private ImageButton mIbRight2;

	public enum HeaderStyle {
		DEFAULT_TITLE, TITLE_DOUBLE_IMAGEBUTTON, TITLE_RIGHT_IMAGEBUTTON
	}

	/**
	 * Three separate one-method listeners, one per button, each called with no arguments.
	 */
	public interface onLeftImageButtonClickListener {
		void onClick();
	}

	public interface onRightImageButtonClickListener {
		void onClick();
	}

	public interface onRightImageButtonClickListener2 {
		void onClick();
	}

	public HeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.common_header, this, true);
		mLayoutLeftContainer = (LinearLayout) findViewById(R.id.header_layout_leftview_container);
		mLayoutRightContainer = (LinearLayout) findViewById(R.id.header_layout_rightview_container);
		mHtvSubTitle = (TextView) findViewById(R.id.header_htv_subtitle);
		mLayoutRight2 = findViewById(R.id.header_ib_right_layout2);
		mIbRight2 = (ImageButton) findViewById(R.id.header_ib_right_imagebutton2);
	}

	/**
	 * Sets up the buttons of the style: none, left and right, or right only.
	 */
	public void init(HeaderStyle style) {
		// Emptied first so init can be called again without stacking buttons.
		mLayoutLeftContainer.removeAllViews();
		mLayoutRightContainer.removeAllViews();
		if (style == HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON)
			mInflater.inflate(R.layout.common_header_button, mLayoutLeftContainer, true);
		if (style != HeaderStyle.DEFAULT_TITLE)
			mInflater.inflate(R.layout.common_header_rightbutton, mLayoutRightContainer, true);
	}

	public void setDefaultTitle(CharSequence title) {
		mHtvSubTitle.setText(title);
	}

	/**
	 * Needs init with TITLE_DOUBLE_IMAGEBUTTON first; otherwise the left container has no button
	 * layout for setButton to find.
	 */
	public void setTitleAndLeftImageButton(String title, int drawableId,
			final onLeftImageButtonClickListener listener) {
		setDefaultTitle(title);
		setButton(mLayoutLeftContainer, drawableId, new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick();
			}
		});
	}

	/**
	 * Needs init with either button style first, which puts the right button layout in its
	 * container.
	 */
	public void setTitleAndRightImageButton(String title, int drawableId,
			final onRightImageButtonClickListener listener) {
		setDefaultTitle(title);
		setButton(mLayoutRightContainer, drawableId, new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick();
			}
		});
	}

	/**
	 * A right button with text; drawableId -1 shows the text alone.
	 */
	public void setTitleAndRightButton(String title, int drawableId, String text,
			onRightImageButtonClickListener listener) {
		setTitleAndRightImageButton(title, drawableId, listener);
		// tv_right is looked up in the right button layout that init inflated, and it is shown
		// beside the image or in its place.
		TextView tv = (TextView) mLayoutRightContainer.findViewById(R.id.tv_right);
		tv.setText(text);
		tv.setVisibility(VISIBLE);
	}

	public void setRightImageButton2(int drawableId, final onRightImageButtonClickListener2 listener) {
		// Needs no init: this button is part of common_header and is only shown here.
		mLayoutRight2.setVisibility(VISIBLE);
		mIbRight2.setImageResource(drawableId);
		mIbRight2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick();
			}
		});
	}

	private void setButton(ViewGroup container, int drawableId, OnClickListener l) {
		View layout = container.findViewById(R.id.header_layout_imagebuttonlayout);
		ImageButton ib = (ImageButton) container.findViewById(R.id.header_ib_imagebutton);
		layout.setVisibility(VISIBLE);
		// The whole button layout and the image take the same listener, so a tap anywhere on it
		// counts.
		layout.setOnClickListener(l);
		ib.setOnClickListener(l);
		// -1 hides the image and leaves the layout, which can still hold text.
		if (drawableId == -1)
			ib.setVisibility(GONE);
		else
			ib.setImageResource(drawableId);
	}
}
