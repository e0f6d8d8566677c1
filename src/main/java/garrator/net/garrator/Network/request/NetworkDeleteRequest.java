package garrator.net.garrator.Network.request;

import java.net.URL;

/**
 * NetworkDeleteRequest
 *
 * A DELETE request handed to NetworkDeleteModel; the server's answer (its body) goes to the listener on the UI thread.
 */
public abstract class NetworkDeleteRequest {
    public static interface OnResultListener {
        void onSuccess(NetworkDeleteRequest request, String result);
        void onError(NetworkDeleteRequest request, int errorCode);
    }

    String data;
    OnResultListener mListener;

    public abstract URL getURL();

    public void setOnResultListener(OnResultListener listener) {
        mListener = listener;
    }

    public void sendResult(String result) {
        if (mListener != null) mListener.onSuccess(this, result);
    }

    public void sendError(int code) {
        if (mListener != null) mListener.onError(this, code);
    }
}
