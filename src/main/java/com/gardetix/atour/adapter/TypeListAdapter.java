/*
 * Lists type entries with name, description and an icon loaded from a URL built by ResUrl, passing
 * icon_type_def as the fallback image. Items come from the application's type manager through
 * initItems, for the kind given as its argument.
 */
package com.gardetix.atour.adapter;

import android.content.Context;

import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.base.SCommAdapter;
import com.gardetix.atour.base.ViewHolder;
import com.gardetix.atour.bean.TType;
import com.gardetix.atour.path.ResUrl;

public class TypeListAdapter extends SCommAdapter<TType> {

    public TypeListAdapter(Context context) {
        super(context, R.layout.item_type_list);
    }

    public void initItems(int type) {
        addAll(TourApplication.getInstance().getTypeMgr().getTypes(type));
    }

    /**
     * Lets a caller supply another row layout; it must still contain tv_title, tv_desc and
     * iv_image for bindData.
     */
    public TypeListAdapter(Context context, int layout) {
        super(context, layout);
    }


    @Override
    public void bindData(ViewHolder helper, TType item) {
        try {
            helper.setText(R.id.tv_title, item.getName());
            helper.setText(R.id.tv_desc, item.getDesc());
            helper.setImageUrl(R.id.iv_image,
                    ResUrl.getTypeIcon(item.getIcon()),R.drawable.icon_type_def);
        } catch (Exception e) {
            // A failure while binding is printed and the row keeps whatever views were already
            // set.
            e.printStackTrace();
        }
    }
}
