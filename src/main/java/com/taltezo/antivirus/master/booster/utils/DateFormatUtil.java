/*
 * Formats epoch-millisecond timestamps into short display strings, using the default locale and
 * time zone. getWeekdayName formats the date as yyyy-MM-dd and hands that text to getWeekdayIndex.
 * getWeekdayIndex parses it back and returns a Monday-first index from 1 to 7. getWeekdayName then
 * maps that index to a localized string resource. formatWeekDate puts this name in front of a
 * MM/dd date.
 */
package com.taltezo.antivirus.master.booster.utils;

import android.content.Context;

import com.taltezo.antivirus.master.booster.R;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatUtil {

	/**
	 * 格式化 HH:mm MM/dd
	 */
	public static String formatDateTime(long dateLong) {
		// A new SimpleDateFormat is built on each call, so nothing is shared between callers.
		Format format = new SimpleDateFormat("HH:mm MM/dd");
		return format.format(dateLong);
	}

	/**
	 * 格式化 HH:mm
	 */
	public static String formatTime(long dateLong) {
		Format format = new SimpleDateFormat("HH:mm");
		return format.format(dateLong);
	}

	public static String formatWeekDate(Context context, long date, boolean shortName){
		String weekDateTime = getWeekdayName(date, context, shortName) + " "
				+ new SimpleDateFormat("MM/dd").format(date);
		return weekDateTime;
	}

	public static String getWeekdayName(long dateLong, Context context, boolean shortName) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); //your format
		String stringDate = df.format(new Date(dateLong));

		String week = null;
		// If parsing fails, this default is kept, and the week_1 name is returned.
		int weekday = 1;
		try {
			weekday = getWeekdayIndex(stringDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (weekday) {
		case 7:
			week = context.getString(R.string.week_7);
			break;
		case 1:
			week = context.getString(R.string.week_1);
			break;
		case 2:
			week = context.getString(R.string.week_2);
			break;
		case 3:
			week = context.getString(R.string.week_3);
			break;
		case 4:
			week = context.getString(R.string.week_4);
			break;
		case 5:
			week = context.getString(R.string.week_5);
			break;
		case 6:
			week = context.getString(R.string.week_6);
			break;
		default:
			break;
		}
		// getWeekdayIndex only returns 1 to 7, so week is already set here. Names of three or more
		// characters are cut to their first three characters, and shorter names are kept whole.
		if (shortName && week.length() >= 3) {
			week = week.substring(0, 3);
		}

		return week;
	}

	public static int getWeekdayIndex(String time) throws ParseException {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		simpleDateFormat.setTimeZone(TimeZone.getDefault());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(simpleDateFormat.parse(time));
		// Calendar numbers SUNDAY as 1 through SATURDAY as 7. Subtracting one gives Monday 1 to
		// Saturday 6, and Sunday becomes 7. For example, Wednesday is 4 and returns 3.
		if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
			return calendar.get(Calendar.DAY_OF_WEEK) - 1;
		} else {
			return 7;
		}
	}

}
