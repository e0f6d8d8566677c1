/*
 * Sends a JSON body with HTTP POST in the background, using the saved login token. The response
 * text goes to the NetworkPostRequest through sendResult, and sendError is used otherwise. A
 * static map keyed by request lets returnNetworkData cancel a running task, and the finished task
 * clears its own entry. getInstance stores the Context the task needs to read the token, so it
 * must be called before getNetworkData.
 */
package garrator.net.garrator.Network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import garrator.net.garrator.Network.request.NetworkPostRequest;
import garrator.net.garrator.SecurePreferences;
import garrator.net.garrator.Utility;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * NetworkPostModel
 *
 * Post 요청
 */
public class NetworkPostModel {
    public interface OnResultListener{
        void onSuccess(Object result);
        void onError();
    }

    private static NetworkPostModel instance;
    /**
     * Holds one running task per request. A second getNetworkData call with the same request
     * overwrites the entry for the first task.
     */
    private static final Map<NetworkPostRequest, NetworkRequestTask> sTasks = new HashMap<NetworkPostRequest, NetworkRequestTask>();
    private static Context mContext;
    public static NetworkPostModel getInstance(Context context){
        if(instance == null){
            instance = new NetworkPostModel();
        }
        // Overwritten on every call, so the token is read through the most recently passed
        // context.
        mContext = context;
        return instance;
    }
    private NetworkPostModel(){
    }

    public void returnNetworkData(NetworkPostRequest request){
        NetworkRequestTask task = sTasks.remove(request);
        if(task != null) {
            // A cancelled AsyncTask skips onPostExecute, so the request gets no callback at all.
            task.cancel(true);
        }
    }

    public void getNetworkData(NetworkPostRequest request){
        NetworkRequestTask task = new NetworkRequestTask();
        sTasks.put(request, task);
        if(Build.VERSION.SDK_INT >= 11) {
            // Runs tasks in parallel on API 11 and up, and serially before that.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }else{
            task.execute(request);
        }
    }

    static class NetworkRequestTask extends AsyncTask<NetworkPostRequest , Integer , String> {
        NetworkPostRequest mRequest;
        @Override
        protected String doInBackground(NetworkPostRequest... params) {
            NetworkPostRequest request = params[0];
            String result = null;
            mRequest = request;
            URL url = request.getURL();
            try {
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url.toString());
                //post요청 데이터 입력
                StringEntity se = new StringEntity(request.getData(), "utf-8");
                se.setContentType("application/json");
                httpPost.setEntity(se);
                //request header
                SecurePreferences secret = new SecurePreferences(mContext, "login", "SecretKey", true);
                // The token read from SecurePreferences is sent as "Token <value>".
                httpPost.setHeader("Authorization","Token "+secret.getString("token"));
                httpPost.setHeader("Content-Type", "application/json");

                HttpResponse httpResponse = httpclient.execute(httpPost);
                // A status of 400 or more ends as sendError(0). Any status below that is read as
                // success.
                if (httpResponse.getStatusLine().getStatusCode() >= 400)
                    return null;
                InputStream inputStream = httpResponse.getEntity().getContent();
                // The whole body is turned into a String. An empty body gives an empty string,
                // which still counts as success.
                if (inputStream != null)
                    result = Utility.convertInputStreamToString(inputStream);
            } catch (ClientProtocolException cpe){
                cpe.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The entry is cleared only if it still maps to this task, so a later task for the
            // same request keeps its entry.
            if (sTasks.get(mRequest) == this) {
                sTasks.remove(mRequest);
            }
            if(result!=null) {
                mRequest.sendResult(result);
            }
            else {
                // Exceptions and 4xx or 5xx statuses both arrive here as code 0.
                mRequest.sendError(0);
            }
            super.onPostExecute(result);
        }
    }
}
