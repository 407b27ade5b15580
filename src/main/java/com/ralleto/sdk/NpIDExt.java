/*
 * Pairs a central id with a local id for the Ext calls.
 */
package com.ralleto.sdk;

public class NpIDExt {
	public long m_centralID;
	public long m_localID;

	public NpIDExt(long central_id, long local_id)
	{
		m_centralID = central_id;
		m_localID = local_id;
	}
}
