/*
 * Binds comments on a trip post: commenter name, head image, level and sex icon, content passed
 * through FaceTextUtils, and a time formatted by Format.toCommentTime.
 */
package com.gardetix.atour.adapter;

import android.content.Context;

import com.gardetix.atour.R;
import com.gardetix.atour.base.SCommAdapter;
import com.gardetix.atour.base.ViewHolder;
import com.gardetix.atour.bean.TMComm;
import com.gardetix.atour.util.ConstV;
import com.gardetix.atour.util.FaceTextUtils;
import com.gardetix.atour.util.Format;

public class MateCommentAdapter extends SCommAdapter<TMComm> {

	public MateCommentAdapter(Context context) {
		super(context, R.layout.item_comment);
	}

	@Override
	public void bindData(ViewHolder helper, TMComm item) {
		helper.setText(R.id.tv_name, item.getUser_ref().getName());
		helper.setImageUrl(R.id.iv_head, item.getUser_ref().getHead(), R.drawable.icon_default_head_circle);
		helper.setText(R.id.tv_level, String.valueOf(item.getUser_ref().getLevel()));
		// This tests for SEX_NAN rather than SEX_NV, so any sex value other than SEX_NAN gets the
		// female icon.
		if(item.getUser_ref().getSex() == ConstV.SEX_NAN){
			helper.setImageResource(R.id.iv_sex, R.drawable.icon_nan);
		}else{
			helper.setImageResource(R.id.iv_sex, R.drawable.icon_nv);
		}	
		// The content is set as the SpannableString FaceTextUtils returns, as in the forum comment
		// adapter, rather than as the raw string.
		helper.setText(R.id.tv_content, FaceTextUtils.toSpannableString(mContext, item.getContent()));
		helper.setText(R.id.tv_time, Format.toCommentTime(item.getTime()));
	}
}
