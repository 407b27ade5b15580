/*
 * Collects NpServer entries in insertion order in a public list; the package-private add builds
 * each entry from raw ids and strings.
 */
package com.ralleto.sdk;

import java.util.ArrayList;
import java.util.List;

public class NpServerList {
	public List<NpServer> m_list;

	public NpServerList()
	{
		m_list = new ArrayList<NpServer>();
	}
	
	void add(long central_id, long local_id, String name, String description)
	{
		m_list.add(new NpServer(central_id, local_id, name, description));
	}
}
