package com.ralleto.sdk;

/**
 * The start of the library: logs in to a recording server and creates the players on it.
 */
public class NpClient {
	private JniInterface m_Protocol;
	private long m_ServerHandle;

	public NpClient()
	{
		m_Protocol = new JniInterface();
	}

	/** Returns 0 on success, 1 when the server refuses. */
	public int login(String host, int port, String user, String password)
	{
		m_ServerHandle = m_Protocol.Login(host, port, user, password);
		return m_ServerHandle == 0 ? 1 : 0;
	}

	public int logout()
	{
		return m_Protocol.Logout(m_ServerHandle);
	}

	public int getServerList(NpServerList list)
	{
		return m_Protocol.GetServerList(m_ServerHandle, list);
	}

	/** Returns null when the player can't be created. */
	public LiveViewPlayer createLiveViewPlayer()
	{
		LiveViewPlayer player = new LiveViewPlayer(m_Protocol);
		return player.initPlayer(m_ServerHandle) == 0 ? player : null;
	}

	/** Returns null when the player can't be created. */
	public PlaybackPlayer createPlaybackPlayer()
	{
		PlaybackPlayer player = new PlaybackPlayer(m_Protocol);
		return player.initPlayer(m_ServerHandle) == 0 ? player : null;
	}

	public int destroyLiveViewPlayer(LiveViewPlayer player)
	{
		return player.DestroyPlayer();
	}

	public int destroyPlaybackPlayer(PlaybackPlayer player)
	{
		return player.destroyPlayer();
	}
}
