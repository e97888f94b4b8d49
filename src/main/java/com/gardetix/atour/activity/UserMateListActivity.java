/*
 * Adds a swipe menu to the mate list, with one button that acts on the mate in the swiped row.
 * onCreate picks the menu and its click handler once, from the inherited mLoadType. A click sends
 * a request through the inherited postRequest. On success the row is removed from mAdapter, or,
 * for stopMate, kept and marked CANCEL. Which request is sent depends on the mate's state at click
 * time, not on the button label.
 */
package com.gardetix.atour.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.bean.TBase;
import com.gardetix.atour.bean.TMUser;
import com.gardetix.atour.bean.TMate;
import com.gardetix.atour.path.DataUrl;
import com.gardetix.atour.util.ConstV;
import com.gardetix.atour.util.PixelUtil;
import com.gardetix.atour.volley.VolleyListener;
import com.gardetix.atour.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 约伴列表
 */
public class UserMateListActivity extends MateListActivity {
	private static final String TAG = "UserMateListActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because it reads the inherited mLoadType and configures the
		// inherited mListView. If mLoadType is neither IMLType.TUAdd nor IMLType.TUJoin, no menu
		// creator or click listener is set.
		initSwipeMenu();
	}

	protected void initSwipeMenu(){
		if( mLoadType == IMLType.TUAdd ){
			initAddSwipeMenu();
		}else if ( mLoadType == IMLType.TUJoin){
			initJoinSwipeMenu();
		}
	}
	
	protected void initAddSwipeMenu(){
		SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Rows of view type 1 get a "终止" button and type 2 a "删除" button. Any other view
                // type gets an empty menu.
                switch (menu.getViewType()) {
                case 1:
                createMenu( menu, "终止");
                    break;
                case 2:
                	createMenu( menu, "删除");
                    break;
                }
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            	// Each menu has at most one item, so index 0 is the only case. The action follows
            	// the mate's current state rather than the label: a NORMAL mate is stopped, and
            	// any other state is deleted.
            	TMate mate = mAdapter.getItem(position);
                switch (index) {
                case 0:
                	if( mate.getState() == ConstV.MateState.NORMAL ){
                		stopMate(mate.get_id(),position);
                	}else{
                		delMate( mate.get_id(),position );
                	}
                	break;
                }
            }
        });
	}
	
	protected void initJoinSwipeMenu(){
		SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                case 1:
                createMenu( menu, "退出");
                    break;
                case 2:
                	createMenu( menu, "删除");
                    break;
                }
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            	TMate mate = mAdapter.getItem(position);
                switch (index) {
                case 0:
                	// As in the add menu, the state decides: a NORMAL mate is left through
                	// exitMate, and anything else goes to delMate.
                	if( mate.getState() == ConstV.MateState.NORMAL ){
                		exitMate(mate.get_id(),position);
                	}else{
                		delMate( mate.get_id(),position );
                	}
                	break;
                }
            }
        });
	}
	
	/**
	 * Builds the single menu item shared by both menus. Its width is 90 dp converted to pixels by
	 * PixelUtil.dp2px, and its title size is 18.
	 */
	private void createMenu( SwipeMenu menu, String name){
		SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
    	openItem.setBackground(new ColorDrawable(Color.rgb(0xE3, 0x17,
    			0x0D)));
    	openItem.setWidth(PixelUtil.dp2px(90));
    	openItem.setTitle(name);
    	openItem.setTitleSize(18);
    	openItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(openItem);
	}
	/**
	 * Posts to the join URL with the mate id, wantgo set to "0" and the logged-in user's sex from
	 * TourApplication's user manager. On success the row at position is removed; the error
	 * listener does nothing.
	 */
	protected void exitMate(String id, final int position){
		 showLoading(LoadingDialog.T_DOING);
		 String url = DataUrl.joinMateUrl();
		 Map<String,String> params = new HashMap<String,String>();
			params.put("id", id);
			params.put("wantgo", "0");
			params.put("sex", String.valueOf(TourApplication.getInstance().getUserMgr().getData().getSex()) );
			postRequest(url,TMUser.class,true, new VolleyListener.OneListener<TMUser>() {

				@Override
				public void onResponse(TMUser response) {
					mAdapter.remove(position);
				}
			}, new VolleyListener.ErrListener() {
				
				@Override
				public void onErr(VolleyError error) {			
				}
			}, params);
	}
	
	/**
	 * Keeps the row and flips its state to CANCEL, and notifyDataSetChanged redraws it. A later
	 * click on the same row's menu item then sees a non-NORMAL state and goes to delMate.
	 */
	protected void stopMate(String id, final int position){
		 showLoading(LoadingDialog.T_DOING);
		 String url = DataUrl.stopMateUrl();
		 Map<String,String> params = new HashMap<String,String>();
			params.put("id", id);
			postRequest(url,TBase.class,true, new VolleyListener.OneListener<TBase>() {

				@Override
				public void onResponse(TBase response) {
					mAdapter.getItem(position).setState( ConstV.MateState.CANCEL );
					mAdapter.notifyDataSetChanged();
					hideLoading();
				}
			}, new VolleyListener.ErrListener() {
				
				@Override
				public void onErr(VolleyError error) {	
					hideLoading();
					
				}
			}, params);
	}
	
	/**
	 * Sends the id under "mate_id", not "id" as the other two requests do. The loading dialog is
	 * hidden on both success and error. On success the row at the position captured at click time
	 * is removed.
	 */
	private void delMate( String id, final int position ){
		showLoading(LoadingDialog.T_DOING);
		String url = DataUrl.delMateUrl();
		 Map<String,String> params = new HashMap<String,String>();
			params.put("mate_id", id);
			postRequest(url,TBase.class,true, new VolleyListener.OneListener<TBase>() {

				@Override
				public void onResponse(TBase response) {
					hideLoading();
					mAdapter.remove(position);
				}
			}, new VolleyListener.ErrListener() {
				
				@Override
				public void onErr(VolleyError error) {	
					hideLoading();
					
				}
			}, params);
		
	}
}
