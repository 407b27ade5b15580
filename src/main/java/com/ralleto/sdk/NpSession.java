/*
 * Ties a plain id and an index to the caller's StreamingHandle; IsEqualID matches on m_id alone.
 */
package com.ralleto.sdk;

class NpSession {
	NpID m_ID;
	int m_Index;
	StreamingHandle m_Handle;

	NpSession(NpID id, int index, StreamingHandle handle)
	{
		m_ID = id;
		m_Index = index;
		m_Handle = handle;
	}

	boolean IsEqualID(NpID id)
	{
		return m_ID.m_id == id.m_id;
	}
}
