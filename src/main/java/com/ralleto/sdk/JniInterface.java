/*
 * Declares every native entry point of the library, bound to npsdk when the class is first
 * initialized. Handles flow in one direction: Login returns the server handle, the create calls
 * take it and write a player handle into the info object, and the player calls take that player
 * handle, while destroy and PlaybackExportVideo take the info object itself. Sessions are named to
 * the library by the caller's StreamingHandle. The list, Vector, AtomicReference, NpDateTime and
 * NpPlayerState arguments are filled in place.
 */
package com.ralleto.sdk;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The native calls of the SDK. Result codes: 0 success, 1 refused, 4 no session with that handle.
 */
class JniInterface {
	static {
		// System.loadLibrary looks up the platform file name for npsdk on java.library.path; when
		// that file is absent, the class fails to initialize with UnsatisfiedLinkError, which
		// surfaces at the first new NpClient().
		System.loadLibrary("npsdk");
	}

	/** Returns the server handle, 0 when refused. */
	native long Login(String host, int port, String user, String password);
	native int Logout(long serverHandle);
	/** Fills the list through NpServerList.add. */
	native int GetServerList(long serverHandle, NpServerList list);

	/**
	 * Takes the info object rather than a handle so that the created handle can be written back
	 * into it.
	 */
	native int CreateLiveViewPlayer(long serverHandle, LVPlayerInfo info);
	native int DestroyLiveViewPlayer(LVPlayerInfo info);
	native int LiveViewAttachSessionExt(long playerHandle, NpID id, NpSession session, NpDefine.NpStreamProfile profile, NpDefine.NpPixelFormat fmt, NpScale scale);
	native int LiveViewAttachSessionExtExt(long playerHandle, NpIDExt id, NpSessionExt session, NpDefine.NpStreamProfile profile, NpDefine.NpPixelFormat fmt, NpScale scale);
	native int LiveViewDetachSession(long playerHandle, StreamingHandle session);
	native int LiveViewDetachSessionExtExt(long playerHandle, StreamingHandle session);
	native int LiveViewSetAudioOn(long playerHandle, StreamingHandle session);
	native int LiveViewSetAudioOff(long playerHandle);
	/**
	 * Returns the bitrate value itself as a double, not a result code; Example prints it as
	 * kbit/s.
	 */
	native double LiveViewGetSessionBitrate(long playerHandle, StreamingHandle session);
	/**
	 * Takes the pixel format as an int code and the size as two ints, not as the enum and NpScale
	 * that the attach calls take.
	 */
	native int LiveViewGetScaleSnapShotImage(byte[] image, long playerHandle, StreamingHandle session, int pixelFormat, int width, int height);
	native int LiveViewSaveSnapShotOriginalImage(long playerHandle, String filename);

	native int CreatePlaybackPlayer(long serverHandle, NpPlayerInfo info);
	native int DestroyPlaybackPlayer(NpPlayerInfo info);
	native int PlaybackAttachSessionExt(long playerHandle, NpID id, NpSession session, NpDefine.NpPixelFormat fmt, NpScale scale);
	native int PlaybackAttachSessionExtExt(long playerHandle, NpIDExt id, NpSessionExt session, NpDefine.NpPixelFormat fmt, NpScale scale);
	native int PlaybackDetachSession(long playerHandle, StreamingHandle session);
	native int PlaybackDetachSessionExtExt(long playerHandle, StreamingHandle session);
	native int PlaybackSetAudioOn(long playerHandle, StreamingHandle session);
	native int PlaybackSetAudioOff(long playerHandle);
	native int PlaybackOpenRecord(long playerHandle, NpDateTime start, NpDateTime end);
	native int PlaybackOpenSequencedRecord(long playerHandle, NpDateTime start, NpDateTime end, NpSequencedRecord[] record);
	native int PlaybackSeek(long playerHandle, NpDateTime time);
	native int PlaybackPlay(long playerHandle);
	native int PlaybackPause(long playerHandle);
	native int PlaybackStepForward(long playerHandle);
	native int PlaybackStepBackward(long playerHandle);
	native int PlaybackNext(long playerHandle);
	native int PlaybackPrevious(long playerHandle);
	/**
	 * Float is boxed here, so a null speed can be passed through; PlaybackPlayerTest expects
	 * setSpeed(null) to give 1.
	 */
	native int PlaybackSetSpeed(long playerHandle, Float speed);
	native int PlaybackGetSpeed(long playerHandle, AtomicReference<Float> speed);
	native int PlaybackGetTime(long playerHandle, NpDateTime time);
	native int PlaybackGetPlayerState(long playerHandle, NpPlayerState state);
	/**
	 * Unlike the other playback calls, it takes the NpPlayerInfo rather than its handle.
	 */
	native int PlaybackExportVideo(NpPlayerInfo info, NpExportContent content, String fileName, int format, int profile, NpExportEventHandle eventHandle, NpExportOSDHandle osdHandle);
	native int PlaybackStopExport(long playerHandle);
	native int PlaybackGetExportFormatList(long playerHandle, Vector<NpExportFormat> vector);
	native int PlaybackGetScaleSnapShotImage(byte[] image, long playerHandle, StreamingHandle session, int pixelFormat, int width, int height);
	native int PlaybackSaveSnapShotOriginalImage(long playerHandle, String filename);
}
