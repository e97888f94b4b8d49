/*
 * Binds one forum comment per row: author head, name, sex icon, level and time, then optional
 * text, an image grid and a preview of up to two replies. Each image grid gets its own
 * BbsImgsAdapter and reports taps back to this adapter, which opens PhotoActivity on the tapped
 * picture. The reply preview is drawn from the comment's reply list, while the label for further
 * replies is driven by the separate reply count.
 */
package com.gardetix.atour.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galvanix.photo.PhotoActivity;
import com.gardetix.atour.R;
import com.gardetix.atour.base.SCommAdapter;
import com.gardetix.atour.base.ViewHolder;
import com.gardetix.atour.bean.TBbsComm;
import com.gardetix.atour.bean.TBbsReplyF;
import com.gardetix.atour.util.ConstV;
import com.gardetix.atour.util.FaceTextUtils;
import com.gardetix.atour.util.Format;
import com.gardetix.atour.view.BbsReplyItemLayout;

public class BbsCommentAdapter extends SCommAdapter<TBbsComm> implements AdapterView.OnItemClickListener  {
	  
	public BbsCommentAdapter(Context context) {
		super(context, R.layout.item_bbs_comment);
	}

	@Override
	public void bindData(ViewHolder helper, TBbsComm item) {
		helper.setImageUrl(R.id.iv_head, item.getUref().getHead(), R.drawable.icon_default_head_circle);
		helper.setText(R.id.tv_name, item.getUref().getName());
		// Any sex value other than SEX_NV gets the male icon.
		if(item.getUref().getSex()==ConstV.SEX_NV){
			helper.setImageResource(R.id.iv_sex, R.drawable.icon_nv);
		}else{
			helper.setImageResource(R.id.iv_sex, R.drawable.icon_nan);
		}
		helper.setText(R.id.tv_time, Format.toBbsTime(item.getCt()));
		helper.setText(R.id.tv_level, String.valueOf(item.getUref().getLevel()));
		if(TextUtils.isEmpty(item.getDesc())){
			helper.setVisible(R.id.tv_content, false);
		}else{
			helper.setVisible(R.id.tv_content, true);
			SpannableString sp = FaceTextUtils.toSpannableString(mContext, item.getDesc());
			helper.setText(R.id.tv_content, sp);
		}
		// Null and empty image lists both hide the grid; the visible branch builds a new grid
		// adapter for the current item each time the row is bound.
		if(item.getImgs() == null || item.getImgs().size() == 0){ 
			helper.setVisible(R.id.gv_imgs, false);
		}else{
			helper.setVisible(R.id.gv_imgs, true);
			GridView gv = helper.getView(R.id.gv_imgs);
			gv.setAdapter(new BbsImgsAdapter(mContext, item.getImgs(), R.layout.item_bbs_comment_image));
			gv.setOnItemClickListener(this);
		}
		
		// Only the first two entries of the reply list are shown, each wrapped in a new
		// TBbsReplyF, and both reply layouts also receive the whole comment through setClickData.
		if(item.getRp()==null || item.getRp().size()==0){
			helper.setVisible(R.id.rl_reply_container, false);
		}else{
			helper.setVisible(R.id.rl_reply_container, true); 
			 
			BbsReplyItemLayout bl = helper.getView(R.id.inc_reply_1);
			TBbsReplyF tBbsReplyF = new TBbsReplyF();
			tBbsReplyF.setUref(item.getRp().get(0).getU());
			tBbsReplyF.setData(item.getRp().get(0).getR()); 
			bl.initView(tBbsReplyF);
			bl.setClickData(item);
			
			BbsReplyItemLayout bl1 = helper.getView(R.id.inc_reply_2);
			// With a single reply the second slot is set to GONE, so a row view bound earlier to a
			// two-reply comment doesn't keep its second reply.
			if(item.getRp().size()>1){
				bl1.setVisibility(View.VISIBLE);
				TBbsReplyF tBbsReplyF1 = new TBbsReplyF();
				tBbsReplyF1.setUref(item.getRp().get(1).getU());
				tBbsReplyF1.setData(item.getRp().get(1).getR()); 
				bl1.initView(tBbsReplyF1);
				bl1.setClickData(item);
			}else{
				bl1.setVisibility(View.GONE);
			}
			
			setMoreRelpy(helper, item.getRc()); 
		}  
	}
	
	/**
	 * Counts replies beyond the two previewed: with nums 5 the label shows 3; nums of 2 or less
	 * hides the label.
	 */
	private void setMoreRelpy(ViewHolder helper,int nums){
		if(nums>2){
			helper.setVisible(R.id.tv_more_reply, true);
			helper.setText(R.id.tv_more_reply, String.format("查看更多%d条回复", nums-2));
		}else{
			helper.setVisible(R.id.tv_more_reply, false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The cast relies on the grid adapter set in bindData; any exception, including a
			// failed cast, is swallowed and nothing opens.
			BbsImgsAdapter adapter = (BbsImgsAdapter)parent.getAdapter();
			PhotoActivity.show(mContext, adapter.getList(), position); 
		} catch (Exception e) {
		}
	}
}
