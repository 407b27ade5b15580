/*
 * Target width and height for attach and snapshot calls, with no checks.
 */
package com.ralleto.sdk;

public class NpScale {
	public int width;
	public int height;

	public NpScale(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}
