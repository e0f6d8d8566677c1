// A stand-in for the YouTube Android Player API (not served): loads a video's thumbnail into its view. No
// network: the stand-in shows a plain dark placeholder for the video and reports it loaded.
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {
    enum ErrorReason { NETWORK_ERROR, INTERNAL_ERROR, UNKNOWN }

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);
        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    void setVideo(String videoId);

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    void release();
}
