package garrator.net.garrator.Network.request;

import java.net.URL;

/**
 * NetworkPutRequest
 *
 * A PUT request with a JSON body, handed to NetworkPutModel; the server's answer (its body) goes to the listener on the UI thread.
 */
public abstract class NetworkPutRequest {
    public static interface OnResultListener {
        void onSuccess(NetworkPutRequest request, String result);
        void onError(NetworkPutRequest request, int errorCode);
    }

    String data;
    OnResultListener mListener;

    public abstract URL getURL();

    public abstract String getData();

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
