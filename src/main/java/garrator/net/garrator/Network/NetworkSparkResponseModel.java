/*
 * Runs a NetworkResponse over HttpURLConnection without a login token and with a fixed 50-second
 * read timeout. It only checks for status 200 and reports the string "ok", without reading or
 * parsing the body. A static map keyed by request lets returnNetworkData cancel a running task,
 * and a finished task removes its own entry.
 */
package garrator.net.garrator.Network;

import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * NetworkSparkResponseModel
 *
 * NetworkResponse를 받아서 작업 처리
 */
public class NetworkSparkResponseModel {
    public interface OnResultListener{
        void onSuccess(Object result);
        void onError();
    }

    private static NetworkSparkResponseModel instance;
    private static final Map<NetworkResponse, NetworkRequestTask> sTasks = new HashMap<NetworkResponse, NetworkRequestTask>();
    /**
     * Read timeout in milliseconds, 50000 ms = 50 s. It is static and not final, so one change
     * applies to every task.
     */
    static int TIME_OUT = 50000;
    public static NetworkSparkResponseModel getInstance(){
        if(instance == null){
            instance = new NetworkSparkResponseModel();
        }
        return instance;
    }
    private NetworkSparkResponseModel(){
    }

    public void returnNetworkData(NetworkResponse request){
        NetworkRequestTask task = sTasks.remove(request);
        if(task != null){
            // After cancel(true), onPostExecute is skipped and the request gets no callback.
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
    static class NetworkRequestTask extends AsyncTask<NetworkResponse , Integer , String> {
        NetworkResponse mRequest;
        @Override
        protected String doInBackground(NetworkResponse... params) {
            NetworkResponse request = params[0];
            mRequest = request;
            URL url = request.getURL();
            if(isCancelled()){
                cancel(true);
            }
            try {
                HttpURLConnection conn= (HttpURLConnection) url.openConnection();
                conn.setRequestMethod(request.getRequestMethod());
                conn.setConnectTimeout(request.getConnectionTimeout());
                // This fixed value is used instead of the request's own read timeout. The connect
                // timeout still comes from the request.
                conn.setReadTimeout(TIME_OUT);
                request.setRequestProperty(conn);
                request.setOutput(conn);
                // Only status 200 counts as success, and the body is left unread.
                if(conn.getResponseCode()==HttpURLConnection.HTTP_OK) {
                    return "ok";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String request) {
            // The entry is cleared only if it still points at this task, so a newer task for the
            // same request stays cancellable.
            if (sTasks.get(mRequest) == this) {
                sTasks.remove(mRequest);
            }
            if(request!=null)
                mRequest.sendResult(request);
            else {
                // Every failure, whether a non-200 status or an I/O error, is reported as code 0.
                mRequest.sendError(0);
            }
            super.onPostExecute(request);
        }
    }
}
