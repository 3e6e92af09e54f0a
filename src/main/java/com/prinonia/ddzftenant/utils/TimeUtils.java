/*
 * Formats the current time, or a given epoch-millisecond value, with a caller-supplied
 * SimpleDateFormat pattern such as the two constants, using a new formatter on each call.
 */
package com.prinonia.ddzftenant.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	public final static String YYYYMMdd = "yyyyMMdd";
	public final static String YYYYMMddHHmmss = "yyyyMMddHHmmss";
	public static  String getTime(String format){
		SimpleDateFormat   formatter   =   new   SimpleDateFormat(format);       
		Date   curDate   =   new  Date(System.currentTimeMillis());//获取当前时间       
		String   strTime   =   formatter.format(curDate);
		return strTime;
	}
	
	public static String getTimeByLong(Long time,String format){
		// A null time fails when unboxed, with a NullPointerException.
		Date d = new Date(time);  
		SimpleDateFormat sdf = new SimpleDateFormat (format);
		return sdf.format(d);
	}
}
