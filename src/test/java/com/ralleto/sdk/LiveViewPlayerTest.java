/*
 * Runs LiveViewPlayer against the library after logging in to localhost on port 9000. Before each
 * test, one plain session (id 7) and one Ext session (central 1, local 7) are attached; afterwards
 * the player is destroyed and the client logged out. The assertions fix the numbers the library
 * must give: bitrate, scaled pixel values and snapshot file size, plus result 1 for refused calls
 * and 4 for unknown sessions.
 */
package com.ralleto.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LiveViewPlayerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final NpClient client = new NpClient();
	private final NpID camera = new NpID(7);
	private final NpIDExt cameraExt = new NpIDExt(1, 7);
	private LiveViewPlayer player;

	@Before
	public void attachBothKinds()
	{
		assertEquals(0, client.login("localhost", 9000, "admin", "secret"));
		player = client.createLiveViewPlayer();
		assertEquals(0, player.AttachCameraSession(camera, NpDefine.NpStreamProfile.LowBandwidth, NpDefine.NpPixelFormat.RGB24,
				new NpScale(640, 480), new StreamingHandle() {}));
		assertEquals(0, player.AttachCameraSession(cameraExt, NpDefine.NpStreamProfile.Original, NpDefine.NpPixelFormat.RGB24, null,
				new StreamingHandle() {}));
	}

	@After
	public void destroy()
	{
		// Results are not asserted here because failedAttachIsNotKept has already destroyed the
		// player.
		client.destroyLiveViewPlayer(player);
		client.logout();
	}

	@Test
	public void bitrateFollowsScaleAndProfile()
	{
		// The 640x480 LowBandwidth session must report exactly 3840.0, with delta 0; an id that
		// was never attached reads 0.0 rather than a result code.
		assertEquals(3840.0, player.GetCamreaSessionBitrate(camera), 0);
		assertEquals(0.0, player.GetCamreaSessionBitrate(new NpID(8)), 0);
	}

	@Test
	public void scaledSnapshot()
	{
		// 4 * 2 * 4 = 32 bytes, one 4x2 frame at four bytes per pixel for RGB32.
		byte[] image = new byte[4 * 2 * 4];
		assertEquals(0, player.getScaleSnapShotImage(image, cameraExt, NpDefine.NpPixelFormat.RGB32, new NpScale(4, 2)));
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 85, 85, 85, 85 }, Arrays.copyOf(image, 8));
		assertEquals((byte) 255, image[image.length - 1]);
		assertEquals(0, player.getScaleSnapShotImage(new byte[640 * 480 * 3], camera, null, new NpScale(0, 0)));
		// 640 * 480 * 3 = 921,600 bytes was accepted just above, and one byte less is refused with
		// 1, so the size check is exact at its lower bound.
		assertEquals(1, player.getScaleSnapShotImage(new byte[640 * 480 * 3 - 1], camera, null, null));
		assertEquals(4, player.getScaleSnapShotImage(image, new NpID(8), null, null));
	}

	@Test
	public void audioOnAndOff()
	{
		assertEquals(0, player.SetAudioOn(camera));
		assertEquals(0, player.SetAudioOn(cameraExt));
		assertEquals(4, player.SetAudioOn(new NpID(8)));
		// This id shares local id 7 with the attached Ext session but not its central id, so it
		// counts as unknown.
		assertEquals(4, player.SetAudioOn(new NpIDExt(2, 7)));
		assertEquals(0, player.SetAudioOff());
	}

	@Test
	public void originalSnapshotToFile() throws Exception
	{
		File file = new File(folder.getRoot(), "live.ppm");
		assertEquals(0, player.snapShot(file.getPath()));
		byte[] bytes = Files.readAllBytes(file.toPath());
		// The original snapshot is 320x240: 15 header bytes plus 320 * 240 * 3 = 230,400 pixel
		// bytes, 230,415 bytes in all.
		assertEquals("P6\n320 240\n255\n", new String(bytes, 0, 15, StandardCharsets.US_ASCII));
		assertEquals(15 + 320 * 240 * 3, bytes.length);
		assertEquals(1, player.snapShot(new File(folder.getRoot(), "missing/live.ppm").getPath()));
	}

	@Test
	public void detachForgetsTheSession() throws Exception
	{
		assertEquals(0, player.DetachCameraSession(camera));
		assertEquals(0, player.DetachCameraSession(cameraExt));
		assertEquals(4, player.SetAudioOn(camera));
		assertEquals(4, player.SetAudioOn(cameraExt));
		assertEquals(1, player.snapShot(folder.newFile().getPath()));
	}

	@Test
	public void failedAttachIsNotKept()
	{
		// After destroy, attaches are refused with 1 and leave no session behind, so SetAudioOn
		// gives 4 for the new ids but 1 for the camera that was attached before destroy.
		assertEquals(0, client.destroyLiveViewPlayer(player));
		NpID other = new NpID(8);
		NpIDExt otherExt = new NpIDExt(2, 8);
		assertEquals(1, player.AttachCameraSession(other, NpDefine.NpStreamProfile.Original, null, null, new StreamingHandle() {}));
		assertEquals(1, player.AttachCameraSession(otherExt, NpDefine.NpStreamProfile.Original, null, null, new StreamingHandle() {}));
		assertEquals(4, player.SetAudioOn(other));
		assertEquals(4, player.SetAudioOn(otherExt));
		assertEquals(1, player.SetAudioOn(camera));
	}
}
