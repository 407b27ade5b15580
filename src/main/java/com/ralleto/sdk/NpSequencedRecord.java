/*
 * One start-end span in the array handed to openSequencedRecord.
 */
package com.ralleto.sdk;

public class NpSequencedRecord {
	public NpDateTime start;
	public NpDateTime end;

	public NpSequencedRecord(NpDateTime start, NpDateTime end)
	{
		this.start = start;
		this.end = end;
	}
}
