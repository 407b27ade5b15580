package com.ralleto.sdk;

/**
 * Handed on to the native library with an export.
 */
public interface NpExportOSDHandle {
}
