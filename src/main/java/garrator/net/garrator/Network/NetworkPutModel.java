/*
 * Sends a JSON body with HTTP PUT in the background, with the saved login token in the
 * Authorization header, and returns the response text to the NetworkPutRequest. A static map keyed
 * by request lets returnNetworkData cancel a running task, and a finished task removes its own
 * entry. The task reads the token through the static context stored by getInstance, so getInstance
 * must be called first.
 */
package garrator.net.garrator.Network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import garrator.net.garrator.Network.request.NetworkPutRequest;
import garrator.net.garrator.SecurePreferences;
import garrator.net.garrator.Utility;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * NetworkPutModel
 *
 * Put 요청
 */
public class NetworkPutModel {
    public interface OnResultListener{
        void onSuccess(Object result);
        void onError();
    }

    private static NetworkPutModel instance;
    /**
     * Shared by all tasks and replaced by each getInstance call.
     */
    private static Context mContext;
    private static final Map<NetworkPutRequest, NetworkRequestTask> sTasks = new HashMap<NetworkPutRequest, NetworkRequestTask>();
    public static NetworkPutModel getInstance(Context context){
        if(instance == null){
            instance = new NetworkPutModel();
        }
        mContext = context;
        return instance;
    }
    private NetworkPutModel(){
    }

    public void returnNetworkData(NetworkPutRequest request){
        NetworkRequestTask task = sTasks.remove(request);
        if (task != null) {
            // After cancel(true), onPostExecute is skipped, so the request receives no callback.
            task.cancel(true);
        }
    }

    public void getNetworkData(NetworkPutRequest request){
        NetworkRequestTask task = new NetworkRequestTask();
        // Registers the task before starting it, so returnNetworkData can cancel it at once.
        sTasks.put(request, task);
        if(Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }else{
            task.execute(request);
        }
    }

    static class NetworkRequestTask extends AsyncTask<NetworkPutRequest , Integer , String> {
        NetworkPutRequest mRequest;
        @Override
        protected String doInBackground(NetworkPutRequest... params) {
            NetworkPutRequest request = params[0];
            String result = null;
            mRequest = request;
            URL url = request.getURL();
            try {
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPut httpPut = new HttpPut(url.toString());
                //put요청 데이터 입력
                StringEntity se = new StringEntity(request.getData(), "utf-8");
                se.setContentType("application/json");
                httpPut.setEntity(se);
                //request header
                SecurePreferences secret = new SecurePreferences(mContext, "login", "SecretKey", true);
                httpPut.setHeader("Authorization","Token "+secret.getString("token"));
                httpPut.setHeader("Content-Type", "application/json");

                // No status check is made here. The body of any response, whatever its status
                // code, is passed to sendResult, and only an exception or a missing body stream
                // leads to sendError.
                HttpResponse httpResponse = httpclient.execute(httpPut);
                InputStream inputStream = httpResponse.getEntity().getContent();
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
            // The entry is removed only if it still belongs to this task, so a newer task for the
            // same request is kept.
            if (sTasks.get(mRequest) == this) {
                sTasks.remove(mRequest);
            }
            if(result!=null) {
                mRequest.sendResult(result);
            }
            else {
                // The error code is always 0, so callers cannot tell failures apart.
                mRequest.sendError(0);
            }
            super.onPostExecute(result);
        }
    }
}
