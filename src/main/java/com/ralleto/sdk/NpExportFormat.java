package com.ralleto.sdk;

public class NpExportFormat {
	public int m_code;
	public String m_name;

	/**
	 * Package-private: the native library creates them.
	 */
	NpExportFormat(int code, String name)
	{
		m_code = code;
		m_name = name;
	}
}
