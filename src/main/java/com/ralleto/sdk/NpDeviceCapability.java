/*
 * Holds a device capability value set through SetValue and answers feature queries by masking its
 * low word. Public ids 1 to 4 select which of four single-bit private masks IsSupported tests.
 */
package com.ralleto.sdk;

public class NpDeviceCapability {
	private long m_valueLow;
	private long m_valueHigh;
	/**
	 * Arguments are ordered high then low, the reverse of the field order; passing them swapped
	 * makes IsSupported test the wrong word.
	 */
	public void SetValue(long valueHigh, long valueLow)
	{
		m_valueLow = valueLow;
		m_valueHigh = valueHigh;
	}
	
	public boolean IsSupported(int capability)
	{
		boolean result = false;
		// Only m_valueLow is tested, and any id outside 1 to 4 returns false. For example,
		// PTZ_Capability_PTZ (3) tests mask 0x4, not bit 3.
		switch (capability) {
		case PTZ_Capability_Audio:
			if(SDK_Device_Capability_None != (m_valueLow & SDK_Device_Capability_Audio))
			{
				result = true;
			}
			break;
		case PTZ_Capability_Talk:
			if(SDK_Device_Capability_None != (m_valueLow & SDK_Device_Capability_Talk))
			{
				result = true;
			}
			break;
		case PTZ_Capability_PTZ:
			if(SDK_Device_Capability_None != (m_valueLow & SDK_Device_Capability_PTZ))
			{
				result = true;
			}
			break;
		case PTZ_Capability_DIO:
			if(SDK_Device_Capability_None != (m_valueLow & SDK_Device_Capability_DIO))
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
	 * Both words start at zero, so IsSupported returns false for every id until SetValue is
	 * called.
	 */
	public NpDeviceCapability()
	{
		m_valueLow = SDK_Device_Capability_None;
		m_valueHigh = SDK_Device_Capability_None;
	}
	/**
	 * Single-bit masks 0x1, 0x2, 0x4 and 0x8, matched to public ids 1 to 4 by the switch in
	 * IsSupported.
	 */
	private static final long SDK_Device_Capability_None		= 0x00000000;
	private static final long SDK_Device_Capability_Audio		= 0x00000001;
	private static final long SDK_Device_Capability_Talk		= 0x00000002;
	private static final long SDK_Device_Capability_PTZ		    = 0x00000004;
	private static final long SDK_Device_Capability_DIO		= 0x00000008;
	
	public static final int PTZ_Capability_Audio	         = 1;
	public static final int PTZ_Capability_Talk              = 2;
    public static final int PTZ_Capability_PTZ               = 3;
	public static final int PTZ_Capability_DIO               = 4;
}
