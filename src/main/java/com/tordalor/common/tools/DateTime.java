package com.tordalor.common.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化, 参数都是毫秒
 */
public class DateTime {

	private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** yyyy-MM-dd, 用于请求路径中的日期 */
	public static String getYears(long time) {
		return format("yyyy-MM-dd", time);
	}

	/** yyyy年MM月dd日 */
	public static String getYearsOne(long time) {
		return format("yyyy年MM月dd日", time);
	}

	/** MM-dd */
	public static String getdayss(long time) {
		return format("MM-dd", time);
	}

	/** MM-dd */
	public static String getday(long time) {
		return format("MM-dd", time);
	}

	/** MM月dd日 */
	public static String getdays(long time) {
		return format("MM月dd日", time);
	}

	/** HH:mm */
	public static String gethour(long time) {
		return format("HH:mm", time);
	}

	/** HH:mm-HH:mm */
	public static String gethourTwo(long start, long end) {
		return gethour(start) + "-" + gethour(end);
	}

	/** 周X */
	public static String getWeekOfDate(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 剩余时间 HH:mm:ss, 已过去的时间为00:00:00 */
	public static String getCountDown(long left) {
		long seconds = Math.max(0, left / 1000);
		return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** 剩余时间, 超过一天时带天数 */
	public static String formatTimeLeft(long left) {
		long days = Math.max(0, left) / (24 * 3600 * 1000L);
		String time = getCountDown(left - days * 24 * 3600 * 1000L);
		return days > 0 ? days + "天" + time : time;
	}

	/** yyyy-MM-dd HH:mm */
	public static String getTimeString(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String getOrderTimeString(long time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	/** 刚刚、x分钟前、x小时前、x天前, 一个月以前的显示日期 */
	public static String getDisplayTime(Date date) {
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return getYears(date.getTime());
	}
}
