/*
 * Lets the user pick a place on an AMap map and hands it back to the calling activity as a result
 * Intent. A marker follows the map center while the camera moves. When the camera settles for the
 * first time, or at least 100 m from the last looked-up point, the center is reverse-geocoded, the
 * list is reset to a synthetic center entry, and a 1000 m nearby POI search appends surrounding
 * places and markers. A typed search runs an unbounded keyword POI search and only recenters on
 * the first hit; the shared PoiSearch's bound tells onPoiSearched which search answered. Tapping a
 * list row, or a marker info window with a matching row, calls gotoBack, which sets the result and
 * finishes.
 */
package com.gardetix.atour.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.adapter.PoiListAdapter;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.util.SysUtil;
import com.gardetix.atour.util.TLog;
import com.gardetix.atour.view.HeaderLayout;
import com.gardetix.atour.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MateAddrActivity extends BaseActivity implements
		LocationSource, AMapLocationListener,
		AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapTouchListener, AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener, AMap.OnMapLoadedListener, AMap.OnInfoWindowClickListener  {

	
	private MapView mMapView;
	private AMap mAMap;
	private View mLlSearchContainer;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Cleared after the first camera move to a fix or saved position, so later fixes don't pull
	 * the camera away from where the user panned.
	 */
	private boolean mbFirstLoaction = true;
	/**
	 * City code that limits both POI searches; null until a location fix or the saved address
	 * supplies one.
	 */
	private String mCityCode;
	
	private GeocodeSearch mGeocodeSearch;
	private ListView mListView;
	private PoiListAdapter	mPoiListAdapter;
	private PoiSearch mPoiSearch;
	private PoiSearch.Query mPoiQuery;
	private ImageView mIvDelete;
	private EditText mEtSearch;
	/**
	 * Sentinel title shared by the center marker and the synthetic first list item; gotoBack
	 * compares against it.
	 */
	private final String		mCenterTitle = "当前中心点";
	/**
	 * Markers from the latest nearby search; null until the first one arrives.
	 */
	private List<Marker>			mMakList;
	/**
	 * Last reverse-geocoded point, the reference for the 100 m threshold in updateLocation.
	 */
	private LatLng				mCurrLatLng;
	private Marker				mPointMarker;	//页面中心点
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mate_addr);
		mLlSearchContainer = findViewById(R.id.ll_search);
		mMapView = (MapView) findViewById(R.id.map);
		mMapView.onCreate(savedInstanceState);// 此方法必须重写
		init();
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// This dialog is closed only by hideLoading in the geocode and POI search callbacks.
		showLoading(LoadingDialog.T_LOADING);
		initView();
		if (mAMap == null) {
			try {
				mAMap = mMapView.getMap();
				mGeocodeSearch = new GeocodeSearch(this);
				mGeocodeSearch.setOnGeocodeSearchListener(this);
				mPoiSearch = new PoiSearch(this, null);
				mPoiSearch.setOnPoiSearchListener(this);
				setUpMap();
			} catch (Exception e) {
				// Any failure while getting the map or search objects ends the activity, since
				// every later callback uses them.
				SysUtil.showShortToast(this, "加载地图失败，请重试!");;
				TLog.e(TAG, "Load Map : " + e.getMessage());
				finish();
			}
		}
	}

	/**
	 * The right header button toggles the search bar between visible and gone.
	 */
	protected void initTitle() {
		initTopBarForBoth(getResources().getString(R.string.title_mate_addr), R.drawable.icon_qun_search, new HeaderLayout.onRightImageButtonClickListener() {
			
			@Override
			public void onClick() {
				if(mLlSearchContainer.getVisibility()==View.VISIBLE){
					mLlSearchContainer.setVisibility(View.GONE);
				}
				else{
					mLlSearchContainer.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	private void initView() {
		mListView = (ListView)findViewById(R.id.lv_list);
		mPoiListAdapter = new PoiListAdapter(this);
		mListView.setAdapter(mPoiListAdapter);
		mListView.setOnItemClickListener(this);
		
		mIvDelete = (ImageView)findViewById(R.id.iv_delete);
		mEtSearch = (EditText)findViewById(R.id.et_search);
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
 
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // Searches on the keyboard's search action or an Enter key; returning false leaves
                // other actions to their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                	doSearch();
                   return true;
                }
                return false;
            }
        });
		setOnClickListener(R.id.btn_search, this);
		mIvDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEtSearch.setText("");
			}
		});
		mEtSearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void afterTextChanged(Editable s) {
              if (s.length() == 0) {
					mIvDelete.setVisibility(View.GONE);
				} else {
					mIvDelete.setVisibility(View.VISIBLE);
				
				}
            }
        });
		initTitle();
	}
	
	
	@Override
	public void onMapLoaded() {
		// Only the zoom is set here; centering is left to the location callbacks.
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(14));
	}
	
	/**
	 * Empty input gets a toast; otherwise old markers and rows are cleared while the keyword
	 * search is in flight.
	 */
	private void doSearch(){
		String text = mEtSearch.getText().toString();
		if(TextUtils.isEmpty(text)){
			ShowToast("请先输入文字");
		}
		else{
			showLoading(LoadingDialog.T_LOADING);
			serarchAddr(text);
			hideKeyboard();
			clearMap();
		}
	}
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		mAMap.setLocationSource(this);// 设置定位监听
		mAMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
		mAMap.setOnCameraChangeListener(this);
		mAMap.setOnMapTouchListener(this);
		mAMap.getUiSettings().setScrollGesturesEnabled(true);
		mAMap.setOnMapLoadedListener(this);
		mAMap.setOnInfoWindowClickListener(this);
		
		// Created without a position; moveCenterPoint and addPointToMap place it later.
		mPointMarker = mAMap.addMarker(new MarkerOptions()
		.icon(BitmapDescriptorFactory.fromBitmap(
				BitmapFactory.decodeResource(getResources(), R.drawable.icon_marker))));
	}

	private  void moveCenterPoint(LatLng point){
		mPointMarker.setPosition(point);
	}
	
	/**
	 * Records the point as mCurrLatLng, which later camera stops are measured from.
	 */
	private void addPointToMap(LatLonPoint pointLatLon, String address){
		LatLng pt = new LatLng(pointLatLon.getLatitude(), pointLatLon.getLongitude());
		mPointMarker.setPosition(fromPoint(pointLatLon));
		mPointMarker.setTitle(mCenterTitle);
		mPointMarker.setSnippet(address);
		mCurrLatLng = pt;
	}
	
	/**
	 * Clearing the bound is what makes onPoiSearched treat the answer as a typed search.
	 */
	private void serarchAddr(String text){
		mPoiQuery = new PoiSearch.Query(text, null, mCityCode);
		mPoiQuery.setPageSize(30);// 设置每页最多返回多少条poiitem
		mPoiSearch.setBound(null);
		mPoiSearch.setQuery(mPoiQuery);// 设置查询
		mPoiSearch.searchPOIAsyn();// 异步搜索
	}
	
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		// deactivate nulls the manager, so the next activate builds a new one.
		deactivate();
		hideKeyboard();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * Platform Location callbacks the listener type requires; they do nothing, and only the
	 * AMapLocation overload acts.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * An error code of 0 counts as a good fix: it goes to the map's location layer, centers the
	 * camera once and sets the city code. Otherwise the saved address is used, but only when its
	 * latitude is above 0.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		
		if (amapLocation != null) 
		{
			if (amapLocation != null
	     			&& amapLocation.getAMapException().getErrorCode() == 0 )
			{
				if (mListener != null)
					mListener.onLocationChanged(amapLocation);// 显示定位点
				LatLonPoint latLng = new LatLonPoint( 
						amapLocation.getLatitude(),
						amapLocation.getLongitude());

				if (mbFirstLoaction) 
				{
					mAMap.moveCamera(CameraUpdateFactory.changeLatLng( fromPoint(latLng) ));
					mbFirstLoaction = false;
				}
				mCityCode = amapLocation.getCityCode();
				
			}else{
				// 定位失败时使用已保存的位置
				if(TourApplication.getInstance().getAddrMgr().getLat()>0){
					LatLonPoint latLng = new LatLonPoint( 
							TourApplication.getInstance().getAddrMgr().getLat(),
							TourApplication.getInstance().getAddrMgr().getLng());

					if (mbFirstLoaction) 
					{
						mAMap.moveCamera(CameraUpdateFactory.changeLatLng( fromPoint(latLng) ));
						mbFirstLoaction = false;
					}
					mCityCode = TourApplication.getInstance().getAddrMgr().getCityCode();
				}
			}
		}
	}

		/**
		 * Doesn't clear mbFirstLoaction, so the first good fix still recenters the camera.
		 */
		private void initMapPos(){
			if(TourApplication.getInstance().getAddrMgr().getLat()>0){
				LatLonPoint latLng = new LatLonPoint( 
						TourApplication.getInstance().getAddrMgr().getLat(),
						TourApplication.getInstance().getAddrMgr().getLng());

					mAMap.moveCamera(CameraUpdateFactory.changeLatLng( fromPoint(latLng) ));
					mCityCode = TourApplication.getInstance().getAddrMgr().getCityCode();
				}
		}
	
	/**
	 * The map and search SDKs use different coordinate classes; these overloads convert between
	 * them.
	 */
	private LatLng fromPoint(LatLonPoint p){
		return new LatLng(p.getLatitude(), p.getLongitude());
	}
	
	private LatLonPoint fromPoint(LatLng p){
		return new LatLonPoint(p.latitude, p.longitude);
	}
	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
			// The map calls this because the activity is its location source; the listener is kept
			// so fixes can be drawn.
			mListener = listener;
			if (mAMapLocationManager == null) 
			{
				mAMapLocationManager = LocationManagerProxy.getInstance(this);
				//其中如果间隔时间为-1，则定位只定一次
				mAMapLocationManager.requestLocationData(
						"lbs", -1, 100, this);
			}
			initMapPos();
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) 
		{
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}


	@Override
	public void onCameraChange(CameraPosition cameraPostion) {
		
		moveCenterPoint(cameraPostion.target);
	}

	/**
	 * Only the settled position triggers a lookup, not each intermediate camera change.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPostion) {
		
		updateLocation(cameraPostion.target.latitude, cameraPostion.target.longitude);
	}
	
	/**最小更新距离， 且移动面积足够时候才发起查询更新地址
	 * 
	 * @param lat
	 * @param lon
	 */
	protected void updateLocation(double lat, double lon){
		LatLonPoint latLonPoint = new LatLonPoint(lat, lon);
		// The first call has mCurrLatLng null and always queries. Example: a stop 60 m from the
		// last geocoded point gives dis 60 and returns; at 150 m a reverse geocode is sent.
		if(mCurrLatLng!=null){
			float dis = AMapUtils.calculateLineDistance(
					mCurrLatLng, 
					fromPoint(latLonPoint)); //m
			if(dis<100){
				return;
			}
		}
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		mGeocodeSearch.getFromLocationAsyn(query);
	}
	
	/**
	 * Empty keyword with seven place categories joined by "|" as the type filter, 30 per page,
	 * within 1000 m; the non-null bound marks it as nearby.
	 */
	private void queryPoi(LatLonPoint latLonPoint){
		//自然地名
		String keywords = 	"自然地名" + "|"+
							"区县"+ "|"+
							"乡镇"+ "|"+
							"村庄"+ "|"+
							"村组级"+ "|"+
							"农林牧渔基地"+ "|"+
							"风景名胜";
		mPoiQuery = new PoiSearch.Query("", keywords, mCityCode);
		mPoiQuery.setPageSize(30);// 设置每页最多返回多少条poiitem
		mPoiSearch.setQuery(mPoiQuery);// 设置查询
		PoiSearch.SearchBound bound = new PoiSearch.SearchBound(latLonPoint, 1000);
		mPoiSearch.setBound(bound);
		mPoiSearch.searchPOIAsyn();
	}
	
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// 0 means success; the camera and marker go to the first address, and the dialog closes in
		// every branch.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				mAMap.moveCamera(CameraUpdateFactory.changeLatLng(fromPoint(address.getLatLonPoint())));
				moveCenterPoint(fromPoint(address.getLatLonPoint()));
			} else {
				ShowToast("没有找到");
			}
		} else {
			ShowToast("网络异常");
		}
		hideLoading();
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Each settle rebuilds the list from scratch. On failure the dialog closes here; on
		// success it stays open until the nearby POI search answers.
		clearMap();
		if (rCode != 0) {
			ShowToast("定位失败");
			hideLoading();
		} else {
			result.getRegeocodeAddress().getPois();
			addPointToMap(result.getRegeocodeQuery().getPoint(), result.getRegeocodeAddress().getFormatAddress());
			
			//添加中心点为第一个
			RegeocodeAddress addr = result.getRegeocodeAddress();
			// Empty id and the sentinel title let gotoBack tell this entry apart; it is added
			// before the nearby POIs, so it heads the list.
			PoiItem item = new PoiItem("", result.getRegeocodeQuery().getPoint(), mCenterTitle, result.getRegeocodeAddress().getFormatAddress());
			item.setCityCode(result.getRegeocodeAddress().getCityCode());
			item.setCityName(addr.getCity());
			item.setProvinceName(addr.getProvince());
			
			mPoiListAdapter.add(item);
			
			//再添加周围的POI
			queryPoi(result.getRegeocodeQuery().getPoint());
		}
	}
	
	/**
	 * Removes the nearby markers but not the center marker.
	 */
	private void clearMap(){
		if(mMakList!=null){
			for(Marker item : mMakList){
				item.remove();
			}
		}
		mPoiListAdapter.clear();
	}

	@Override
	public void onTouch(MotionEvent event) {
		hideKeyboard();
	}
	
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);   
		imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);	//强制隐藏键盘    

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try{
			// Rows map straight to adapter positions; failures are only logged.
			PoiItem poiItem = mPoiListAdapter.getItem(position);
			gotoBack(poiItem);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_search:
			doSearch();
			break;
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail item, int rCode) {
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// The bound still set on mPoiSearch when the answer arrives decides which search it
		// belongs to.
		if(rCode == 0){
			try {
				List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
				
				PoiSearch.SearchBound sb = mPoiSearch.getBound();
				
				// 无范围的是关键字搜索，有范围的是周边查询
				if(sb==null){
					// A typed search only moves the camera and marker to the first hit and hides
					// the search bar; no rows or markers are added here.
					if(poiItems.size()==0){
						ShowToast("没有找到，请重新搜索");
					}
					else{
						mAMap.moveCamera(CameraUpdateFactory.changeLatLng(fromPoint(poiItems.get(0).getLatLonPoint())));
						moveCenterPoint(fromPoint(poiItems.get(0).getLatLonPoint()));
						mLlSearchContainer.setVisibility(View.GONE);
					}
					hideLoading();
					return;
				}
				
				// Each POI becomes a center-anchored marker with its title and snippet, added in
				// one batch and kept for clearMap.
				if (poiItems.size()>0){
					ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();  
					for (int i = 0; i < poiItems.size(); i++) {
						LatLng latLng=new LatLng(poiItems.get(i).getLatLonPoint().getLatitude(), poiItems.get(i).getLatLonPoint().getLongitude());
						MarkerOptions markerOption = new MarkerOptions()
						 .anchor(0.5f, 0.5f)
						 .position(latLng)
						 .title(poiItems.get(i).getTitle())
						 .snippet(poiItems.get(i).getSnippet())
						 .perspective(true)
						 .draggable(true)
						 .period(50);
						
						markerOptionlst.add(markerOption);
					}
					 mMakList = mAMap.addMarkers(markerOptionlst, false);	
				}
				// Appended after the center entry, which keeps row 0. Errors are swallowed, and
				// the dialog still closes below.
				mPoiListAdapter.addAll(poiItems);
			} catch (Exception e) {
			}
		}
		hideLoading();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Exact coordinate equality works because each marker was built from its item's
		// coordinates. The first match wins; with no match nothing happens.
		List<PoiItem> items = mPoiListAdapter.getList();
		for(PoiItem item : items){
			if(item.getLatLonPoint().getLatitude()==marker.getPosition().latitude
					&& item.getLatLonPoint().getLongitude()==marker.getPosition().longitude){
				gotoBack(item);
				break;
			}
		}
	}
	
	private void gotoBack(PoiItem poiItem){
		Intent bundle=new Intent();
		bundle.putExtra("lat", poiItem.getLatLonPoint().getLatitude());
		bundle.putExtra("lng",  poiItem.getLatLonPoint().getLongitude());
		// The center entry sends an empty name, so the caller gets only its formatted address as
		// addr.
		if(poiItem.getTitle().compareTo(mCenterTitle)==0)
			bundle.putExtra("name",  "");
		else
			bundle.putExtra("name",  poiItem.getTitle());
		bundle.putExtra("addr",  poiItem.getSnippet());
		bundle.putExtra("city",  poiItem.getCityName());
		bundle.putExtra("prov",  poiItem.getProvinceName());
		bundle.putExtra("city_id",  poiItem.getCityCode());
		setResult(RESULT_OK, bundle);
		finish();
	}
}
