/*
 * Runs a NetworkRequest over HttpURLConnection and copies each Set-Cookie header of the response
 * into the WebView CookieManager, so web pages shown later share the same session cookies. Success
 * is reported as the string "ok" when the status is 200, and the response body is never read. A
 * static map keyed by request lets returnNetworkData cancel a running task, and a finished task
 * removes its own entry.
 */
package garrator.net.garrator.Network;

import android.os.AsyncTask;
import android.os.Build;
import android.webkit.CookieManager;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garrator.net.garrator.Network.request.NetworkRequest;

/**
 * NetworkReqeustModel
 *
 * NetworkRequest를 받아서 처리 작업
 */
public class NetworkReqeustModel {
    public interface OnResultListener{
        void onSuccess(Object result);
        void onError();
    }

    /**
     * One task per request. A second call with the same request replaces the entry for the first.
     */
    private static final Map<NetworkRequest, NetworkRequestTask> sTasks = new HashMap<NetworkRequest, NetworkRequestTask>();

    private static NetworkReqeustModel instance;
    public static NetworkReqeustModel getInstance(){
        if(instance == null){
            instance = new NetworkReqeustModel();
        }
        return instance;
    }
    private NetworkReqeustModel(){
    }

    public void returnNetworkData(NetworkRequest request){
        NetworkRequestTask task = sTasks.remove(request);
        if(task != null) {
            // cancel(true) interrupts the task, and a cancelled task does not reach onPostExecute.
            task.cancel(true);
        }
    }

    public void getNetworkData(NetworkRequest request){
        NetworkRequestTask task = new NetworkRequestTask();
        sTasks.put(request, task);
        if(Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }else{
            task.execute(request);
        }
    }
    static class NetworkRequestTask extends AsyncTask<NetworkRequest , Integer , String> {
        NetworkRequest mRequest;
        @Override
        protected String doInBackground(NetworkRequest... params) {
            NetworkRequest request = params[0];
            mRequest = request;
            URL url = request.getURL();
            try {
                HttpURLConnection conn= (HttpURLConnection) url.openConnection();
                // The request chooses the method, timeouts and headers, and writes any body
                // through setOutput.
                conn.setRequestMethod(request.getRequestMethod());
                conn.setConnectTimeout(request.getConnectionTimeout());
                conn.setReadTimeout(request.getReadTimeout());
                request.setRequestProperty(conn);
                request.setOutput(conn);

                // cookie
                String COOKIES_HEADER = "Set-Cookie";
                // Reading the header fields sends the request and waits for the response. Cookies
                // are therefore stored before the status is checked, and also on non-200
                // responses.
                Map<String, List<String>> headerFields = conn.getHeaderFields();
                List<String> cookiesHeader = headerFields.get(COOKIES_HEADER);

                if (cookiesHeader != null) {
                    for (String cookie : cookiesHeader) {
                        CookieManager.getInstance().setCookie(String.valueOf(request.getURL()).split("api")[0] , String.valueOf(HttpCookie.parse(cookie).get(0)));
                    }
                }
                if(conn.getResponseCode()==HttpURLConnection.HTTP_OK) {
                    // "ok" is the only value ever passed to sendResult.
                    return "ok";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String request) {
            if (sTasks.get(mRequest) == this) {
                sTasks.remove(mRequest);
            }
            if(request!=null)
                mRequest.sendResult(request);
            else {
                // Any non-200 status or I/O failure is reported as code 0.
                mRequest.sendError(0);
            }
            super.onPostExecute(request);
        }
    }
}
