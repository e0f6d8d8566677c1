/*
 * Base of requests whose outcome is reported as a string. A subclass gives only its URL and may
 * override the method, the timeouts and the two connection hooks. The result or the error code
 * goes to the listener only if one is set.
 */
package garrator.net.garrator.Network.request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * NetworkRequest
 *
 * A request handed to NetworkReqeustModel, which copies the answer's cookies to the WebView and answers "ok" on 200.
 */
public abstract class NetworkRequest {
    public static interface OnResultListener {
        void onSuccess(NetworkRequest request, String result);
        void onError(NetworkRequest request, int errorCode);
    }

    OnResultListener mListener;

    public abstract URL getURL();

    public String getRequestMethod() {
        return "GET";
    }

    /**
     * Timeouts are in milliseconds, so 15000 is 15 seconds for connecting and again for reading.
     */
    public int getConnectionTimeout() {
        return 15000;
    }

    public int getReadTimeout() {
        return 15000;
    }

    public void setRequestProperty(HttpURLConnection conn) {
    }

    public void setOutput(HttpURLConnection conn) throws IOException {
    }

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
