/*
 * Sends HTTP DELETE requests in the background with the saved login token and hands the body text,
 * or an error, back to the NetworkDeleteRequest. getNetworkData starts one AsyncTask per request
 * and records it in a static map keyed by that request, so returnNetworkData can cancel it. Each
 * task removes its own entry when it finishes. getInstance must be called with a Context before a
 * task runs, because the task reads the token through the static context that getInstance stores.
 */
package garrator.net.garrator.Network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import garrator.net.garrator.Network.request.NetworkDeleteRequest;
import garrator.net.garrator.SecurePreferences;
import garrator.net.garrator.Utility;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * NetworkDeleteModel
 *
 * NetworkDeleteRequest 을 받아서 작업을 처리
 */
public class NetworkDeleteModel {
    public interface OnResultListener{
        void onSuccess(Object result);
        void onError();
    }

    /**
     * Holds one task per request key. Calling getNetworkData again with the same request replaces
     * the entry, and the earlier task keeps running but can no longer be cancelled through this
     * map.
     */
    private static final Map<NetworkDeleteRequest, NetworkRequestTask> sTasks = new HashMap<NetworkDeleteRequest, NetworkRequestTask>();
    private static NetworkDeleteModel instance;
    private static Context mContext;
    public static NetworkDeleteModel getInstance(Context context){
        if(instance == null){
            instance = new NetworkDeleteModel();
        }
        // The context is replaced on every call, even when the instance already exists, so tasks
        // use whichever context was passed last.
        mContext = context;
        return instance;
    }
    private NetworkDeleteModel(){
    }

    public void returnNetworkData(NetworkDeleteRequest request){
        NetworkRequestTask task = sTasks.remove(request);
        if (task != null) {
            // cancel(true) interrupts the background thread. A cancelled AsyncTask gets
            // onCancelled instead of onPostExecute, so the request then receives neither a result
            // nor an error.
            task.cancel(true);
        }
    }

    public void getNetworkData(NetworkDeleteRequest request){
        NetworkRequestTask task = new NetworkRequestTask();
        sTasks.put(request, task);
        if(Build.VERSION.SDK_INT >= 11) {
            // On API 11 and up, tasks run in parallel on the shared thread pool instead of one
            // after another.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }else{
            task.execute(request);
        }
    }
    static class NetworkRequestTask extends AsyncTask<NetworkDeleteRequest , Integer , String> {
        NetworkDeleteRequest mRequest;
        @Override
        protected String doInBackground(NetworkDeleteRequest... params) {
            NetworkDeleteRequest request = params[0];
            String result = null;
            mRequest = request;
            URL url = request.getURL();
            try {
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpDelete httpDelete = new HttpDelete(url.toString());
                //request header
                SecurePreferences secret = new SecurePreferences(mContext, "login", "SecretKey", true);
                httpDelete.setHeader("Authorization","Token "+secret.getString("token"));
                httpDelete.setHeader("Content-Type", "application/json");
                CookieStore cookieStore = new BasicCookieStore();
                httpclient.setCookieStore(cookieStore);

                HttpResponse httpResponse = httpclient.execute(httpDelete);
                // Any status of 400 or above gives null, which onPostExecute turns into
                // sendError(0).
                if (httpResponse.getStatusLine().getStatusCode() >= 400)
                    return null;
                HttpEntity entity = httpResponse.getEntity();
                if (entity == null) {
                    // A 2xx response with no body counts as success with an empty string. Example:
                    // 204 gives "". A bodiless 3xx leaves null, which is reported as an error.
                    if (httpResponse.getStatusLine().getStatusCode() / 100 == 2)
                        result = "";
                } else {
                    InputStream inputStream = entity.getContent();
                    if (inputStream != null)
                        result = Utility.convertInputStreamToString(inputStream);
                }
            } catch (ClientProtocolException cpe){
                cpe.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The entry is removed only if it still points at this task, so a newer task for the
            // same request stays cancellable.
            if (sTasks.get(mRequest) == this) {
                sTasks.remove(mRequest);
            }
            if(result!=null) {
                mRequest.sendResult(result);
            }
            else {
                // The error code is always 0. The HTTP status is not passed on.
                mRequest.sendError(0);
            }
            super.onPostExecute(result);
        }
    }
}
