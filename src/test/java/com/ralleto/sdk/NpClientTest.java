/*
 * Checks that open logins appear at the end of the server list in login order and drop out at
 * logout, and that a refused login yields no players.
 */
package com.ralleto.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

public class NpClientTest {
	@Test
	public void serverListHoldsOpenLoginsInOrder()
	{
		NpClient first = new NpClient();
		NpClient second = new NpClient();
		assertEquals(0, first.login("server-a", 9000, "alice", "secret"));
		assertEquals(0, second.login("server-b", 9001, "bob", "secret"));
		NpServerList list = new NpServerList();
		assertEquals(0, second.getServerList(list));
		List<NpServer> servers = list.m_list;
		// The list may hold entries from other logins, so the test reads the last two.
		NpServer a = servers.get(servers.size() - 2);
		assertEquals("server-a", a.m_name);
		assertEquals("alice", a.m_description);
		// The login port shows up as the server's local id.
		assertEquals(9000, a.m_id.m_localID);
		assertEquals("server-b", servers.get(servers.size() - 1).m_name);

		assertEquals(0, second.logout());
		// After logout, the same client's handle is refused with 1, while the first client stays
		// listed.
		assertEquals(1, second.getServerList(new NpServerList()));
		list = new NpServerList();
		assertEquals(0, first.getServerList(list));
		assertEquals("server-a", list.m_list.get(list.m_list.size() - 1).m_name);
		assertEquals(0, first.logout());
	}

	@Test
	public void refusedLoginGivesNoPlayers()
	{
		NpClient client = new NpClient();
		// A zero handle from Login becomes 1 here, and both create calls then return null.
		assertEquals(1, client.login("server-a", 9000, "", "secret"));
		assertNull(client.createLiveViewPlayer());
		assertNull(client.createPlaybackPlayer());
	}
}
