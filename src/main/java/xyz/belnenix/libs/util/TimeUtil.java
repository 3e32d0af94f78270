/*
 * Formats and parses times for display. Second-based timestamps become short or full date strings
 * or a relative "ago" phrase, millisecond timestamps become a date with the Chinese weekday, and a
 * yyyyMMddHHmm string becomes milliseconds. getTime falls back to convertForTimeMillis2 for gaps
 * of four weeks or more. The weekday helpers reparse their own formatted output through
 * getDayOfWeekZh, so the dateFormat pattern must stay a prefix of dateFormat2.
 */
package xyz.belnenix.libs.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 用于处理时间的通用类
 * 
 */
public class TimeUtil {
	
	/**
	 * getDateAndWeek1 formats with this pattern and getDayOfWeekZh parses with it, so both sides
	 * always agree.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	private static SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	/**
	 * Only getMillisTime uses this; its input must be twelve digits, running from year to minute.
	 */
	private static SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyyMMddHHmm");

	/***
	 * 时间戳转换成日期yy-mm-dd
	 * 
	 * @param time
	 * @return
	 */
	public static String getDate(long time) {

		// The argument is in seconds, but Calendar expects milliseconds.
		time = time * 1000;

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// substring(2) drops the century digits of the four-digit year, so yyyy-MM-dd becomes
		// yy-MM-dd.
		String dateString = formatter.format(calendar.getTime()).substring(2);
		return dateString;

	}
	
	/***
	 * 时间戳转换成日期yy-mm-dd HH:mm
	 * @param time
	 * @return
	 */
	public static String getDetailDate(long time){
		
		time = time * 1000;
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateString = formatter.format(calendar.getTime()).substring(2);
		return dateString;
	}
	
	/**
	 * 日期转换为毫秒时间
	 * 
	 * @param date
	 * @return
	 */
	public static Long getMillisTime(String date) {

		Calendar c = Calendar.getInstance();
		try {
			// If parsing fails, the stack trace is printed and c still holds the current time, so
			// that time is returned.
			c.setTime(dateFormat3.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c.getTimeInMillis();
	}

	/**
	 * 将时间转换为时间间距描述
	 * 
	 * 
	 * @param time
	 *            单位为秒
	 * @return
	 */
	public static String getTime(long time) {

		// Both sides are in seconds; a time in the future gives a negative distance, which lands
		// in the 刚刚 branch.
		long distance = System.currentTimeMillis() / 1000 - time;

		String description;
		if (distance < 1) {
			description = "刚刚";
		} else if (distance < 60) {
			description = distance + "秒前";
		} else if (distance < 3600) {
			description = (distance / 60) + "分钟前";
		} else if (distance < 86400) {
			// Integer division truncates, so 7199 seconds reads 1小时前, not 2.
			description = (distance / 3600) + "小时前";
		} else if (distance < 86400 * 7) {
			description = (distance / 86400) + "天前";
		} else if (distance < 86400 * 7 * 4) {
			// Weeks cover 7 to 27 days; from 2419200 seconds (28 days) on, the absolute date is
			// shown instead.
			description = (distance / (86400 * 7)) + "周前";
		} else {
			description = convertForTimeMillis2(time);
		}

		return description;

	}

	/**
	 * 将时间转换为时间详细描述 yyyy-MM-dd HH:mm
	 * 
	 * 
	 * @param time
	 *            单位为秒
	 * @return
	 */
	public static String convertForTimeMillis2(long time) {
		time = time * 1000;

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd "
				+ "HH:mm");

		String dateString = formatter.format(calendar.getTime());

		return dateString;

	}

	/**
	 * 时间戳转换成为日期 + 星期几
	 * 
	 * @param time
	 * @return
	 * @throws ParseException 
	 */
	public static String getDateAndWeek1(long time) throws ParseException {

		Calendar calendar = Calendar.getInstance();
		// Unlike getDate, time here is already in milliseconds.
		calendar.setTimeInMillis(time);

		String dateString = dateFormat.format(calendar.getTime());
		
		String result = dateString + " " + getDayOfWeekZh(dateString);
		
		return result;
	}
	
	/**
	 * 时间戳转换成为日期 + 星期几 + 时间
	 * 
	 * @param time
	 * @return
	 * @throws ParseException 
	 */
	public static String getDateAndWeek2(long time) throws ParseException {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);

		String dateString = dateFormat2.format(calendar.getTime());
		
		String []resultStr = dateString.split(" ");

		// getDayOfWeekZh parses only the leading date part of the full string; resultStr[0] is
		// that date and resultStr[1] is the HH:mm time.
		String result = resultStr[0] + " " + getDayOfWeekZh(dateString) + " " + resultStr[1];
		
		return result;
	}
	
	public static String getDayOfWeekZh(String dataStr) throws ParseException{
		Calendar calendar = GregorianCalendar.getInstance();
		// Throws ParseException unless dataStr begins with the yyyy年MM月dd日 pattern; any text after
		// that is ignored.
		calendar.setTime(dateFormat.parse(dataStr));
		String dateZH;
		switch (calendar.get(Calendar.DAY_OF_WEEK))
		{

		case Calendar.SUNDAY:
			dateZH = "星期日";
			break;
		case Calendar.MONDAY:
			dateZH = "星期一";
			break;
		case Calendar.TUESDAY:
			dateZH = "星期二";
			break;
		case Calendar.WEDNESDAY:
			dateZH = "星期三";
			break;
		case Calendar.THURSDAY:
			dateZH = "星期四";
			break;
		case Calendar.FRIDAY:
			dateZH = "星期五";
			break;
		case Calendar.SATURDAY:
			dateZH = "星期六";
			break;
		default:
			dateZH = "";
			break;
		}
		
		return dateZH;
	}
}
