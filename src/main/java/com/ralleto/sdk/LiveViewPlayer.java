/*
 * Wraps a native live-view player reached through a JniInterface: initPlayer hands m_Info to the
 * native create call, and every later call passes m_Info's handle value back to the native side.
 * Attach calls add a session to one of two lists, keyed by NpID or NpIDExt, before the native
 * attach and remove it again if that call returns nonzero. Detach, audio, bitrate and snapshot
 * calls then find a session by id in the matching list and pass its m_Handle on. Both lists and
 * the channel counter share one lock object, m_SessionsLock.
 */
package com.ralleto.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LiveViewPlayer {

	/**
	 * Builds only Java-side state with both session lists empty; no native player is created until
	 * initPlayer runs.
	 */
	protected LiveViewPlayer(JniInterface protocol)
	{
	    m_Protocol = protocol;
	    m_Info = new LVPlayerInfo();
	    m_Sessions = new ArrayList<NpSession>();
	    m_SessionExt = new ArrayList<NpSessionExt>();
	    m_SessionsLock = new Object();
	}
	
	protected int initPlayer(long serverHandle)
	{
	    return m_Protocol.CreateLiveViewPlayer(serverHandle, m_Info);
	}
	
	protected int DestroyPlayer()
	{
		return m_Protocol.DestroyLiveViewPlayer(m_Info);
	}
	
	/**
	 * The channel index comes from m_chIndexMax, incremented under the lock, so the first attach
	 * gets 0 (from -1). The session is listed before the native call, so other threads can find it
	 * while the attach runs. On a nonzero result it is removed, but the index is not reused: if
	 * the first attach fails and the second succeeds, the second session has index 1.
	 */
	public int AttachCameraSession(NpID id, NpDefine.NpStreamProfile profile, NpDefine.NpPixelFormat fmt, NpScale scale, StreamingHandle handle)
	{
	    int ret = 0;
	    NpSession session;
	    synchronized(m_SessionsLock) {
	        m_chIndexMax++;
	        session = new NpSession(id, m_chIndexMax, handle);
	        m_Sessions.add(session);
	    }
	    // The native attach runs outside the lock, so lookups on other threads are not held up by
	    // it; ret is the native status and is returned as is.
	    ret = m_Protocol.LiveViewAttachSessionExt(m_Info.GetHandleValue(), id, session, profile, fmt, scale);
	    if(ret != 0) {
	        synchronized(m_SessionsLock) {
	            m_Sessions.remove(session);
	        }
	    }
	    return ret;
	}
	
    /**
     * Shares m_chIndexMax with the NpID overload, so indexes are distinct across both lists; for
     * example, an NpID attach then an NpIDExt attach get 0 and 1.
     */
    public int AttachCameraSession(NpIDExt id, NpDefine.NpStreamProfile profile, NpDefine.NpPixelFormat fmt, NpScale scale, StreamingHandle handle)
    {
        int ret = 0;
        NpSessionExt session;
        synchronized(m_SessionsLock) {
            m_chIndexMax++;
            session = new NpSessionExt(id, m_chIndexMax, handle);
            m_SessionExt.add(session);
        }
        ret = m_Protocol.LiveViewAttachSessionExtExt(m_Info.GetHandleValue(), id, session, profile, fmt, scale);
        if(ret != 0) {
            synchronized(m_SessionsLock) {
                m_SessionExt.remove(session);
            }
        }
        return ret;
    }
	
	/**
	 * Only the first session whose id matches is detached. With no match, no native call is made
	 * and 0 is returned. When a session is found, it is removed from the list whatever status the
	 * native detach returns.
	 */
	public int DetachCameraSession(NpID id)
	{
	    int ret = 0;
	    NpSession session = null;
	    synchronized(m_SessionsLock) {
	        Iterator<NpSession> iter = m_Sessions.iterator();
	        while(iter.hasNext()) {
	            NpSession item = iter.next();
	            if(item.IsEqualID(id)) {
	                session = item;
	                break;
	            }
	        }
	    }
	    if(session != null) {
	        ret = m_Protocol.LiveViewDetachSession(m_Info.GetHandleValue(), session.m_Handle);
	        synchronized(m_SessionsLock) {
	            m_Sessions.remove(session);
	        }
	    }
	    return ret;
	}
	
    /**
     * Same lookup and removal as the NpID overload, but it searches m_SessionExt and uses the
     * Ext-Ext native detach.
     */
    public int DetachCameraSession(NpIDExt id)
    {
        int ret = 0;
        NpSessionExt session = null;
        synchronized(m_SessionsLock) {
            Iterator<NpSessionExt> iter = m_SessionExt.iterator();
            while(iter.hasNext()) {
                NpSessionExt item = iter.next();
                if(item.IsEqualID(id)) {
                    session = item;
                    break;
                }
            }
        }
        if(session != null) {
            ret = m_Protocol.LiveViewDetachSessionExtExt(m_Info.GetHandleValue(), session.m_Handle);
            synchronized(m_SessionsLock) {
                m_SessionExt.remove(session);
            }
        }
        return ret;
    }

    /**
     * The loop does not stop at a match, so each matching session gets the native call and only
     * the last status is returned. The native call runs while the lock is held.
     */
    public int SetAudioOn(NpID id)
	{
	    // 4 is returned when no session matches the id
	    int ret = 4;
	    synchronized(m_SessionsLock) {
	        Iterator<NpSession> iter = m_Sessions.iterator();
	        while(iter.hasNext()) {
	            NpSession session = iter.next();
	            if(session.IsEqualID(id)) {
	                ret = m_Protocol.LiveViewSetAudioOn(m_Info.GetHandleValue(), session.m_Handle);
	            }
	        }
	        return ret;
	    }
	}
	
    /**
     * Uses the same native LiveViewSetAudioOn as the NpID overload, only searching m_SessionExt; 4
     * again means no session matched.
     */
    public int SetAudioOn(NpIDExt id)
    {
        int ret = 4;
        synchronized(m_SessionsLock) {
            Iterator<NpSessionExt> iter = m_SessionExt.iterator();
            while(iter.hasNext()) {
                NpSessionExt session = iter.next();
                if(session.IsEqualID(id)) {
                    ret = m_Protocol.LiveViewSetAudioOn(m_Info.GetHandleValue(), session.m_Handle);
                }
            }
            return ret;
        }
    }
    
	/**
	 * Takes no id: the native call is given only the player handle.
	 */
	public int SetAudioOff()
	{
		return m_Protocol.LiveViewSetAudioOff(m_Info.GetHandleValue());
	}
	
	/**
	 * Returns 0 when no session matches. If several sessions match, every match is queried and the
	 * last bitrate is kept. The lookup and the native query both happen under the lock.
	 */
	public double GetCamreaSessionBitrate(NpID id)
	{
	    double ret = 0;
	    synchronized(m_SessionsLock) {
	        Iterator<NpSession> iter = m_Sessions.iterator();
	        while(iter.hasNext()) {
	            NpSession session = iter.next();
	            if(session.IsEqualID(id)) {
	                ret = m_Protocol.LiveViewGetSessionBitrate(m_Info.GetHandleValue(), session.m_Handle);
	            }
	        }
	        return ret;
	    }
	}

	/**
	 * Stops at the first matching session and returns 4 if none matches. A null fmt sends pixel
	 * code 0. A null scale, or one with either side 0, sends 0 by 0; for example 640 by 0 becomes
	 * 0 by 0. The native call fills the caller's scale_image buffer while the lock is held.
	 */
	public int getScaleSnapShotImage(byte[] scale_image, NpID device_session_id, NpDefine.NpPixelFormat fmt, NpScale scale) {
	    int ret = 4;
        synchronized(m_SessionsLock) {
            Iterator<NpSession> iter = m_Sessions.iterator();
            while(iter.hasNext()) {
                NpSession session = iter.next();
                if(session.IsEqualID(device_session_id)) {
                    int pixelFormat = fmt == null ? 0 : fmt.GetCode();
                    int scale_width = 0;
                    int scale_height = 0;
                    if (scale != null && scale.width != 0 && scale.height != 0) {
                        scale_width = scale.width;
                        scale_height = scale.height;
                    }
                    ret = m_Protocol.LiveViewGetScaleSnapShotImage(scale_image,
                            m_Info.GetHandleValue(),
                            session.m_Handle,
                            pixelFormat,
                            scale_width,
                            scale_height);
                    break;
                }
            }
            return ret;
        }

	    
	}

    /**
     * Same parameter handling as the NpID overload and the same native snapshot call, searching
     * m_SessionExt instead.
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
                    ret = m_Protocol.LiveViewGetScaleSnapShotImage(scale_image, m_Info.GetHandleValue(), session.m_Handle, pixelFormat, scale_width,
                            scale_height);
                    break;
                }
            }
            return ret;
        }

    }


    /**
     * Needs no session id: it passes only the player handle and the target file name to the native
     * save.
     */
    public int snapShot(String filename) {
        return m_Protocol.LiveViewSaveSnapShotOriginalImage(m_Info.GetHandleValue(),filename);
    }

	/**
	 * Filled by the native create call in initPlayer; its handle value is read by every later
	 * call.
	 */
	private LVPlayerInfo m_Info;
	private JniInterface m_Protocol;
	private List<NpSession> m_Sessions;
	private List<NpSessionExt> m_SessionExt;
	/**
	 * Guards both session lists and m_chIndexMax; native calls in attach and detach run outside
	 * it.
	 */
	private Object m_SessionsLock;
	/**
	 * Starts at -1 so the first attached session gets index 0. It is only ever incremented, never
	 * reset or reused after a detach or a failed attach.
	 */
	private int m_chIndexMax = -1;
}
