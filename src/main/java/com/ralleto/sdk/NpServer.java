/*
 * Holds one server's two-part id, built from a central and a local id, and copies of its name and
 * description; a null name or description throws NullPointerException.
 */
package com.ralleto.sdk;

public class NpServer {
	public NpIDExt m_id;
	public String m_name;
	public String m_description;

	NpServer(long central_id, long local_id, String name, String description)
	{
		m_id = new NpIDExt(central_id, local_id);
		m_name = new String(name);
		m_description = new String(description);
	}
}
