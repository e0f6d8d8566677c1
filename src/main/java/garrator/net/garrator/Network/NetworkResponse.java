/*
 * Base of the GET requests. A subclass supplies its URL and a parsing of the body stream; the base
 * holds the listener, the parsed result and the status code. getRequestMethod, the two timeouts,
 * setRequestProperty and setOutput give the connection settings and hooks. process stores the
 * parse in result, and sendResult later hands that value to the listener.
 */
package garrator.net.garrator.Network;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * NetworkResponse
 *
 * A GET request handed to NetworkResponseModel: it names its URL, parses the answer in the background
 * (process) and reports it to its listener on the UI thread (sendResult / sendError).
 */
public abstract class NetworkResponse<T> {
    public static interface OnResultListener<T> {
        void onSuccess(NetworkResponse request, T result);
        void onError(NetworkResponse request, int errorCode);
    }

    OnResultListener<T> mListener;
    T result;
    /**
     * Stays 0 until setStatusCode is called from within the package.
     */
    int statusCode;

    public void setOnResultListener(OnResultListener<T> listener) {
        mListener = listener;
    }

    public int getStatusCode() {
        return statusCode;
    }

    void setStatusCode(int code) {
        statusCode = code;
    }

    public abstract URL getURL();

    abstract T parsing(InputStream is);

    public String getRequestMethod() {
        return "GET";
    }

    public int getConnectionTimeout() {
        // Both timeouts are in milliseconds, so each is 15 seconds; subclasses may override
        // either.
        return 15000;
    }

    public int getReadTimeout() {
        return 15000;
    }

    public void setRequestProperty(HttpURLConnection conn) {
    }

    public void setOutput(HttpURLConnection conn) throws IOException {
    }

    void process(InputStream is) throws IOException {
        // Only stores the parse. The listener hears nothing until sendResult, so parsing and
        // reporting are separate steps.
        result = parsing(is);
    }

    void sendResult() {
        // With no listener set, the result is dropped without notice; sendError behaves the same
        // way.
        if (mListener != null) mListener.onSuccess(this, result);
    }

    void sendResult(T value) {
        result = value;
        sendResult();
    }

    void sendError(int code) {
        if (mListener != null) mListener.onError(this, code);
    }

    static URL toURL(String url) {
        try {
            // A malformed string prints its stack trace and yields null, which a subclass's getURL
            // then returns.
            return new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    static <X> X fromJson(InputStream is, Type type) {
        // Reads the stream as UTF-8 whatever charset the server declares, and makes a new Gson for
        // each call to map it to the given Type.
        return new Gson().fromJson(new InputStreamReader(is, StandardCharsets.UTF_8), type);
    }

    static String readText(InputStream is) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies 8 KB at a time until read returns -1 at the end of the stream. The bytes are
            // then decoded as UTF-8, and an IOException yields null.
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
