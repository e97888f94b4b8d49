/*
 * Holds app-wide constants: storage domain and bucket names, a page size, and integer codes for
 * travel mode, ad type, mate state, sex filter and push action. getMateWay is the only method; it
 * turns a mode code into a display label.
 */
package com.gardetix.atour.util;

public class ConstV {
	
	public static final String QINIU_DOMAIN = "tour.qiniudn.com";
	public static final String BUCKET_NAME = "tour";
	
	/**
	 * Page size constant, 20.
	 */
	public static final int LOAD_PAGE_SIZE = 20;
	
	public static String getMateWay(int way) {
		String tStr = "其它";
		// Any code other than drive (1) or bus (2) keeps the default label "其它", including
		// MATE_WAY_OTHER (0) and negative or unknown values.
		switch (way) {
		case MATE_WAY_DRIVE:
			tStr = "自驾";
			break;
		case MATE_WAY_BUS:
			tStr = "公交";
			break;
		default:
			break;
		}
		return tStr;
	}
	
	public static final int MATE_WAY_OTHER = 0;
	public static final int MATE_WAY_DRIVE = 1;
	public static final int MATE_WAY_BUS = 2;
	
	/**
	 * Codes 0–4 inside a nested interface, so they are used as AdType.SPOT and so on.
	 */
	public static interface AdType {
		public static final int UNKOWN = 0;
		public static final int SPOT = 1;
		public static final int MATE = 2;
		public static final int BBS = 3;
		public static final int URL = 4;
	}
	
	/**
	 * Codes 0–4, with UNKNOWN placed last rather than at 0.
	 */
	public static interface MateState {
		public static final int NORMAL = 0;
		public static final int CANCEL = 1;
		public static final int OVER = 2;
		public static final int UNAUTH = 3;
		public static final int UNKNOWN = 4;
	}
	/**
	 * 0 means no sex filter; 1 and 2 select one sex each.
	 */
	public final static int SEX_ALL = 0;
	public final static int SEX_NV = 1;
	public final static int SEX_NAN = 2;

	public static interface PushType {
		/**
		 * 推送消息的action
		 */
		public static final int PUSH_UNKNOWN = -1;
		public static final int PUSH_MATE_REPLY = 1;
		public static final int PUSH_MATE_JOIN = 2;
		public static final int PUSH_MATE_EXIT = 3;
		public static final int PUSH_MATE_COMM = 4;
		public static final int PUSH_CHAT = 5;
		public static final int PUSH_BBS_COMM = 6;
		public static final int PUSH_BBS_REPLY = 7;
		public static final int PUSH_BBS_REPLY2 = 8;
		/**
		 * Ad push codes start at 16, separate from the interaction codes 1–8.
		 */
		public static final int PUSH_SPOT_ADS = 16;
		public static final int PUSH_BBS_ADS = 17;
		public static final int PUSH_MATE_ADS = 18;
		public static final int PUSH_URL_ADS = 19;
	}
}
