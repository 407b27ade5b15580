/*
 * Checks how NpDeviceCapability and NpPTZCapability map ids onto the bits of a value set as two
 * longs, with SetValue's second argument as the low word. A shared helper moves one bit through
 * the ids and requires exactly the matching id to report support; device ids start at bit 0x1, PTZ
 * ids at 0x4, and PTZ Home sits on 0x1.
 */
package com.ralleto.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.BiConsumer;
import java.util.function.IntPredicate;

import org.junit.Test;

public class CapabilityTest {
	/** Each id in turn has its bit, from firstBit on, set in the low word alone, then in the high word alone. */
	private static void assertEachIdTestsItsLowBit(int[] ids, long firstBit, BiConsumer<Long, Long> setValue, IntPredicate isSupported)
	{
		for (int bit = 0; bit < ids.length; bit++) {
			// For the PTZ ids, bit 2 gives 0x4 << 2 = 0x10 in the low word, and only ids[2], Zoom,
			// may then report support.
			setValue.accept(0L, firstBit << bit);
			for (int id = 0; id < ids.length; id++) {
				assertEquals(bit == id, isSupported.test(ids[id]));
			}
			setValue.accept(firstBit << bit, 0L);
			assertFalse(isSupported.test(ids[bit]));
		}
	}

	@Test
	public void deviceIds()
	{
		NpDeviceCapability capability = new NpDeviceCapability();
		assertEachIdTestsItsLowBit(new int[] { NpDeviceCapability.PTZ_Capability_Audio, NpDeviceCapability.PTZ_Capability_Talk,
				NpDeviceCapability.PTZ_Capability_PTZ, NpDeviceCapability.PTZ_Capability_DIO }, 0x1, capability::SetValue, capability::IsSupported);
		// 0xFF sets the low eight bits, yet id 5 must still report no support.
		capability.SetValue(0, 0xFF);
		assertFalse(capability.IsSupported(5));
	}

	@Test
	public void ptzIdsAndHome()
	{
		NpPTZCapability capability = new NpPTZCapability();
		assertEachIdTestsItsLowBit(new int[] { NpPTZCapability.PTZ_Capability_Pane, NpPTZCapability.PTZ_Capability_Tilt,
				NpPTZCapability.PTZ_Capability_Zoom, NpPTZCapability.PTZ_Capability_Focus, NpPTZCapability.PTZ_Capability_Preset },
				0x4, capability::SetValue, capability::IsSupported);
		assertFalse(capability.IsSupported(NpPTZCapability.PTZ_Capability_Home));
		capability.SetValue(0, 0x1);
		assertTrue(capability.IsSupported(NpPTZCapability.PTZ_Capability_Home));
		assertFalse(capability.IsSupported(NpPTZCapability.PTZ_Capability_Pane));
		// Id 6 must report no support even with bit 0x1 set.
		assertFalse(capability.IsSupported(6));
	}
}
