/*
 * Keeps picked image paths for upload, with an empty string held last as an "add picture" cell.
 * addLast inserts new paths before that placeholder, clear restores it, and getRealList and
 * getRealCount report the paths without it. getCount caps rows at mMaxCount, so with nine paths
 * the placeholder falls outside the visible rows. Content URIs become file paths through
 * MediaStore, and each path shows as a thumbnail with a delete button.
 */
package com.gardetix.atour.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.gardetix.atour.R;
import com.gardetix.atour.base.CommonAdapter;
import com.gardetix.atour.base.SCommAdapter;
import com.gardetix.atour.base.ViewHolder;
import com.gardetix.atour.util.ThumbBitmap;

import java.util.ArrayList;
import java.util.List;

public class UploadImgsAdapter extends SCommAdapter<String> {
    /**
     * Upper bound on rows from getCount, which also bounds the indexes getLast and getRealCount
     * inspect.
     */
    private int mMaxCount = 9;
    public UploadImgsAdapter(Context context) {
        super(context, R.layout.item_upload_image);
        // Starts with the placeholder so the add cell shows before any image is chosen.
        add("");
    }

    /**
     * Routes clicks on each row's iv_del to the given listener.
     */
    public void setDelListener(CommonAdapter.onInternalClickListener onInternalClickListener)
    {
        setOnInViewClickListener(R.id.iv_del, onInternalClickListener);

    }

    private String getLast()
    {
        // Reads the last item within getCount, not necessarily the last one stored, since getCount
        // is capped.
        return getCount() > 0 ? getList().get(getCount()-1) : null;
    }

    public void addLast(String value)
    {
        String v = getLast();
        // When the last visible item is the placeholder, the path takes its index and the
        // placeholder moves down, e.g. [""] plus "a" becomes ["a", ""].
        if (v != null && v.length() == 0)
            getList().add(getCount()-1, value);
        else
        {
            getList().add(value);
        }

        // Editing the list directly does not notify the view, so this refresh is needed.
        notifyDataSetChanged();
    }

    public List<String> getRealList()
    {
        List<String> ls = new ArrayList<String>();
        if (getList() == null || getCount() == 0)
            return ls;

        ls.addAll(getList());
        // Only the final element is checked; an empty string elsewhere stays in the result.
        String value = ls.get(ls.size() - 1);
        if (TextUtils.isEmpty(value))
        {
            ls.remove(ls.size() - 1);
        }

        return ls;
    }

    @Override
    public void clear()
    {
        mDatas.clear();

        // Re-adding the placeholder keeps the add cell after clearing.
        add("");
    }

    public void addLast(Uri uri)
    {
        addLast(getFilePath(uri));
    }

    @Override
    public int getCount() {
        return super.getCount() > mMaxCount ? mMaxCount : super.getCount();
    }

    public int getRealCount()
    {
        int count = 0;
        if (getCount() > 0)
        {
            String uri = getList().get(getCount() - 1);
            // E.g. ["a", "b", ""] gives 2; with nine paths the placeholder lies beyond getCount
            // and the result is 9.
            count = TextUtils.isEmpty(uri) ? getCount()-1 : getCount();
        }

        return count;
    }

    /**
     * Reads the MediaStore DATA column for the URI and returns null when the query has no rows. If
     * anything throws, including a null cursor, the URI's own path is used.
     */
    protected String getFilePath(Uri uri) {
        String img_path= null;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = mContext.getContentResolver().query(uri, proj,
                    null, null, null);
            if (cursor.moveToFirst()) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                img_path = cursor.getString(column_index);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) cursor.close();
            img_path = uri.getPath();
        }
        return img_path;
    }

    protected Bitmap getImageThumbnail(String uri)
    {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(uri))
        {
            // Thumbnails are requested at 200 by 200.
            bitmap = ThumbBitmap.getImageThumbnail(uri,200,200);
        }
        return bitmap;
    }

    @Override
    public void bindData(ViewHolder helper, String item) {

        try{

            // The placeholder shows the add icon and hides the delete button; real paths show
            // their thumbnail and the button.
            if (TextUtils.isEmpty(item))
            {
                helper.setImageResource(R.id.iv_img, R.drawable.icon_add_pic);
                helper.setVisible(R.id.iv_del, false);
            }
            else {
                helper.setImageBitmap(R.id.iv_img, getImageThumbnail(item));
                helper.setVisible(R.id.iv_del,true);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
