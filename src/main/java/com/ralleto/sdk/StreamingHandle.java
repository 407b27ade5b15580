package com.ralleto.sdk;

/**
 * Handed in by the caller with each attached session; the native library knows the session by it.
 */
public interface StreamingHandle {
}
