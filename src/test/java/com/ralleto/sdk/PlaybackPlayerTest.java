/*
 * Drives PlaybackPlayer through record windows whose times, built by at, differ only in seconds,
 * so a second number stands for a position. Each test logs in to localhost, creates a player and
 * requires destroy to return 0 afterwards; time and state read the position and state through the
 * out-parameters. The cases cover opening and seeking at the bounds, fast play, speed rules,
 * stepping, sequenced records, a text export and a session round trip.
 */
package com.ralleto.sdk;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlaybackPlayerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final NpClient client = new NpClient();
	private PlaybackPlayer player;

	@Before
	public void create()
	{
		assertEquals(0, client.login("localhost", 9000, "admin", "secret"));
		player = client.createPlaybackPlayer();
	}

	@After
	public void destroy()
	{
		assertEquals(0, client.destroyPlaybackPlayer(player));
		client.logout();
	}

	private static NpDateTime at(int second)
	{
		return new NpDateTime(2026, 12, 17, 10, 0, second);
	}

	private int time()
	{
		NpDateTime time = new NpDateTime();
		assertEquals(0, player.getTime(time));
		// A fresh NpDateTime has day 0, so day 17 shows that getTime filled it.
		assertEquals(17, time.day);
		return time.second;
	}

	private int state()
	{
		NpPlayerState state = new NpPlayerState();
		assertEquals(0, player.getState(state));
		return state.m_state;
	}

	@Test
	public void openSeekPlayPause() throws Exception
	{
		assertEquals(NpPlayerState.Player_State_Stopped, state());
		// Play before any record is open is refused, and so is a window whose start equals its
		// end.
		assertEquals(1, player.play());
		assertEquals(1, player.openRecord(at(10), at(10)));
		assertEquals(0, player.openRecord(at(10), at(40)));
		assertEquals(NpPlayerState.Player_State_Paused, state());
		assertEquals(10, time());
		// Seek accepts the end, 40, itself but refuses 41 and 9, one second outside either bound.
		assertEquals(0, player.seek(at(40)));
		assertEquals(1, player.seek(at(41)));
		assertEquals(1, player.seek(at(9)));
		assertEquals(0, player.seek(at(20)));
		assertEquals(20, time());
		// At 1000 times speed, the 20 seconds left take about 20 ms, so after the 50 ms sleep the
		// position is expected at the end, 40.
		assertEquals(0, player.setSpeed(1000f));
		assertEquals(0, player.play());
		assertEquals(NpPlayerState.Player_State_Playing, state());
		Thread.sleep(50);
		assertEquals(0, player.pause());
		assertEquals(NpPlayerState.Player_State_Paused, state());
		assertEquals(40, time());
	}

	@Test
	public void speed()
	{
		AtomicReference<Float> speed = new AtomicReference<Float>();
		assertEquals(1, player.setSpeed(2f));
		assertEquals(0, player.openRecord(at(0), at(30)));
		// After opening, the speed reads 1.0; the setSpeed before opening was refused.
		assertEquals(0, player.getSpeed(speed));
		assertEquals(1.0f, speed.get(), 0);
		assertEquals(0, player.setSpeed(2f));
		// Zero and null speeds are refused and leave the earlier 2.0 in place.
		assertEquals(1, player.setSpeed(0f));
		assertEquals(1, player.setSpeed(null));
		assertEquals(0, player.getSpeed(speed));
		assertEquals(2.0f, speed.get(), 0);
	}

	@Test
	public void stepsStayInsideTheRecord()
	{
		assertEquals(0, player.openRecord(at(0), at(1)));
		// In the one-second record 0..1, stepping back from 0 and forward from 1 are refused.
		assertEquals(1, player.stepBackward());
		assertEquals(0, player.stepForward());
		assertEquals(1, time());
		assertEquals(1, player.stepForward());
		// A step while playing succeeds and leaves the player paused at the new position.
		assertEquals(0, player.play());
		assertEquals(0, player.stepBackward());
		assertEquals(NpPlayerState.Player_State_Paused, state());
		assertEquals(0, time());
	}

	@Test
	public void sequencedRecordsAreClippedAndWalked()
	{
		NpSequencedRecord[] records = { new NpSequencedRecord(at(0), at(10)), new NpSequencedRecord(at(20), at(30)),
				new NpSequencedRecord(at(50), at(59)) };
		// The window 11..19 lies in the gap between the first two records, so nothing is left to
		// open.
		assertEquals(1, player.openSequencedRecord(at(11), at(19), records));
		// The window 5..25 clips the records to 5..10 and 20..25 and drops 50..59; playback starts
		// at 5.
		assertEquals(0, player.openSequencedRecord(at(5), at(25), records));
		assertEquals(5, time());
		assertEquals(1, player.previous());
		assertEquals(0, player.next());
		assertEquals(20, time());
		// 26 is past the clipped end, 25, and next from the last record is refused; previous then
		// returns to the clipped start, 5.
		assertEquals(1, player.seek(at(26)));
		assertEquals(1, player.next());
		assertEquals(0, player.previous());
		assertEquals(5, time());
	}

	@Test
	public void exportWritesOneLinePerSecond() throws Exception
	{
		Vector<NpExportFormat> formats = new Vector<NpExportFormat>();
		assertEquals(0, player.getExportFormatList(formats));
		assertEquals(1, formats.size());
		assertEquals("TXT", formats.get(0).m_name);
		File file = new File(folder.getRoot(), "export.txt");
		NpExportContent content = new NpExportContent(new NpDateTime(2026, 12, 31, 23, 59, 58), new NpDateTime(2027, 1, 1, 0, 0, 1));
		assertEquals(0, player.exportVideo(content, file.getPath(), formats.get(0).m_code, 2, null, null));
		// A header line is followed by one line per second from the start up to but not including
		// the end, here three seconds across the year change.
		assertEquals(Arrays.asList("TXT profile 2", "2026-12-31 23:59:58", "2026-12-31 23:59:59", "2027-01-01 00:00:00"),
				Files.readAllLines(file.toPath()));
		// Format code 1 is expected to be refused.
		assertEquals(1, player.exportVideo(content, file.getPath(), 1, 2, null, null));
		assertEquals(0, player.stopExportVideo());
	}

	@Test
	public void sessionRound()
	{
		NpIDExt camera = new NpIDExt(1, 7);
		assertEquals(0, player.attachCameraSession(camera, NpDefine.NpPixelFormat.RGB24, null, new StreamingHandle() {}));
		// 320 * 240 * 3 = 230,400 bytes is accepted with a null format and scale.
		assertEquals(0, player.getScaleSnapShotImage(new byte[320 * 240 * 3], camera, null, null));
		assertEquals(0, player.SetAudioOn(camera));
		assertEquals(0, player.SetAudioOff());
		assertEquals(0, player.detachCameraSession(camera));
		assertEquals(4, player.SetAudioOn(camera));
	}
}
