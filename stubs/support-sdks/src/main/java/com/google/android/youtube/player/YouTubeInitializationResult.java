// A stand-in for the YouTube Android Player API (not served): why initializing a player view failed.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, INTERNAL_ERROR, SERVICE_MISSING, INVALID_APPLICATION_SIGNATURE
}
