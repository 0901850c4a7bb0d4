/*
 * Builds display strings for times and dates. It produces a time of day from the current calendar,
 * fixed dd/mm/yyyy strings built and split by hand, and locale-dependent day-and-month labels from
 * three shared SimpleDateFormat instances. The "dd/mm/yyyy" string is only a tag compared with
 * equals and is never used as a SimpleDateFormat pattern; any other tag makes these methods return
 * null.
 */
package com.lannolor.mobile.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Format {
	/**
	 * Writes the month out in full. dfVideo abbreviates it, and dfUltimaActualizacion adds the
	 * hour and minute.
	 */
	static DateFormat dfBlog = new SimpleDateFormat("d 'de' MMMMMM ", Locale.getDefault());
	static DateFormat dfVideo = new SimpleDateFormat("d 'de' MMM ", Locale.getDefault());
	static DateFormat dfUltimaActualizacion = new SimpleDateFormat("d 'de' MMMM '-' HH:mm ", Locale.getDefault());
	
	
	public static String getTime(){
		Calendar c = Calendar.getInstance();
		// Fields are not zero-padded, so 9 h 5 min 3 s gives "9:5:3".
		return (new StringBuilder().append(c.get(Calendar.HOUR_OF_DAY))).append(":").append(c.get(Calendar.MINUTE)).append(":").append(c.get(Calendar.SECOND)).toString();
	}
	
	public static String getFrenchDate(){
		Calendar c = Calendar.getInstance();
		return getFrenchDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}
	
	public static String getFrenchDate(int year, int month, int day){
		return getDate(year, month, day, "dd/mm/yyyy");
	}
	
	
	public static String getYearFromFrenchDate(String date){
		return getYear(date, "dd/mm/yyyy");
	}
	
	public static String getMonthFromFrenchDate(String date){
		return getMonth(date, "dd/mm/yyyy");
	}
	
	public static String getDayFromFrenchDate(String date){
		return getDay(date, "dd/mm/yyyy");
	}
	
	
	/**
	 * Relies on the fixed positions of dd/mm/yyyy: the year starts at index 6, the month spans
	 * indexes 3 to 5, and the day spans 0 to 2.
	 */
	public static String getYear(String date, String format){
		if (format.equals("dd/mm/yyyy")){
			return date.substring(6);
		}else{
			return null;
		}
	}
	
	public static String getMonth(String date, String format){
		if (format.equals("dd/mm/yyyy")){
			return date.substring(3,5);
		}else{
			return null;
		}
	}
	
	public static String getDay(String date, String format){
		if (format.equals("dd/mm/yyyy")){
			return date.substring(0,2);
		}else{
			return null;
		}
	}
	
	
	public static String getBlogDate(long milliseconds){
		return dfBlog.format(new Date(milliseconds));
	}
	
	public static String getVideoDate(long milliseconds){
		return dfVideo.format(new Date(milliseconds));
	}
	
	public static String getUltimaActualizacionDate(long milliseconds){
		return dfUltimaActualizacion.format(new Date(milliseconds));
	}
	
	
	public static String getDate(int year, int month, int day, String format){
		String sDay;
		String sMonth;
		
		// month is zero-based as in Calendar, hence the +1: day 5 with month 0 gives "05/01/"
		// followed by the year.
		if (day <= 9){
			sDay = "0"+String.valueOf(day);
		}else{
			sDay = String.valueOf(day);
		}
		
		
		if ((month+1) <= 9){
			sMonth = "0"+String.valueOf((month+1));
		}else{
			sMonth = String.valueOf((month+1));
		}
		
		if (format.equals("dd/mm/yyyy")){
			return new StringBuilder().append(sDay).append("/").append(sMonth).append("/").append(String.valueOf(year)).toString();
		}else{
			return null;
		}
	}
}
