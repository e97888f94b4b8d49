/*
 * Builds the request URLs for the app's HTTP API, with no state of its own. Every endpoint method
 * starts from getBaseUrl and appends a path. Some return that path bare. The others fill a fresh
 * HashMap and pass it to formatParam, which adds the login token and current coordinates from
 * TourApplication's managers and turns the map into an encoded query string. A URL therefore
 * reflects the login and location state at the moment it is built, not when the request is sent.
 */
package com.gardetix.atour.path;

import com.gardetix.atour.TourApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DataUrl {

	/**
	 * Default root for all endpoints; it must keep its trailing slash because every path below is
	 * appended without a leading one.
	 */
	protected static final String BASE_URL = "http://203.0.113.10:4000/func/";


	/**
	 * The "atour.base_url" system property, when set, replaces the default root for every URL this
	 * class builds.
	 */
	public static String getBaseUrl() {
		return System.getProperty("atour.base_url", BASE_URL);
	}


	/**
	 * 将参数解析
	 */
	protected static String formatParam(String baseUrl, Map<String, String> params) {
		// The caller's map is filled in place, so after the call it also holds the token, lat and
		// lng entries.
		String url = baseUrl;
		if (params != null) {
			// A token is added only for a logged-in user, so anonymous requests carry just the
			// endpoint's own parameters and the coordinates.
			if(TourApplication.getInstance().getUserMgr().isLogin()){
				params.put("token", TourApplication.getInstance().getUserMgr().getToken());
			}
			// Coordinates go into every non-null map, replacing any put earlier by putGeoParam
			// with the same current values, so even endpoints that never ask for location send lat
			// and lng.
			params.put("lat", String.valueOf(TourApplication.getInstance().getAddrMgr().getLat()));
			params.put("lng", String.valueOf(TourApplication.getInstance().getAddrMgr().getLng()));
		}
		if (params != null) {

			// Paths ending in "?" (such as "spot/detail?") are left as they are, and bare ones
			// (such as "mate/comm/load") get one here, so there is never a doubled "?".
			if (!baseUrl.endsWith("?")) {
				url += "?";
			}
			// HashMap iteration order is unspecified, so the order of pairs in the query can
			// differ between builds; the server must not depend on it.
			Set<String> keySet = params.keySet();
			for (String key : keySet) {
				String value = params.get(key);
				// Null or empty values are dropped entirely rather than sent as "key=", for
				// example an id of "" produces no id parameter.
				if (value == null || value.length() == 0) {
					continue;
				}
				// A separator is needed only once something follows the "?": the first pair gives
				// "...detail?id=7", the next gives "...detail?id=7&lat=...".
				if (!url.endsWith("?")) {
					url += "&";
				}
				url += key;
				url += "=";
				// Keys go in raw and only values are encoded, so a value "a b&c" becomes "a+b%26c"
				// and cannot split the query.
				url += encodeValue(value);
			}
		}
		return url;
	}

	private static String encodeValue(String value) {
		// Every Java platform must support UTF-8, so the checked exception is rethrown unchecked
		// rather than passed on to every caller.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Current coordinates as decimal strings.
	 */
	protected static void putGeoParam(Map<String, String> params) {
		params.put("lat", String.valueOf(TourApplication.getInstance().getAddrMgr().getLat()));
		params.put("lng", String.valueOf(TourApplication.getInstance().getAddrMgr().getLng()));
	}

	/**
	 * The city code is stored as its string form under "city_id".
	 */
	protected static void putCityParam(Map<String, String> params) {
		params.put("city_id",
				String.valueOf(TourApplication.getInstance().getAddrMgr()
						.getCityCode()));
	}


	protected static void putUserParam(Map<String, String> params) {
		// user_id is sent only when the current user has a non-empty id.
		if (!TourApplication.UserMgr().getId().isEmpty()) {
			params.put("user_id", TourApplication.UserMgr().getId());
		}
	}

	//载入景点列表; 参数: page (int) = 页码, type (int) = 类型
	public static String loadSpotList(int page, int type) {
		String url = getBaseUrl();
		// The trailing "?" lets formatParam append the first pair directly.
		url += "spot/load?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		putGeoParam(params);
		params.put("type", String.valueOf(type));
		return formatParam(url, params);
	}

	//载入景点详细
	public static String loadSpotDetail(String id) {
		String url = getBaseUrl();
		url += "spot/detail?";

		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return formatParam(url, params);
	}

	//载入组团列表; 参数: city_id (int) = 城市编码, page (int) = 页码, order (int) = 排序方式
	public static String loadMateListUrl(int page, int order) {
		String url = getBaseUrl();
		url += "mate/load?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("order", String.valueOf(order));
		putGeoParam(params);
		putCityParam(params);
		putUserParam(params);
		return formatParam(url, params);
	}

	//载入组团详情; 参数: id (string) = 组团id
	public static String loadMateDetail(String id) {
		String url = getBaseUrl();
		url += "mate/detail?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return formatParam(url, params);
	}

	//载入组团的成员; 参数: id (string) = 组团id
	public static String loadMateMembersUrl(String mateId, int page) {
		String url = getBaseUrl();
		url += "mate/users?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mateId);
		params.put("page", String.valueOf(page));
		return formatParam(url, params);
	}

	//加入组团
	public static String joinMateUrl() {
		// Returned without formatParam, so no token, coordinates or other query parameters are
		// attached.
		String url = getBaseUrl();
		url += "mate/join?";
		return url;
	}

	//抛出组团
	public static String removeMateUrl() {
		String url = getBaseUrl();
		url += "mate/remove?";
		return url;
	}

	//添加组团评论
	public static String commMateUrl() {
		String url = getBaseUrl();
		// This has no "?", which formatParam does not need because it is never called here.
		url += "mate/comm/add";
		return url;
	}

	//停止组团
	public static String stopMateUrl() {
		String url = getBaseUrl();
		url += "mate/stop";
		return url;
	}

	//删除组团
	public static String delMateUrl() {
		String url = getBaseUrl();
		url += "mate/remove";
		return url;
	}

	//载入组团评论
	public static String loadMateComment(String mateId, int page) {
		String url = getBaseUrl();
		// formatParam adds the "?" this path lacks before the first pair.
		url += "mate/comm/load";
		Map<String, String> params = new HashMap<String, String>();
		params.put("mate_id", mateId);
		params.put("page", String.valueOf(page));
		return formatParam(url, params);
	}

	//加入组团列表
	public static String loadJoinMateUrl(String userId, int page) {
		// Path and root are joined in one expression; formatParam supplies the "?".
		String url = getBaseUrl() + "mate/s/j";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", userId);
		params.put("page", String.valueOf(page));
		return formatParam(url, params);
	}

	//拥有组团列表
	public static String loadAddMateUrl(String userId, int page) {
		String url = getBaseUrl() + "mate/s/a";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", userId);
		params.put("page", String.valueOf(page));
		return formatParam(url, params);
	}

	//加载景点相关的组团列表
	public static String loadSpotMateUrl(String spotId, int page) {
		String url = getBaseUrl() + "spot/s/m";
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("sid", spotId);
		return formatParam(url, params);
	}

	//载入景点类型
	public static String loadTypeUrl() {
		String url = getBaseUrl() + "type/load";
		return url;
	}

	//获取APP版本信息
	public static String appVersionUrl() {
		// The query is fixed in the string and formatParam is not used, so no token or coordinates
		// are added.
		String url = getBaseUrl() + "ver/load?platform=2";
		return url;
	}

	//发起组团
	public static String addMateUrl() {
		String url = getBaseUrl() + "mate/add";
		return url;
	}

	//登陆
	public static String loginUrl() {
		String url = getBaseUrl() + "user/reg";
		return url;
	}

	//载入用户数据
	public static String loadUserUrl(String userId) {
		String url = getBaseUrl();
		url += "user/load?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(userId));
		return formatParam(url, params);
	}

	//载入广告信息
	public static String loadAds() {
		String url = getBaseUrl();
		url += "ads/load?";
		// The map is empty but not null, so formatParam still runs and the token and coordinates
		// become the only parameters.
		Map<String, String> params = new HashMap<String, String>();
		return formatParam(url, params);
	}

	//加载社区
	public static String loadBbsList(long time, int type) {
		String url = getBaseUrl();
		url += "bbs/load?";
		Map<String, String> params = new HashMap<String, String>();
		// "t" carries the caller's time value as a long in decimal form.
		params.put("t", String.valueOf(time));
		putGeoParam(params);
		params.put("type", String.valueOf(type));
		// The city code is read directly here under the key "city", not through putCityParam's
		// "city_id".
		params.put("city", TourApplication.getInstance().getAddrMgr().getCityCode());
		return formatParam(url, params);
	}

	//加载用户社区帖子
	public static String loadUserAddBbsList(long time, String uid) {
		String url = getBaseUrl();
		url += "bbs/u/a?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("t", String.valueOf(time));
		putGeoParam(params);
		params.put("uid", uid);
		return formatParam(url, params);
	}


	//加载用户赞过的社区帖子
	public static String loadUserPraiseBbsList(long time, String uid) {
		String url = getBaseUrl();
		url += "bbs/u/p?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("t", String.valueOf(time));
		putGeoParam(params);
		params.put("uid", uid);
		return formatParam(url, params);
	}


	//删除用户社区回复
	public static String delUserReply() {
		String url = getBaseUrl();
		url += "bbs/u/d?";
		return url;
	}

	//删除社区
	public static String delUserBbs() {
		String url = getBaseUrl();
		url += "bbs/del?";
		return url;
	}

	//取得帖子的评论详细
	public static String loadBbsCommentDetail(String id) {
		String url = getBaseUrl();
		url += "bbs/comm/detail?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return formatParam(url, params);
	}


	//赞或取消赞帖子
	public static String praiseBbsUrl() {
		String url = getBaseUrl();
		url += "bbs/praise";
		return url;
	}


	//加载帖子评论列表
	public static String loadBbsComment(String bid, long time) {
		String url = getBaseUrl();
		url += "bbs/comm/load?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("bid", bid);
		params.put("t", String.valueOf(time));
		return formatParam(url, params);
	}

	//加载帖子详细
	public static String loadBbsDetail(String id) {
		String url = getBaseUrl();
		url += "bbs/detail?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return formatParam(url, params);
	}

	//加载评论回复列表
	public static String loadBbsReply(String cid, long time) {
		String url = getBaseUrl();
		url += "bbs/comm/lreply?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", cid);
		params.put("t", String.valueOf(time));
		return formatParam(url, params);
	}

	//添加回复
	public static String addBbsReply() {
		String url = getBaseUrl();
		url += "bbs/comm/areply";
		return url;
	}


	//添加评论
	public static String addBbsComment() {
		String url = getBaseUrl();
		url += "bbs/comm/add";
		return url;
	}


	//添加主题
	public static String addBbs() {
		String url = getBaseUrl();
		url += "bbs/add";
		return url;
	}

	//加载用户的评论回复列表
	public static String loadUserBbsReplyList(long time) {
		String url = getBaseUrl();
		url += "bbs/u/r";
		Map<String, String> params = new HashMap<String, String>();
		params.put("t", String.valueOf(time));
		return formatParam(url, params);
	}

	//设置用户权限和目的城市等
	public static String setUserRight() {
		String url = getBaseUrl();
		url += "user/right";
		return url;
	}

	//更新用户基本信息
	public static String updateUserInfo() {
		String url = getBaseUrl();
		url += "user/update";
		return url;
	}
	//将用户新消息标志清空
	public static String resetUserNewFlag(){
		String url = getBaseUrl();
		url += "user/reset";
		return url;
	}

	//提交反馈信息
	public static String doFeedback(){
		String url = getBaseUrl();
		url += "report/add";
		return url;
	}

	//载入聊天列表
	public static String loadChatList(long time,String rid,int direct){
		String url = getBaseUrl();
		url += "chat/load";
		Map<String,String> params = new HashMap<String,String>();
		params.put("time",String.valueOf(time));
		// The sender id always comes from the current user, while the receiver id comes from the
		// caller.
		params.put("sid",TourApplication.UserMgr().getId());
		params.put("rid",rid);
		params.put("direct",String.valueOf(direct));
		return formatParam(url, params);
	}
	//添加聊天数据
	public static String addChat(){
		String url = getBaseUrl();
		url += "chat/add";
		return url;
	}
	//载入聊天过的用户列表
	public static String loadChatUsers(String uid,int page){
		String url = getBaseUrl();
		url += "chat/users";
		Map<String,String> params = new HashMap<String,String>();
		params.put("uid",uid);
		params.put("page",String.valueOf(page));
		return formatParam(url, params);
	}
}
