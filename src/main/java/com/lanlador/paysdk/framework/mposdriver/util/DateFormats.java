/*
 * Wraps a set of fixed-pattern SimpleDateFormat instances, all in Locale.CHINA, behind static
 * format and parse methods. It adds calendar helpers for day comparison, day arithmetic, month
 * boundaries, duration text and HH:mm time windows. The formatters are shared static objects
 * reused by every call. Parse helpers either throw ParseException or, where documented, fall back
 * to 0.
 */
package com.lanlador.paysdk.framework.mposdriver.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormats {

	/**
	 * The two public formatters can also be used directly, for instance passed to firstDayOfMonth
	 * or lastDayOfMonth as the output pattern.
	 */
	public static final SimpleDateFormat COMPACT_DATETIME = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
	public static final SimpleDateFormat DATETIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	private static final SimpleDateFormat UNDERSCORE_DATETIME = new SimpleDateFormat("yyyy_MM_dd HH_mm_ss", Locale.CHINA);
	private static final SimpleDateFormat SHORT_COMPACT_DATETIME = new SimpleDateFormat("yyMMddHHmmss", Locale.CHINA);
	private static final SimpleDateFormat MINUTE_DATETIME = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	private static final SimpleDateFormat COMPACT_DATE = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
	private static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private static final SimpleDateFormat SLASH_DATE = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
	private static final SimpleDateFormat MONTH_DAY_TIME = new SimpleDateFormat("MM/dd HH:mm:ss", Locale.CHINA);
	private static final SimpleDateFormat MONTH_DAY_MINUTE = new SimpleDateFormat("MM/dd HH:mm", Locale.CHINA);
	private static final SimpleDateFormat MONTH_DAY_MINUTE_DASH = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

	private static final SimpleDateFormat COMPACT_YEAR_MONTH = new SimpleDateFormat("yyyyMM", Locale.CHINA);
	private static final SimpleDateFormat YEAR_MONTH = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
	private static final SimpleDateFormat SHORT_COMPACT_DATE = new SimpleDateFormat("yyMMdd", Locale.CHINA);
	private static final SimpleDateFormat COMPACT_TIME = new SimpleDateFormat("HHmmss", Locale.CHINA);
	private static final SimpleDateFormat TIME = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
	private static final SimpleDateFormat MINUTE_SECOND_CN = new SimpleDateFormat("mm分ss秒", Locale.CHINA);
	private static final SimpleDateFormat HOUR_MINUTE = new SimpleDateFormat("HH:mm", Locale.CHINA);

	/**
	 * The "E" pattern gives the Chinese short weekday name, whose last character is the day
	 * numeral read by formatWeekdayChar and weekdayNumber.
	 */
	private static final SimpleDateFormat WEEKDAY = new SimpleDateFormat("E", Locale.CHINA);

	public static String formatCompactDateTime(Date date) {
		return COMPACT_DATETIME.format(date);
	}

	public static Date parseCompactDateTime(String str) throws ParseException {
		return COMPACT_DATETIME.parse(str);
	}

	public static String formatDateTime(Date date) {
		return DATETIME.format(date);
	}

	public static Date parseDateTime(String str) throws ParseException {
		return DATETIME.parse(str);
	}

	public static String formatUnderscoreDateTime(Date date) {
		return UNDERSCORE_DATETIME.format(date);
	}

	public static String formatShortCompactDateTime(Date date) {
		return SHORT_COMPACT_DATETIME.format(date);
	}

	public static String formatMinuteDateTime(Date date) {
		return MINUTE_DATETIME.format(date);
	}

	public static String formatCompactDate(Date date) {
		return COMPACT_DATE.format(date);
	}

	public static String formatDate(Date date) {
		return DATE.format(date);
	}

	public static String formatSlashDate(Date date) {
		return SLASH_DATE.format(date);
	}

	public static String formatMonthDayTime(Date date) {
		return MONTH_DAY_TIME.format(date);
	}

	public static String formatMonthDayMinute(Date date) {
		return MONTH_DAY_MINUTE.format(date);
	}

	public static String formatMonthDayMinuteDash(Date date) {
		return MONTH_DAY_MINUTE_DASH.format(date);
	}

	public static Date parseDate(String str) throws ParseException {
		return DATE.parse(str);
	}

	public static String formatCompactYearMonth(Date date) {
		return COMPACT_YEAR_MONTH.format(date);
	}

	public static String formatYearMonth(Date date) {
		return YEAR_MONTH.format(date);
	}

	public static String formatShortCompactDate(Date date) {
		return SHORT_COMPACT_DATE.format(date);
	}

	public static String formatCompactTime(Date date) {
		return COMPACT_TIME.format(date);
	}

	public static String formatTime(Date date) {
		return TIME.format(date);
	}

	public static String formatMinuteSecondCn(Date date) {
		return MINUTE_SECOND_CN.format(date);
	}

	public static String formatHourMinute(Date date) {
		return HOUR_MINUTE.format(date);
	}

	/**
	 * 解析精确到分的时间(yyyy-MM-dd HH:mm)，失败返回0
	 */
	public static long parseMinutesToMillis(String minutes) {
		// Zero doubles as the failure value, so a caller cannot tell a parse error from the epoch
		// instant.
		long rst = 0;
		try {
			rst = MINUTE_DATETIME.parse(minutes).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return rst;
	}

	public static String formatWeekday(Date date) {
		return WEEKDAY.format(date);
	}

	public static String formatWeekdayChar(Date date) {
		String src = WEEKDAY.format(date);
		// Keeps only the final character of the weekday name: the numeral for Monday through
		// Saturday, or 日 for Sunday.
		return src.substring(src.length() - 1, src.length());
	}

	/**
	 * 返回星期数字  周日算七
	 */
	public static int weekdayNumber(Date date) {
		String weekday = WEEKDAY.format(date);
		weekday = weekday.substring(weekday.length() - 1, weekday.length());

		if ("一".equals(weekday)) {
			return 1;
		} else if ("二".equals(weekday)) {
			return 2;
		} else if ("三".equals(weekday)) {
			return 3;
		} else if ("四".equals(weekday)) {
			return 4;
		} else if ("五".equals(weekday)) {
			return 5;
		} else if ("六".equals(weekday)) {
			return 6;
		} else if ("日".equals(weekday)) {
			return 7;
		}
		// Zero is returned only if the last character matches none of the seven numerals.
		return 0;
	}

	/**
	 * 比较两个日期：date1晚于date0返回1，相同返回0，早于返回-1
	 */
	public static int compareDays(Date date0, Date date1) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date0);

		Calendar c2 = Calendar.getInstance();
		c2.setTime(date1);

		// Calendar.compareTo compares full instants including time of day, so two times on the
		// same calendar day still give 1 or -1.
		return c2.compareTo(c1);
	}

	/**
	 * 对日期加减，正数加，负数减
	 */
	public static Date addDays(Date date, int plusDays) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.add rolls month and year as needed, so adding 1 to the last day of a month
		// lands on the first of the next.
		cal.add(Calendar.DATE, plusDays);
		return cal.getTime();
	}

	/**
	 * 对比两个时间，是否在同一个月范围内。
	 *
	 * @param dateTime0 时间小的格式 yyyy-MM-dd
	 * @param dateTime1 时间大的格式 yyyy-MM-dd
	 * @return 0 同一个月且顺序正确 (合法)，解析失败也返回0
	 * 1  月不匹配
	 * 2  大的小于小的 (错误)
	 */
	@SuppressWarnings("deprecation")
	public static int compareDateStrings(String dateTime0, String dateTime1) {

		try {
			Date date0 = DATE.parse(dateTime0);
			Date date1 = DATE.parse(dateTime1);

			// 对日期检查
			if (date0.getMonth() == date1.getMonth() // 同一个月
					&& date0.getYear() == date1.getYear() // 同一年
					) {
				// Only reached when both dates fall in the same year and month. Equal dates return
				// 0.
				if (date1.getTime() < date0.getTime()) {
					return 2;
				} else {
					return 0;
				}
			} else {
				return 1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			// A parse failure is reported as 0, the same value as a valid pair, so callers cannot
			// tell the two apart.
			return 0;
		}

	}

	/**
	 * Builds Chinese duration text with only as many units as needed: 45 gives 45秒, 125 gives
	 * 2分5秒, and 3725 gives 1时2分5秒.
	 */
	public static String formatDuration(long seconds) {
		// 小于一分钟
		if (seconds < 60) {
			return seconds + "秒";
		}

		// 小于一小时
		if (seconds < 60 * 60) {
			return ((int) (seconds / 60)) + "分" + ((int) (seconds % 60)) + "秒";
		}

		// 小于一天
		if (seconds < 24 * 60 * 60) {
			// remain is whole minutes. Dividing it by 60 gives hours, and its remainder gives
			// minutes.
			long remain = seconds / 60;
			return ((int) (remain / 60)) + "时" + ((int) (remain % 60)) + "分" + ((int) (seconds % 60)) + "秒";
		}

		// Tracing 90061: remain is 1501 minutes and remainDay is 25 hours, giving 1天1时1分1秒.
		long remain = seconds / 60; // 去掉秒
		long remainDay = remain / 60; // 去掉时

		// 大于等于一天
		return ((int) (remainDay / 24)) + "天" //
				+ ((int) (remainDay % 24)) + "时" //
				+ ((int) (remain % 60)) + "分" //
				+ ((int) (seconds % 60)) + "秒";
	}

	/**
	 * 判断now(HH:mm)是否在arg(HH:mm-HH:mm)时间段内，支持跨零点
	 */
	public static boolean isInTimeRange(String arg, String now) {
		if (arg == null || //
				!arg.contains("-") || //
				!arg.contains(":")) {
			throw new IllegalArgumentException("Illegal Argument arg:" + arg);
		}

		if (now == null || //
				!now.contains(":")) {
			throw new IllegalArgumentException("Illegal Argument arg:" + now);
		}

		long startTime, endTime, nowTime;
		// Only the first two pieces after splitting on "-" are used, as start and end.
		String[] ss = arg.split("-");

		try {

			// HH:mm parses onto the same base day, so the three values compare purely by clock
			// time.
			nowTime = HOUR_MINUTE.parse(now).getTime();

			startTime = HOUR_MINUTE.parse(ss[0]).getTime();

			endTime = HOUR_MINUTE.parse(ss[1]).getTime();
			if (ss[1].equals("00:00")) {
				ss[1] = "24:00";
			}
		} catch (ParseException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Illegal Argument arg:" + arg);
		}

		// An end earlier than the start means the window crosses midnight: with "22:00-06:00",
		// 23:30 and 05:59 are inside and 06:00 is not.
		if (endTime < startTime) {
			if (nowTime < endTime || //
					nowTime >= startTime) {
				return true;
			}
			return false;
		} else {
			// The start is inclusive and the end exclusive, so "09:00-18:00" includes 09:00 but
			// not 18:00.
			if (nowTime >= startTime && //
					nowTime < endTime) {
				return true;
			}
			return false;
		}

	}

	/**
	 * 返回年-月的第一天
	 *
	 * @param monthOfYear 月份，与一般月份一致，1~12，向java.util.Calendar月份自动转换
	 */
	public static String firstDayOfMonth(SimpleDateFormat sdf, int year, int monthOfYear) {
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, hence monthOfYear - 1; passing 1 selects January.
		calendar.set(year // 年
				, monthOfYear - 1 // 月
				, 1 // 日
				, 0 // 时
				, 0 // 分
				, 0 // 秒
		); // int hourOfDay, int minute, int second
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH)); // 设置为该月第一天
		return sdf.format(calendar.getTime());
	}

	/**
	 * 返回年月完整的最后一天
	 */
	public static String lastDayOfMonth(SimpleDateFormat sdf, int year, int monthOfYear) {
		Calendar calendar = Calendar.getInstance();
		// The time is set to 23:59:59 so that patterns which include time show the end of the day.
		calendar.set(year // 年
				, monthOfYear - 1 // 月
				, 1 // 日
				, 23 // 时
				, 59 // 分
				, 59 // 秒
		); // int hourOfDay, int minute, int second
		// getActualMaximum depends on the month and year just set, so February gives 28 or 29 and
		// April gives 30. Setting day 1 first keeps the month from rolling over before this runs.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return sdf.format(calendar.getTime());
	}
}
