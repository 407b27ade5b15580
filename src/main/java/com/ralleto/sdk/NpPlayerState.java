/*
 * Out-parameter for getState; m_state is compared against the three constants below.
 */
package com.ralleto.sdk;

public class NpPlayerState {
	public int m_state;

	public static final int Player_State_Stopped = 0;
	public static final int Player_State_Playing = 1;
	public static final int Player_State_Paused = 2;
}
