/*
 * Loads cities from a bundled JSON asset into a list sorted by section letter, and shows them as
 * rows with a heading above the first row of each letter group. Entries from "citys" keep their
 * upper-cased letter, "hots" entries get "@", and a single current-city entry gets "#".
 * getShowLetter turns those two markers into heading text. Since '#' and '@' sort before 'A', the
 * current city comes first, then the hot cities, then the alphabetical groups.
 * getPositionForSection and getSectionForPosition map between a section character and the first
 * row that carries it.
 */
package com.gardetix.atour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.gardetix.atour.R;
import com.gardetix.atour.util.ResFile;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelCityAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private SectionIndexer mIndexer;
    /**
     * Rows in display order after initData's sort; every position the adapter uses indexes this
     * list.
     */
    private LinkedList<Content> linkedList;

    private void initData() {

        linkedList = new LinkedList<Content>();
        // The asset is read as a "citys" array of objects with name, city_num and letter, and a
        // "hots" array with name and city_num.
        String curJson = ResFile.getFromAssets(mContext, "citys.json");

        try {
            JSONObject jsonMains = new JSONObject(curJson);
            JSONArray jsonCitys = jsonMains.getJSONArray("citys");
            for (int i = 0; i < jsonCitys.length(); i++) {
                JSONObject jsonObj = jsonCitys.getJSONObject(i);

                String name = jsonObj.getString("name");
                String city_num = jsonObj.getString("city_num");
                String letter = jsonObj.getString("letter");

                // Upper-casing keeps a lower-case letter in the same group as its capital and
                // sorted among A to Z.
                linkedList.add(new Content(letter.toUpperCase(), name, city_num));
            }

            //热点城市

            jsonCitys = jsonMains.getJSONArray("hots");
            for (int i = 0; i < jsonCitys.length(); i++) {
                JSONObject jsonObj = jsonCitys.getJSONObject(i);

                String name = jsonObj.getString("name");
                String city_num = jsonObj.getString("city_num");
                linkedList.add(new Content("@", name, city_num));
            }

            //当前城市
            linkedList.add(new Content("#", "重庆", "100"));
        } catch (Exception e) {
            // On a parse error, rows added before the failure stay and are still sorted; the
            // current-city row is added only if both arrays parse.
            e.printStackTrace();
        }

        // Collections.sort is stable, so rows sharing a letter keep their order from the asset.
        Collections.sort(linkedList, new PinyinComparator());
    }

    public SelCityAdapter(Context context) {
        mContext = context;
        initData();
    }

    @Override
    public int getCount() {
        return linkedList.size();
    }

    @Override
    public Object getItem(int position) {
        return linkedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_city,
                    null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Content mContent = linkedList.get(position);
        // The first row always shows a heading; later rows show one only when their letter differs
        // from the row above, which relies on the sort keeping each letter contiguous.
        if (position == 0) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(getShowLetter(mContent.getLetter()));
        } else {
            String lastCatalog = linkedList.get(position - 1).getLetter();
            if (mContent.getLetter().equals(lastCatalog)) {
                viewHolder.tvLetter.setVisibility(View.GONE);
            } else {
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(getShowLetter(mContent.getLetter()));
            }
        }

        viewHolder.tvTitle.setText(linkedList.get(position).getName());

        return view;

    }

    /**
     * Maps the two marker letters to their heading text; any other letter is shown as is.
     */
    private String getShowLetter(String letter) {
        String str = letter;

        if (letter.equals("#")) {
            str = "当前城市";
        } else if (letter.equals("@")) {
            str = "热门城市";
        }
        return str;
    }


    @Override
    public int getPositionForSection(int section) {
        // Stays -1 when no row's letter starts with the section character.
        int index = -1;

        // '!' yields 0 unless some letter starts with '!'. Otherwise the first match wins, e.g.
        // section 'B' over rows #, @, @, A, B gives 4.
        if (section == '!') index = 0;
        for (int i = 0; i < getCount(); i++) {
            String sortStr = linkedList.get(i).getLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first char as an int, e.g. 'A' gives 65, the same value
        // getPositionForSection compares against.
        return linkedList.get(position).getLetter().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    static final class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }

    /**
     * One city row: its group letter, display name and city id string.
     */
    public class Content {
        public Content(String letter, String name, String cityId) {
            this.mName = name;
            this.mLetter = letter;
            mCityId = cityId;
        }


        public String getLetter() {
            return mLetter;
        }

        public void setLetter(String letter) {
            this.mLetter = letter;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public String getCityId() {
            return mCityId;
        }

        public void setCityId(String cityId) {
            this.mCityId = cityId;
        }

        String mLetter;
        String mName;
        String mCityId;
    }

    /**
     * Orders by plain String comparison of the letter, i.e. by UTF-16 code units.
     */
    private class PinyinComparator implements Comparator<Content> {
        public int compare(Content o1, Content o2) {

            return o1.getLetter().compareTo(o2.getLetter());
        }
    }
}
