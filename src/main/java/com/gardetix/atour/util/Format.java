/*
 * Turns dates into short Chinese display strings for comments, posts and mate events. These
 * include relative forms such as minutes or hours ago, today or tomorrow, and this or next
 * Saturday or Sunday. The methods share static SimpleDateFormat instances. The mate methods rely
 * on CalendarUtil.getEndDate and its Saturday/Sunday getters so that dates can be compared for
 * exact equality.
 */
package com.gardetix.atour.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Format {
	/**
	 * One minute in milliseconds; HOUR is 3,600,000 and DAY is 86,400,000.
	 */
	public static long MIN = 60000;
	public static long HOUR = 60*MIN;
	public static long DAY = 24*HOUR;
	
	private static SimpleDateFormat sSfMonth = new SimpleDateFormat("MM-dd");
	private static SimpleDateFormat sSfYear = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat sSfMonth_Time = new SimpleDateFormat("MM-dd HH:mm");
	private static SimpleDateFormat sSfYear_Time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static SimpleDateFormat sSfMonth_Week = new SimpleDateFormat("MM-dd(E)");
	private static SimpleDateFormat sSfYear_Week = new SimpleDateFormat("yyyy-MM-dd(E)");
	private static SimpleDateFormat sSfTime = new SimpleDateFormat("HH:mm");
	public static String toCommentTime(Date date) {
		String ret = "";
		if (date == null) {
			date = new Date();
		}
		// The raw zone offset ignores daylight saving; the input is shifted by it before every
		// comparison and before formatting.
		long offer = Calendar.getInstance().getTimeZone().getRawOffset();
		date = new Date(date.getTime() + offer);
		Calendar now = Calendar.getInstance();
		Calendar other = Calendar.getInstance();
		other.setTime(date);
		// With sep exactly MIN (60000 ms), no band matches, so the final else prints MM-dd. With
		// exactly HOUR it gives "60分钟前".
		long sep = Math.abs(now.getTimeInMillis() - date.getTime());
		if (now.before(other)) {
			//未来时间
			ret = "刚刚";
		} else if (sep > 2*DAY) {
			if (now.get(Calendar.YEAR) != other.get(Calendar.YEAR)) {
				ret = sSfYear.format(date);
			} else {
				ret = sSfMonth.format(date);
			}
		} else if (sep > DAY) {
			ret = "1天前";
		} else if (sep > HOUR) {
			// Integer division floors the value, e.g. 150 minutes gives 2小时前.
			long hour = sep / HOUR;
			ret = String.format("%d"+"小时前", hour);
		} else if (sep > MIN) {
			long min = sep / MIN;
			ret = String.format("%d"+"分钟前", min);
		} else if (sep < MIN) {
			ret = "刚刚";
		} else {
			ret = sSfMonth.format(date);
		}
		return ret;
	}
	
	public static String toString(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar other = Calendar.getInstance();
		other.setTime(date);
		String ret;
		// The year is shown only when the date falls in a different calendar year from now.
		if(now.get(Calendar.YEAR) != other.get(Calendar.YEAR)) {
			ret = sSfYear.format(date);
		} else {
			ret = sSfMonth.format(date);
		}
		return ret;
	}
	public static String toWeekString(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar other = Calendar.getInstance();
		other.setTime(date);
		String ret;
		if(now.get(Calendar.YEAR) != other.get(Calendar.YEAR)) {
			ret = sSfYear_Week.format(date);
		} else {
			ret = sSfMonth_Week.format(date);
		}
		return ret;
	}
	public static String toMateTime(Date date){
		Calendar now = Calendar.getInstance();
		Calendar other = Calendar.getInstance();
		other.setTime(date);
		// Both sides are set to 23:59:00 of their day, so dist is a whole number of days, e.g. 0
		// for today and DAY for tomorrow.
		Date nowDate = CalendarUtil.getEndDate(now);
		Date otherDate = CalendarUtil.getEndDate(other);
		String ret;
		if(nowDate.after(otherDate)) {
			ret = toString(otherDate);
		} else {
			long dist = otherDate.getTime() - nowDate.getTime();
			if (dist < DAY) {
				ret = "今天";
			} else if (dist < 2*DAY) {
				ret = "明天";
			} else if (otherDate.compareTo(CalendarUtil.getSaturday()) == 0) {
				ret = "本周六";
			} else if (otherDate.compareTo(CalendarUtil.getSunday()) == 0) {
				ret = "本周日";
			} else if (otherDate.compareTo(CalendarUtil.getNextSaturday()) == 0) {
				ret = "下周六";
			} else if (otherDate.compareTo(CalendarUtil.getNextSunday()) == 0) {
				ret = "下周日";
			} else {
				ret = toString(otherDate);
			}
		}
		return ret;
	}

	public static String toMateRichTime(Date date){
		Calendar now = Calendar.getInstance();
		Calendar other = Calendar.getInstance();
		other.setTime(date);
		Date nowDate = CalendarUtil.getEndDate(now);
		Date otherDate = CalendarUtil.getEndDate(other);
		String ret = "";
		// Past days get the week form, e.g. "MM-dd(E)", while the plain toMateTime gives only the
		// date.
		if(nowDate.after(otherDate)) {
			ret = toWeekString(otherDate);
		} else {
			long dist = otherDate.getTime() - nowDate.getTime();
			if (dist < DAY) {
				ret = "今天";
			} else if (dist < 2*DAY) {
				ret = "明天";
			} else if (otherDate.compareTo(CalendarUtil.getSaturday()) == 0) {
				ret = "本周六";
			} else if (otherDate.compareTo(CalendarUtil.getSunday()) == 0) {
				ret = "本周日";
			} else if (otherDate.compareTo(CalendarUtil.getNextSaturday()) == 0) {
				ret = "下周六";
			} else if (otherDate.compareTo(CalendarUtil.getNextSunday()) == 0) {
				ret = "下周日";
			}
			// Any matched label, including 今天 and 明天, is followed by its date, e.g. "本周六(MM-dd)";
			// unmatched future dates fall back to the week form.
			if(ret.length()!=0) {
				ret += "(";
				ret += toString(otherDate);
				ret += ")";
			} else {
				ret = toWeekString(otherDate);
			}
		}
		return ret;
	}
	public static String toBbsTime(Date date) {
		String ret = "";
		if (date == null) {
			date = new Date();
		}
		Calendar now = Calendar.getInstance();
		Calendar other = Calendar.getInstance();
		other.setTime(date);
		// Unlike toCommentTime, no zone offset is added here.
		long sep = Math.abs(now.getTimeInMillis() - date.getTime());
		if (now.before(other)) {
			//未来时间
			ret = "刚刚";
		} else if (sep > 2*DAY) {
			if (now.get(Calendar.YEAR) != other.get(Calendar.YEAR)) {
				ret = sSfYear_Time.format(date);
			} else {
				ret = sSfMonth_Time.format(date);
			}
		} else if (sep > DAY) {
			// Between one and two days ago, the output is "昨天 HH:mm" by elapsed time, not by
			// calendar day.
			ret = "昨天 " + sSfTime.format(date);
		} else if (sep > HOUR) {
			long hour = sep / HOUR;
			ret = String.format("%d"+"小时前", hour);
		} else if (sep > MIN) {
			long min = sep / MIN;
			ret = String.format("%d"+"分钟前", min);
		} else if (sep < MIN) {
			ret = "刚刚";
		} else {
			ret = sSfMonth.format(date);
		}
		return ret;
	}
}
