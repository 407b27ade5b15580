/*
 * Logs in with the four command-line arguments in the order host, port, user, password, prints the
 * server list, then runs a live-view player and a playback player through each of their calls
 * before destroying both and logging out. Every call's int result goes through print, so a nonzero
 * result does not stop the run; only a thrown exception does.
 */
import com.ralleto.sdk.*;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Goes once through every job of the library against a recording server and prints each call's
 * result (0 is success). Run after the build:
 * java -Djava.library.path=target -cp target/classes examples/Example.java HOST PORT USER PASSWORD
 */
public class Example {
	public static void main(String[] args)
	{
		NpClient client = new NpClient();
		// Integer.parseInt throws NumberFormatException on a non-numeric port, and fewer than four
		// arguments throw ArrayIndexOutOfBoundsException before any native call is made.
		print("login", client.login(args[0], Integer.parseInt(args[1]), args[2], args[3]));
		NpServerList servers = new NpServerList();
		print("getServerList", client.getServerList(servers));
		for (NpServer server : servers.m_list) {
			System.out.println("  server " + server.m_id.m_centralID + "/" + server.m_id.m_localID + " " + server.m_name + " " + server.m_description);
		}

		// NpClient builds the player on the server handle stored by login and returns null when
		// the player's init gives nonzero, so every call below needs a successful login.
		LiveViewPlayer live = client.createLiveViewPlayer();
		NpID camera = new NpID(1);
		// The plain id 1 selects the NpID overloads, and the pair central 1, local 2 selects the
		// NpIDExt ones.
		NpIDExt cameraExt = new NpIDExt(1, 2);
		// Each attach gets its own anonymous StreamingHandle, because that object is what names
		// the session to the library.
		print("AttachCameraSession NpID", live.AttachCameraSession(camera, NpDefine.NpStreamProfile.Original, NpDefine.NpPixelFormat.RGB24, null, new StreamingHandle() {}));
		print("AttachCameraSession NpIDExt", live.AttachCameraSession(cameraExt, NpDefine.NpStreamProfile.LowBandwidth, NpDefine.NpPixelFormat.RGB24, new NpScale(640, 480), new StreamingHandle() {}));
		System.out.println("GetCamreaSessionBitrate NpID: " + live.GetCamreaSessionBitrate(camera) + " kbit/s");
		// The library reads the bitrate of NpID sessions only, so the NpIDExt camera, asked by its local id, shows 0.
		System.out.println("GetCamreaSessionBitrate NpIDExt: " + live.GetCamreaSessionBitrate(new NpID(cameraExt.m_localID)) + " kbit/s");
		// 640 * 480 * 4 = 1,228,800 bytes holds one 640x480 frame at four bytes per pixel for
		// RGB32; the same buffer is reused below for the playback snapshot.
		byte[] image = new byte[640 * 480 * 4];
		print("getScaleSnapShotImage", live.getScaleSnapShotImage(image, cameraExt, NpDefine.NpPixelFormat.RGB32, new NpScale(640, 480)));
		print("snapShot live.ppm", live.snapShot("live.ppm"));
		print("SetAudioOn", live.SetAudioOn(camera));
		print("SetAudioOff", live.SetAudioOff());
		print("DetachCameraSession NpID", live.DetachCameraSession(camera));
		print("DetachCameraSession NpIDExt", live.DetachCameraSession(cameraExt));

		PlaybackPlayer playback = client.createPlaybackPlayer();
		print("attachCameraSession", playback.attachCameraSession(cameraExt, NpDefine.NpPixelFormat.RGB24, null, new StreamingHandle() {}));
		// Opens a one-minute window from 10:00:00 to 10:01:00, in UTC as NpDateTime keeps it, so
		// the seek to 10:00:30 falls inside it.
		print("openRecord", playback.openRecord(new NpDateTime(2026, 12, 17, 10, 0, 0), new NpDateTime(2026, 12, 17, 10, 1, 0)));
		print("seek", playback.seek(new NpDateTime(2026, 12, 17, 10, 0, 30)));
		print("play", playback.play());
		print("setSpeed 2", playback.setSpeed(2f));
		// The AtomicReference starts empty and serves as an out-parameter that getSpeed fills.
		AtomicReference<Float> speed = new AtomicReference<Float>();
		print("getSpeed", playback.getSpeed(speed));
		System.out.println("  speed " + speed.get());
		print("pause", playback.pause());
		NpDateTime time = new NpDateTime();
		print("getTime", playback.getTime(time));
		System.out.printf("  time %04d-%02d-%02d %02d:%02d:%02d%n", time.year, time.month, time.day, time.hour, time.minute, time.second);
		NpPlayerState state = new NpPlayerState();
		print("getState", playback.getState(state));
		System.out.println("  state " + state.m_state);
		print("stepForward", playback.stepForward());
		print("stepBackward", playback.stepBackward());
		NpSequencedRecord[] records = { new NpSequencedRecord(new NpDateTime(2026, 12, 17, 9, 0, 0), new NpDateTime(2026, 12, 17, 9, 30, 0)),
				new NpSequencedRecord(new NpDateTime(2026, 12, 17, 10, 0, 0), new NpDateTime(2026, 12, 17, 10, 30, 0)) };
		// Both half-hour records lie inside the whole-day window given as start and end.
		print("openSequencedRecord", playback.openSequencedRecord(new NpDateTime(2026, 12, 17, 0, 0, 0), new NpDateTime(2026, 12, 18, 0, 0, 0), records));
		print("next", playback.next());
		print("previous", playback.previous());
		print("SetAudioOn", playback.SetAudioOn(cameraExt));
		print("SetAudioOff", playback.SetAudioOff());
		print("getScaleSnapShotImage", playback.getScaleSnapShotImage(image, cameraExt, NpDefine.NpPixelFormat.RGB24, null));
		print("snapShot playback.ppm", playback.snapShot("playback.ppm"));
		Vector<NpExportFormat> formats = new Vector<NpExportFormat>();
		print("getExportFormatList", playback.getExportFormatList(formats));
		for (NpExportFormat format : formats) {
			System.out.println("  format " + format.m_code + " " + format.m_name);
		}
		NpExportContent content = new NpExportContent(new NpDateTime(2026, 12, 17, 10, 0, 0), new NpDateTime(2026, 12, 17, 10, 0, 5));
		// formats.get(0) throws ArrayIndexOutOfBoundsException when the server lists no format;
		// the export covers the five seconds in content, with profile 0 and no event or OSD
		// handle.
		print("exportVideo export.txt", playback.exportVideo(content, "export.txt", formats.get(0).m_code, 0, null, null));
		print("stopExportVideo", playback.stopExportVideo());
		print("detachCameraSession", playback.detachCameraSession(cameraExt));

		// The players are destroyed before logout, while the server handle they were created on is
		// still logged in.
		print("destroyLiveViewPlayer", client.destroyLiveViewPlayer(live));
		print("destroyPlaybackPlayer", client.destroyPlaybackPlayer(playback));
		print("logout", client.logout());
	}

	/**
	 * Prints the call name with its raw result code, so any nonzero value shows up without ending
	 * the run.
	 */
	private static void print(String call, int result)
	{
		System.out.println(call + ": " + result);
	}
}
