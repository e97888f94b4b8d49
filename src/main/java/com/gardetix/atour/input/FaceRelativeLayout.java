/*
 * Builds the input bar from one layout and wires every button to onClick, which switches between
 * the face panel and the soft keyboard and forwards send and add taps to the callback. Faces
 * picked in the grid go into the edit box as image spans over their text codes, so the text sent
 * still holds the codes. Pictures live in an UploadImgsAdapter whose extra last tile asks the
 * callback for another picture, and every change to it goes through updatePics, which resizes the
 * strip. The callback must be set before any send or add tap, as it is called without a null
 * check.
 */
package com.gardetix.atour.input;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.gardetix.atour.R;
import com.gardetix.atour.adapter.UploadImgsAdapter;
import com.gardetix.atour.base.CommonAdapter;
import com.gardetix.atour.base.SCommAdapter;
import com.gardetix.atour.base.ViewHolder;
import com.gardetix.atour.util.FaceText;
import com.gardetix.atour.util.FaceTextUtils;

import java.util.List;

/**
 * The input bar (include_input_layout): an edit box, a face panel whose faces go into the box as
 * their codes, a send button and, when pictures are on, a "+" button and a strip of the pictures
 * added.
 */
public class FaceRelativeLayout extends RelativeLayout implements View.OnClickListener {

	/**
	 * onSend gets the box text and the real pictures; onJiaClick is raised both by the "+" button
	 * and by the strip's last tile.
	 */
	public interface IFaceCallback {
		void onSend(String msg, List<String> pics);

		void onViewClick(View v);

		void onJiaClick(View v);
	}

	private IFaceCallback mCallback;
	private EditText mEdit;
	private View mAdd, mPicsStrip;
	private GridView mFaces, mPicsGrid;
	private UploadImgsAdapter mPics;
	/**
	 * Pixels per dp, used only to size the strip; taken from the resources and replaced by
	 * setWindowDensity.
	 */
	private float mDensity;

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.include_input_layout, this);
		mDensity = getResources().getDisplayMetrics().density;
		mEdit = (EditText) findViewById(R.id.edit_user_comment);
		mFaces = (GridView) findViewById(R.id.gridview);
		mAdd = findViewById(R.id.btn_chat_add);
		mPicsStrip = findViewById(R.id.ly_upload_pics);
		mPicsGrid = (GridView) findViewById(R.id.gv_images);
		mAdd.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		findViewById(R.id.btn_chat_emo).setOnClickListener(this);
		findViewById(R.id.btn_chat_send).setOnClickListener(this);

		mFaces.setAdapter(new SCommAdapter<FaceText>(context, FaceTextUtils.faceTexts,
				R.layout.item_face_text) {
			@Override
			public void bindData(ViewHolder helper, FaceText item) {
				helper.setText(R.id.v_face_text, FaceTextUtils.toSpannableString(mContext, item.text));
			}
		});
		mFaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String code = ((FaceText) parent.getItemAtPosition(position)).text;
				// getSelectionStart is -1 when the box has no cursor, so the face then goes to the
				// front instead of failing.
				mEdit.getText().insert(Math.max(mEdit.getSelectionStart(), 0),
						FaceTextUtils.toSpannableString(getContext(), code));
			}
		});

		// The last tile of the strip adds a picture, the others can be deleted.
		mPics = new UploadImgsAdapter(context);
		mPics.setDelListener(new CommonAdapter.onInternalClickListener() {
			@Override
			public void OnClickListener(View parentV, View v, Integer position, Object values) {
				// updatePics then recounts the columns and the width, and hides the strip when the
				// last picture goes.
				mPics.remove(position);
				updatePics();
			}
		});
		mPicsGrid.setAdapter(mPics);
		mPicsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getRealCount leaves out the add tile, so only a tap past the real pictures asks
				// for a new one; taps on picture tiles do nothing here.
				if (position >= mPics.getRealCount())
					mCallback.onJiaClick(view);
			}
		});
	}

	/**
	 * Turns the picture part ("+" button and strip) on or off.
	 */
	public void initShow(boolean withPics) {
		// Only the "+" button changes here; the strip follows updatePics and appears once a
		// picture is added.
		mAdd.setVisibility(withPics ? View.VISIBLE : View.GONE);
	}

	public void setCallback(IFaceCallback callback) {
		mCallback = callback;
	}

	public void setWindowDensity(float density) {
		mDensity = density;
		updatePics();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_chat_emo:
			// The keyboard is hidden before the panel opens and brought back when it closes, so
			// the two take turns on screen.
			if (mFaces.getVisibility() == View.VISIBLE) {
				mFaces.setVisibility(View.GONE);
				showKeyboard();
			} else {
				hideKeyboard();
				mFaces.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.edit_user_comment:
			mFaces.setVisibility(View.GONE);
			break;
		case R.id.btn_chat_send:
			// The box and the pictures are not cleared here; clearData does that.
			mCallback.onSend(mEdit.getText().toString(), mPics.getRealList());
			break;
		case R.id.btn_chat_add:
			mCallback.onJiaClick(v);
			break;
		}
	}

	public void showFaceView() {
		setVisibility(View.VISIBLE);
		showKeyboard();
	}

	public void hideFaceView() {
		cancelInput();
		setVisibility(View.GONE);
	}

	/**
	 * Puts prefix in the box, the cursor after it, and opens the keyboard.
	 */
	public void beginInput(String prefix) {
		mEdit.setText(prefix);
		mEdit.setSelection(mEdit.length());
		showKeyboard();
	}

	/**
	 * Closes the keyboard and the face panel; the bar stays.
	 */
	public void cancelInput() {
		mFaces.setVisibility(View.GONE);
		hideKeyboard();
	}

	public void clearData() {
		mEdit.setText("");
		mPics.clear();
		updatePics();
	}

	public void addPic(Uri uri) {
		mPics.addLast(uri);
		updatePics();
	}

	/**
	 * One column of 110dp per tile, as wide as the tiles; the strip shows only with a picture.
	 */
	private void updatePics() {
		// Example: a count of 3 at density 2 gives three columns and a width of 110 * 3 * 2 = 660
		// px.
		mPicsGrid.setNumColumns(mPics.getCount());
		mPicsGrid.getLayoutParams().width = (int) (110 * mPics.getCount() * mDensity);
		mPicsGrid.requestLayout();
		mPicsStrip.setVisibility(mPics.getRealCount() > 0 ? View.VISIBLE : View.GONE);
	}

	private void showKeyboard() {
		// The box takes focus first so the keyboard opens for it.
		mEdit.requestFocus();
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(mEdit, 0);
	}

	private void hideKeyboard() {
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
	}
}
