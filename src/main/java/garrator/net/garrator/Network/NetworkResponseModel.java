/*
 * Runs a NetworkResponse over HttpURLConnection in the background, adding the saved login token
 * when one exists. The HTTP status is stored on the request, and a 200 body is parsed by the
 * request's own process method. The request is then notified through sendResult or sendError.
 * Tasks are tracked in a static map keyed by request so returnNetworkData can cancel them.
 * getInstance stores the Context used to read the token, so it must be called before
 * getNetworkData.
 */
package garrator.net.garrator.Network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import garrator.net.garrator.SecurePreferences;

/**
 * NetworkResponseModel
 *
 * NetworkResponse 를 받아서 작업 처리
 */
public class NetworkResponseModel {
    public interface OnResultListener{
        void onSuccess(Object result);
        void onError();
    }

    private static NetworkResponseModel instance;
    private static Context mContext;
    private static final Map<NetworkResponse, NetworkRequestTask> sTasks = new HashMap<NetworkResponse, NetworkRequestTask>();
    public static NetworkResponseModel getInstance(Context context){
        if(instance == null){
            instance = new NetworkResponseModel();
        }
        // Replaced on every call, so tasks read the token through the most recent context.
        mContext = context;
        return instance;
    }
    private NetworkResponseModel(){
    }

    public void returnNetworkData(NetworkResponse request){
        NetworkRequestTask task = sTasks.remove(request);
        if(task != null){
            // A cancelled task does not reach onPostExecute, so the request gets no callback.
            task.cancel(true);
        }
    }

    public void getNetworkData(NetworkResponse request){
        NetworkRequestTask task = new NetworkRequestTask();
        sTasks.put(request, task);
        if(Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }else{
            task.execute(request);
        }
    }
    static class NetworkRequestTask extends AsyncTask<NetworkResponse , Integer , NetworkResponse> {
        NetworkResponse mRequest;
        @Override
        protected NetworkResponse doInBackground(NetworkResponse... params) {
            NetworkResponse request = params[0];
            mRequest = request;
            URL url = request.getURL();
            if(isCancelled()){
                cancel(true);
            }
            try {
                HttpURLConnection conn= (HttpURLConnection) url.openConnection();
                SecurePreferences secret = new SecurePreferences(mContext, "login", "SecretKey", true);
                // The Authorization header is added only when the token is non-null and non-empty.
                // Otherwise the request is sent without it.
                if(secret.getString("token") != null && secret.getString("token").length() > 0){
                    conn.setRequestProperty("Authorization", "Token "+secret.getString("token"));
                }
                conn.setRequestProperty("Accept-Charset", "UTF-8");
                conn.setRequestMethod(request.getRequestMethod());
                conn.setConnectTimeout(request.getConnectionTimeout());
                conn.setReadTimeout(request.getReadTimeout());
                // The request's own headers are set after the defaults above, so it can replace
                // Accept-Charset or Authorization with its own values.
                request.setRequestProperty(conn);
                request.setOutput(conn);

                int response = conn.getResponseCode();
                // The status is stored before the 200 check, so after a failure the caller can
                // read it from the request even though sendError only receives 0.
                request.setStatusCode(response);
                // Only 200 is success. Other codes, including 201 and 204, end in sendError(0).
                if(response==HttpURLConnection.HTTP_OK) {
                    request.process(conn.getInputStream());
                    return request;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(NetworkResponse request) {
            // The entry is removed only when it still maps to this task, so a newer task for the
            // same request keeps its entry.
            if (sTasks.get(mRequest) == this) {
                sTasks.remove(mRequest);
            }
            if(request!=null)
                mRequest.sendResult();
            else {
                mRequest.sendError(0);
            }
            super.onPostExecute(request);
        }
    }
}
