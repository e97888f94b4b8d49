package com.gardetix.atour.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.gardetix.atour.R;

/**
 * Letter index beside a list whose adapter is a SectionIndexer: touching a letter moves the list
 * to its first row and shows the letter in the overlay text. '!' (drawn as an arrow) is the top.
 */
public class SideBar extends View {
	private static final char[] LETTERS = "!ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private ListView mListView;
	private TextView mDialogText;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xFF808080);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	public void setTextView(TextView dialogText) {
		mDialogText = dialogText;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int i = Math.max(0, Math.min(LETTERS.length - 1, (int) (event.getY() * LETTERS.length / getHeight())));
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setBackgroundDrawable(null);
			mDialogText.setVisibility(View.INVISIBLE);
			return true;
		}
		setBackgroundResource(R.drawable.bg_scrollbar_bg);
		mDialogText.setVisibility(View.VISIBLE);
		mDialogText.setText(label(i));
		int pos = ((SectionIndexer) mListView.getAdapter()).getPositionForSection(LETTERS[i]);
		if (pos != -1)
			mListView.setSelection(pos);
		return true;
	}

	private String label(int i) {
		return i == 0 ? "↑" : String.valueOf(LETTERS[i]);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++)
			canvas.drawText(label(i), getWidth() / 2f, h * (i + 1) - h / 4, mPaint);
	}
}
