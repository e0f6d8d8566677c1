package garrator.net.garrator.Network;

import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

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
        new NetworkRequestTask().cancel(true);
    }

    public void getNetworkData(NetworkResponse request){
        if(Build.VERSION.SDK_INT >= 11) {
            new NetworkRequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }else{
            new NetworkRequestTask().execute(request);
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
                conn.setReadTimeout(TIME_OUT);
                request.setRequestProperty(conn);
                request.setOutput(conn);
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
            if(request!=null)
                mRequest.sendResult(request);
            else {
                mRequest.sendError(0);
            }
            super.onPostExecute(request);
        }
    }
}
