/*
 * Works out week-relative dates, treating Monday as the first day of the week, and turns dates
 * into labels with a 本 (this week) or 下 (next week) prefix. The instance getters offset today by
 * getMondayPlus and format the result through convertDateToWeek. The static getters return
 * Saturday or Sunday dates fixed at 23:59:00.000 through getEndDate. Format compares against these
 * static getters for equality, so both sides must go through getEndDate.
 */
package com.gardetix.atour.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarUtil {
	// 获得当前日期与本周一相差的天数
	private int getMondayPlus() {
		// Returns how many days to add to today to reach this week's Monday; the result is always
		// between -6 and 0.
		Calendar cd = Calendar.getInstance();
		// 获得今天是一周的第几天，星期日是第一天，星期一是第二天......
		int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK) - 1; // 因为按中国礼拜一作为第一天所以这里减1
		if (dayOfWeek == 1) {
			return 0;
		} else if (dayOfWeek == 0) {
			// Sunday ends the week that began six days before.
			return -6;
		} else {
			// For example, on Wednesday DAY_OF_WEEK is 4, so dayOfWeek is 3 and the result is -2.
			return 1 - dayOfWeek;
		}
	}

	public static String convertDateToWeek(Date dateTime) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		int nWeek = cal.get(Calendar.WEEK_OF_YEAR);
		// Today, on a Sunday, is moved back as the target is below.
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			nWeek--;
		}

		cal.setTime(dateTime);
		int xWeek = cal.get(Calendar.WEEK_OF_YEAR);
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			xWeek--;
		}
		SimpleDateFormat df;
		// Only WEEK_OF_YEAR values are compared. "E" prints the weekday name in the default
		// locale, e.g. "本" + weekday + "(yyyy-MM-dd)".
		if (nWeek == xWeek) {
			df = new SimpleDateFormat("本E(yyyy-MM-dd)");
		} else if (xWeek == nWeek+1) {
			df = new SimpleDateFormat("下E(yyyy-MM-dd)");
		} else {
			df = new SimpleDateFormat("yyyy-MM-dd");
		}
		return df.format(dateTime);
	}
	public static String convertDateToShortWeek(Date dateTime) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		int nWeek = cal.get(Calendar.WEEK_OF_YEAR);
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			nWeek--;
		}

		cal.setTime(dateTime);
		int xWeek = cal.get(Calendar.WEEK_OF_YEAR);
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			xWeek--;
		}
		SimpleDateFormat df;
		if (nWeek == xWeek) {
			df = new SimpleDateFormat("本E");
		} else if (xWeek == nWeek+1) {
			df = new SimpleDateFormat("下E");
		} else {
			df = new SimpleDateFormat("yyyy-MM-dd");
		}
		return df.format(dateTime);
	}

	public static Date convertDateToWeek(String time) {
		SimpleDateFormat df;
		// The pattern is chosen from the first character, so this reverses the long form produced
		// by convertDateToWeek(Date).
		if (time.startsWith("本")) {
			df = new SimpleDateFormat("本E(yyyy-MM-dd)");
		} else if (time.startsWith("下")) {
			df = new SimpleDateFormat("下E(yyyy-MM-dd)");
		} else {
			df = new SimpleDateFormat("yyyy-MM-dd");
		}
		Date date;
		try {
			date = df.parse(time);
		} catch (Exception e) {
			// Any parse failure quietly yields the current moment instead of throwing.
			date = new Date();
		}
		return date;
	}

	public static String toSting(Date date) {
		return "";
	}

	// 获得本周星期日的日期
	public String getCurrentSunday() {
		int mondayPlus = this.getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		// Monday plus six days is Sunday; on a Wednesday that is -2 + 6 = 4 days ahead.
		currentDate.add(GregorianCalendar.DATE, mondayPlus + 6);
		return convertDateToWeek(currentDate.getTime());
	}

	/**
	 * Changes the passed calendar in place to 23:59:00.000 of its own day. Because seconds and
	 * milliseconds are zeroed, two dates on the same day compare equal.
	 */
	public static Date getEndDate(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
	public static Date getSunday() {
		Calendar calendar = Calendar.getInstance();
		
		int week = calendar.get(Calendar.DAY_OF_WEEK);
        if (week != Calendar.SUNDAY) {
            // Calendar.SATURDAY is 7, so on a Wednesday (4) this adds 7 - 4 + 1 = 4 days; on a
            // Sunday the date is left as today.
            calendar.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY - week + 1);
        }
        
		return getEndDate(calendar);
	}

	// 获得本周六的日期
	public static Date getSaturday() {
		Calendar calendar = Calendar.getInstance();
		int week = calendar.get(Calendar.DAY_OF_WEEK);
        // On a Sunday, "this Saturday" is the day before, because the week is treated as Monday to
        // Sunday.
        if (week == Calendar.SUNDAY) {
        	calendar.add(Calendar.DAY_OF_MONTH, -1);
        } else {
			calendar.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY-week);
		}
		return getEndDate(calendar);
	}
	public static Date getNextSunday() {
		Date date = getSunday();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Adds exactly one week to this week's Sunday and normalizes again to 23:59.
		calendar.add(Calendar.DAY_OF_MONTH, 7);
		return getEndDate(calendar);
	}
	public static Date getNextSaturday() {
		Date date = getSaturday();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, 7);
		return getEndDate(calendar);
	}
	// 获得本周六的日期
	public String getCurrentSaturday() {
		int mondayPlus = this.getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		// Monday plus five days is Saturday.
		currentDate.add(Calendar.DATE, mondayPlus + 5);
		return convertDateToWeek(currentDate.getTime());
	}

	// 获得下周星期日的日期
	public String getNextSunday1() {
		int mondayPlus = this.getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		// Adds one extra week (7) to the Sunday offset of 6.
		currentDate.add(Calendar.DATE, mondayPlus + 7 + 6);
		return convertDateToWeek(currentDate.getTime());
	}

	// 获得下周六的日期
	public String getNextSaturday1() {
		int mondayPlus = this.getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		currentDate.add(GregorianCalendar.DATE, mondayPlus + 7 + 5);
		return convertDateToWeek(currentDate.getTime());
	}
}
