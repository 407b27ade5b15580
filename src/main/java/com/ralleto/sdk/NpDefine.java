/*
 * Pairs each stream profile and pixel format with a fixed int code, which GetCode returns for use
 * in the native calls.
 */
package com.ralleto.sdk;

public class NpDefine {
	public enum NpStreamProfile {
		Original(0), LowBandwidth(1), Minimum(2);

		private final int m_code;

		NpStreamProfile(int code)
		{
			m_code = code;
		}

		public int GetCode()
		{
			return m_code;
		}
	}

	public enum NpPixelFormat {
		RGB24(0), RGB32(1);

		private final int m_code;

		NpPixelFormat(int code)
		{
			m_code = code;
		}

		public int GetCode()
		{
			return m_code;
		}
	}
}
