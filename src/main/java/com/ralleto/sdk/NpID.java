/*
 * Wraps the single long id taken by the plain NpID calls.
 */
package com.ralleto.sdk;

public class NpID {
	public long m_id;

	public NpID(long id)
	{
		m_id = id;
	}
}
