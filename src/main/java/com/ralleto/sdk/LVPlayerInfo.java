package com.ralleto.sdk;

/**
 * m_Handle is set by the native create call and back to 0 by the destroy call.
 */
class LVPlayerInfo {
	long m_Handle;

	long GetHandleValue()
	{
		return m_Handle;
	}
}
