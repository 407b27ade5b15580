/*
 * Ties an NpIDExt and an index to a StreamingHandle; IsEqualID requires both the central and the
 * local id to match.
 */
package com.ralleto.sdk;

class NpSessionExt {
	NpIDExt m_ID;
	int m_Index;
	StreamingHandle m_Handle;

	NpSessionExt(NpIDExt id, int index, StreamingHandle handle)
	{
		m_ID = id;
		m_Index = index;
		m_Handle = handle;
	}

	boolean IsEqualID(NpIDExt id)
	{
		return m_ID.m_centralID == id.m_centralID && m_ID.m_localID == id.m_localID;
	}
}
