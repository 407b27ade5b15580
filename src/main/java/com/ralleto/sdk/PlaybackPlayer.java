/*
 * Wraps a native playback player reached through a JniInterface. It keeps sessions the same way as
 * live view: attach adds a session to a list before the native call, and later calls find it by
 * id. Record calls (open, seek, play, step, speed, time, state, export) pass m_Info's handle
 * straight to the native side and return its status. Getters return a status code and put their
 * values into objects the caller supplies. Both session lists and the channel counter share one
 * lock, m_SessionsLock.
 */
package com.ralleto.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

public class PlaybackPlayer {

    /**
     * Builds only Java-side state; nothing native exists until initPlayer passes m_Info to the
     * native create call.
     */
    protected PlaybackPlayer(JniInterface protocol) {
        m_Protocol = protocol;
        m_Info = new NpPlayerInfo();
        m_Sessions = new ArrayList<NpSession>();
        m_SessionExt = new ArrayList<NpSessionExt>();
        m_SessionsLock = new Object();
    }

    protected int initPlayer(long serverHandle) {
        return m_Protocol.CreatePlaybackPlayer(serverHandle, m_Info);
    }

    protected int destroyPlayer() {
        return m_Protocol.DestroyPlaybackPlayer(m_Info);
    }

    /**
     * The index comes from the shared counter under the lock, so the first session gets 0. The
     * session is listed before the native attach and removed only if that call returns nonzero; a
     * failed attach still uses up its index.
     */
    public int attachCameraSession(NpID id, NpDefine.NpPixelFormat fmt, NpScale scale, StreamingHandle handle) {
        int ret = 0;
        NpSession session;
        synchronized (m_SessionsLock) {
            m_chIndexMax++;
            session = new NpSession(id, m_chIndexMax, handle);
            m_Sessions.add(session);
        }
        ret = m_Protocol.PlaybackAttachSessionExt(m_Info.GetHandleValue(), id, session, fmt, scale);
        if (ret != 0) {
            synchronized (m_SessionsLock) {
                m_Sessions.remove(session);
            }
        }
        return ret;
    }

    /**
     * Shares m_chIndexMax with the NpID overload, so indexes stay distinct across both session
     * lists.
     */
    public int attachCameraSession(NpIDExt id, NpDefine.NpPixelFormat fmt, NpScale scale, StreamingHandle handle) {
        int ret = 0;
        NpSessionExt session;
        synchronized (m_SessionsLock) {
            m_chIndexMax++;
            session = new NpSessionExt(id, m_chIndexMax, handle);
            m_SessionExt.add(session);
        }
        ret = m_Protocol.PlaybackAttachSessionExtExt(m_Info.GetHandleValue(), id, session, fmt, scale);
        if (ret != 0) {
            synchronized (m_SessionsLock) {
                m_SessionExt.remove(session);
            }
        }
        return ret;
    }

    /**
     * Finds the first matching session. With none, it returns 0 without a native call; otherwise
     * the session is removed after the native detach, whatever status that returns.
     */
    public int detachCameraSession(NpID id) {
        int ret = 0;
        NpSession session = null;
        synchronized (m_SessionsLock) {
            Iterator<NpSession> iter = m_Sessions.iterator();
            while (iter.hasNext()) {
                NpSession item = iter.next();
                if (item.IsEqualID(id)) {
                    session = item;
                    break;
                }
            }
        }
        if (session != null) {
            ret = m_Protocol.PlaybackDetachSession(m_Info.GetHandleValue(), session.m_Handle);
            synchronized (m_SessionsLock) {
                m_Sessions.remove(session);
            }
        }
        return ret;
    }

    /**
     * Same as the NpID overload, but it searches m_SessionExt and calls the Ext-Ext native detach.
     */
    public int detachCameraSession(NpIDExt id) {
        int ret = 0;
        NpSessionExt session = null;
        synchronized (m_SessionsLock) {
            Iterator<NpSessionExt> iter = m_SessionExt.iterator();
            while (iter.hasNext()) {
                NpSessionExt item = iter.next();
                if (item.IsEqualID(id)) {
                    session = item;
                    break;
                }
            }
        }
        if (session != null) {
            ret = m_Protocol.PlaybackDetachSessionExtExt(m_Info.GetHandleValue(), session.m_Handle);
            synchronized (m_SessionsLock) {
                m_SessionExt.remove(session);
            }
        }
        return ret;
    }

    /**
     * Each matching session gets the native call because the loop does not break; only the last
     * status is kept, and the lock is held throughout.
     */
    public int SetAudioOn(NpIDExt id) {
        // 4 is returned when no session matches the id
        int ret = 4;
        synchronized (m_SessionsLock) {
            Iterator<NpSessionExt> iter = m_SessionExt.iterator();
            while (iter.hasNext()) {
                NpSessionExt session = iter.next();
                if (session.IsEqualID(id)) {
                    ret = m_Protocol.PlaybackSetAudioOn(m_Info.GetHandleValue(), session.m_Handle);
                }
            }
            return ret;
        }
    }

    /**
     * Acts on the player handle alone, with no session id.
     */
    public int SetAudioOff() {
        return m_Protocol.PlaybackSetAudioOff(m_Info.GetHandleValue());
    }

    /**
     * Gives the native player the start and end of the time range to play; the status is returned
     * unchanged.
     */
    public int openRecord(NpDateTime start, NpDateTime end) {
        return m_Protocol.PlaybackOpenRecord(m_Info.GetHandleValue(), start, end);
    }

    /**
     * The record array is passed to the native call as given, with the same start and end pair as
     * openRecord.
     */
    public int openSequencedRecord(NpDateTime start, NpDateTime end, NpSequencedRecord[] record) {
        return m_Protocol.PlaybackOpenSequencedRecord(m_Info.GetHandleValue(), start, end, record);
    }

    public int seek(NpDateTime time) {
        return m_Protocol.PlaybackSeek(m_Info.GetHandleValue(), time);
    }

    public int play() {
        return m_Protocol.PlaybackPlay(m_Info.GetHandleValue());
    }

    public int pause() {
        return m_Protocol.PlaybackPause(m_Info.GetHandleValue());
    }

    public int stepForward() {
        return m_Protocol.PlaybackStepForward(m_Info.GetHandleValue());
    }

    public int stepBackward() {
        return m_Protocol.PlaybackStepBackward(m_Info.GetHandleValue());
    }

    public int next() {
        return m_Protocol.PlaybackNext(m_Info.GetHandleValue());
    }

    public int previous() {
        return m_Protocol.PlaybackPrevious(m_Info.GetHandleValue());
    }

    /**
     * The boxed speed is passed straight to the native call without any check here.
     */
    public int setSpeed(Float speed) {
        return m_Protocol.PlaybackSetSpeed(m_Info.GetHandleValue(), speed);
    }

    /**
     * The speed value is delivered through the AtomicReference; the int returned is the native
     * status.
     */
    public int getSpeed(AtomicReference<Float> speed) {
        return m_Protocol.PlaybackGetSpeed(m_Info.GetHandleValue(), speed);
    }

    /**
     * The native call writes the current position into the caller's time object.
     */
    public int getTime(NpDateTime time) {
        return m_Protocol.PlaybackGetTime(m_Info.GetHandleValue(), time);
    }

    /**
     * The native call writes the player state into the caller's state object.
     */
    public int getState(NpPlayerState state) {
        return m_Protocol.PlaybackGetPlayerState(m_Info.GetHandleValue(), state);
    }

    /**
     * Unlike the other calls, this passes m_Info itself rather than its handle value, along with
     * both handler objects.
     */
    public int exportVideo(NpExportContent content, String fileName, int format, int profile, NpExportEventHandle eventHandle,
            NpExportOSDHandle osdHandle) {
        return m_Protocol.PlaybackExportVideo(m_Info, content, fileName, format, profile, eventHandle, osdHandle);
    }

    public int stopExportVideo() {
        return m_Protocol.PlaybackStopExport(m_Info.GetHandleValue());
    }

    // fills the vector with NpExportFormat entries.
    public int getExportFormatList(Vector<NpExportFormat> vector) {
        return m_Protocol.PlaybackGetExportFormatList(m_Info.GetHandleValue(), vector);
    }

    /**
     * Stops at the first matching session and returns 4 if none matches. A null fmt becomes pixel
     * code 0. A null scale, or one with a zero side, becomes 0 by 0; for example 0 by 480 sends 0,
     * 0. The image is written into scale_image while the lock is held.
     */
    public int getScaleSnapShotImage(byte[] scale_image, NpID device_session_id, NpDefine.NpPixelFormat fmt, NpScale scale) {
        int ret = 4;
        synchronized (m_SessionsLock) {
            Iterator<NpSession> iter = m_Sessions.iterator();
            while (iter.hasNext()) {
                NpSession session = iter.next();
                if (session.IsEqualID(device_session_id)) {
                    int pixelFormat = fmt == null ? 0 : fmt.GetCode();
                    int scale_width = 0;
                    int scale_height = 0;
                    if (scale != null && scale.width != 0 && scale.height != 0) {
                        scale_width = scale.width;
                        scale_height = scale.height;
                    }
                    ret = m_Protocol.PlaybackGetScaleSnapShotImage(scale_image, m_Info.GetHandleValue(), session.m_Handle, pixelFormat, scale_width,
                            scale_height);
                    break;
                }
            }
            return ret;
        }

    }

    /**
     * Same handling as the NpID overload, searching m_SessionExt and calling the same native
     * snapshot function.
     */
    public int getScaleSnapShotImage(byte[] scale_image, NpIDExt device_session_id, NpDefine.NpPixelFormat fmt, NpScale scale) {
        int ret = 4;
        synchronized (m_SessionsLock) {
            Iterator<NpSessionExt> iter = m_SessionExt.iterator();
            while (iter.hasNext()) {
                NpSessionExt session = iter.next();
                if (session.IsEqualID(device_session_id)) {
                    int pixelFormat = fmt == null ? 0 : fmt.GetCode();
                    int scale_width = 0;
                    int scale_height = 0;
                    if (scale != null && scale.width != 0 && scale.height != 0) {
                        scale_width = scale.width;
                        scale_height = scale.height;
                    }
                    ret = m_Protocol.PlaybackGetScaleSnapShotImage(scale_image, m_Info.GetHandleValue(), session.m_Handle, pixelFormat, scale_width,
                            scale_height);
                    break;
                }
            }
            return ret;
        }

    }

    /**
     * Saves through the player handle alone; no session is looked up.
     */
    public int snapShot(String filename) {
        return m_Protocol.PlaybackSaveSnapShotOriginalImage(m_Info.GetHandleValue(), filename);
    }

    private NpPlayerInfo m_Info;
    private JniInterface m_Protocol;
    private List<NpSession> m_Sessions;
    private List<NpSessionExt> m_SessionExt;
    /**
     * Guards both session lists and m_chIndexMax; attach and detach make their native calls
     * outside it.
     */
    private Object m_SessionsLock;
    /**
     * Starts at -1 so the first session gets index 0, and is only ever incremented.
     */
    private int m_chIndexMax = -1;

}
