/*
 * Holds the start and end times of an export range.
 */
package com.ralleto.sdk;

public class NpExportContent {
	public NpDateTime start;
	public NpDateTime end;

	public NpExportContent(NpDateTime start, NpDateTime end)
	{
		this.start = start;
		this.end = end;
	}
}
