/*
 * Holds six plain int fields with no range check; the no-argument constructor leaves them all zero
 * for getTime to fill.
 */
package com.ralleto.sdk;

/**
 * A point in time, in UTC.
 */
public class NpDateTime {
	public int year, month, day, hour, minute, second;

	public NpDateTime()
	{
	}

	public NpDateTime(int year, int month, int day, int hour, int minute, int second)
	{
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}
}
