/*
 * Shows each reply with the replying user's name, sex icon, level and avatar from getNuref, plus
 * the reply text, the getOc text and a forum-style time. Any exception during binding is
 * swallowed, leaving the rest of the row as it was.
 */
package com.gardetix.atour.adapter;

import android.content.Context;

import com.gardetix.atour.R;
import com.gardetix.atour.base.SCommAdapter;
import com.gardetix.atour.base.ViewHolder;
import com.gardetix.atour.bean.TUserReply;
import com.gardetix.atour.util.ConstV;
import com.gardetix.atour.util.Format;

public class UserReplyListAdapter extends SCommAdapter<TUserReply>{

    public UserReplyListAdapter(Context context) {
        super(context, R.layout.item_user_reply_list);
    }

    @Override
    public void bindData(ViewHolder helper, TUserReply item) {
        try{
            helper.setText(R.id.tv_name, item.getNuref().getName());
            // Only ConstV.SEX_NV picks icon_nv; every other value shows icon_nan.
            if(item.getNuref().getSex() == ConstV.SEX_NV)
                helper.setImageResource(R.id.iv_sex, R.drawable.icon_nv);
            else
                helper.setImageResource(R.id.iv_sex, R.drawable.icon_nan);

            helper.setText(R.id.tv_level, String.valueOf(item.getNuref().getLevel()));
            // icon_default_head_circle is passed as the fallback for the avatar image.
            helper.setImageUrl(R.id.iv_head, item.getNuref().getHead(), R.drawable.icon_default_head_circle);

            // A null reply text becomes empty so the image marker can still be appended, e.g. "ok"
            // with two images shows "ok【有图】".
            String content = item.getNc() == null ? "" : item.getNc();
            if(item.getImgs() != null && item.getImgs().size() > 0)
                content += "【有图】";
            helper.setText(R.id.tv_content, content);
            helper.setText(R.id.tv_src_content, item.getOc());
            helper.setText(R.id.tv_time, Format.toBbsTime(item.getCt()));

        }catch (Exception ex){

        }
    }
}
