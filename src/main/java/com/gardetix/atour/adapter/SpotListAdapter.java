/*
 * Fills each spot row with its name, summary and a main image URL built by ResUrl. A mate-count
 * badge is shown only when the count is positive.
 */
package com.gardetix.atour.adapter;

import android.content.Context;

import com.gardetix.atour.R;
import com.gardetix.atour.base.SCommAdapter;
import com.gardetix.atour.base.ViewHolder;
import com.gardetix.atour.bean.TSpot;
import com.gardetix.atour.path.ResUrl;

public class SpotListAdapter extends SCommAdapter<TSpot> {


    public SpotListAdapter(Context context) {
        super(context, R.layout.item_spot_list);
    }

    @Override
    public void bindData(ViewHolder helper, TSpot item) {
        try {
            helper.setText(R.id.tv_title, item.getName());
            helper.setText(R.id.tv_summary, item.getSummary());
            helper.setImageUrl(R.id.iv_image, ResUrl.getSpotListImageUrl(item.getMain_img()));

            // A count of 3 reads "3人约"; zero or less hides rl_mate so the row does not show a
            // badge.
            if(item.getMate_count() > 0){
                helper.setVisible(R.id.rl_mate, true);
                helper.setText(R.id.tv_matenum, String.format("%d人约", item.getMate_count()));
            }else{
                helper.setVisible(R.id.rl_mate, false);
            }
        } catch (Exception e) {
            // An exception stops binding at the failing step; views set before it keep their
            // values.
            e.printStackTrace();
        }
    }
}
