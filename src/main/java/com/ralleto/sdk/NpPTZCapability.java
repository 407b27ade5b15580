/*
 * Holds a PTZ capability value set through SetValue and answers per-feature queries by masking its
 * low word. Public ids 0 to 5 choose the test; Home alone checks the whole word instead of one
 * bit.
 */
package com.ralleto.sdk;

public class NpPTZCapability {
	private long m_valueLow;
	private long m_valueHigh;
	/**
	 * High comes first and low second; IsSupported reads only the low value, so swapping the
	 * arguments changes every answer.
	 */
	public void SetValue(long valueHigh, long valueLow)
	{
		m_valueLow = valueLow;
		m_valueHigh = valueHigh;
	}
	
	/**
	 * Home can be true when every other id is false; for example, a low value of 0x1 matches no
	 * Pane to Preset mask but is nonzero.
	 */
	public boolean IsSupported(int capability)
	{
		boolean result = false;
		// Ids 0 to 4 each test one bit of m_valueLow; for example, PTZ_Capability_Zoom (2) tests
		// 0x10. Unknown ids return false.
		switch (capability) {
		case PTZ_Capability_Pane:
			if(SDK_PTZ_Capability_None != (m_valueLow & SDK_PTZ_Capability_Pane))
			{
				result = true;
			}
			break;
		case PTZ_Capability_Tilt:
			if(SDK_PTZ_Capability_None != (m_valueLow & SDK_PTZ_Capability_Tilt))
			{
				result = true;
			}
			break;
		case PTZ_Capability_Zoom:
			if(SDK_PTZ_Capability_None != (m_valueLow & SDK_PTZ_Capability_Zoom))
			{
				result = true;
			}
			break;
		case PTZ_Capability_Focus:
			if(SDK_PTZ_Capability_None != (m_valueLow & SDK_PTZ_Capability_Focus))
			{
				result = true;
			}
			break;
		case PTZ_Capability_Preset:
			if(SDK_PTZ_Capability_None != (m_valueLow & SDK_PTZ_Capability_Preset))
			{
				result = true;
			}
			break;
		case PTZ_Capability_Home:
			// Home has no bit of its own. It is reported whenever any bit of m_valueLow is set.
			if(SDK_PTZ_Capability_None != m_valueLow)
			{
				result = true;
			}
			break;
			
		default:
			break;
		}
		
		return result;
	}
	
	/**
	 * Both words start at zero, so every id, Home included, reports false until SetValue is
	 * called.
	 */
	public NpPTZCapability()
	{
		m_valueLow = SDK_PTZ_Capability_None;
		m_valueHigh = SDK_PTZ_Capability_None;
	}
	private static final long SDK_PTZ_Capability_None		= 0x00000000;
	private static final long SDK_PTZ_Capability_Enable		= 0x00000001;
	private static final long SDK_PTZ_Capability_Builtin	= 0x00000002;
	/**
	 * Pane through Preset use bits 0x4 to 0x40, in the same order as public ids 0 to 4.
	 */
	private static final long SDK_PTZ_Capability_Pane		= 0x00000004;
	private static final long SDK_PTZ_Capability_Tilt		= 0x00000008;
	private static final long SDK_PTZ_Capability_Zoom		= 0x00000010;
	private static final long SDK_PTZ_Capability_Focus		= 0x00000020;
	private static final long SDK_PTZ_Capability_Preset		= 0x00000040;
	
	public static final int PTZ_Capability_Pane		= 0;
	public static final int PTZ_Capability_Tilt		= 1;
	public static final int PTZ_Capability_Zoom		= 2;
	public static final int PTZ_Capability_Focus	= 3;
	public static final int PTZ_Capability_Preset	= 4;
	/**
	 * Home has no mask constant; IsSupported handles it by testing m_valueLow against zero.
	 */
	public static final int PTZ_Capability_Home		= 5;
}
