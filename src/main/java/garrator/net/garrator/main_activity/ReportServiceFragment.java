/*
 * Shows a dialog without a title bar where the user types a report and submits it as a POST
 * request; a close icon dismisses it without sending anything. On success, a short toast confirms
 * the report and the dialog closes. On error, the dialog closes only if Utility.isNormal reports
 * the hosting activity as normal.
 */
package garrator.net.garrator.main_activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import garrator.net.garrator.Network.NetworkPostModel;
import garrator.net.garrator.Network.request.NetworkPostRequest;
import garrator.net.garrator.Network.request.ReportPostRequest;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;

public class ReportServiceFragment extends DialogFragment {
    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_service, container);
        mContext = getContext();

        // The title feature has to be requested before the window's content is set, which is why
        // it is done here, before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ImageView imageView = (ImageView) view.findViewById(R.id.exit);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Fixed at 1 and final so the click listener can capture it; it fills the format argument
        // of the report API string resource.
        final Integer current_page=1;

        final EditText content = (EditText) view.findViewById(R.id.report_content);
        TextView report_submit = (TextView) view.findViewById(R.id.report_submit);
        report_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds and sends a new request with the current text, so tapping twice
                // sends two reports; an empty field still goes out as an empty string.
                ReportPostRequest reportPostRequest = new ReportPostRequest(
                        mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_report_service, current_page),
                        content.getText().toString()
                );

                NetworkPostModel networkPostModel = NetworkPostModel.getInstance(mContext);
                networkPostModel.getNetworkData(reportPostRequest);

                reportPostRequest.setOnResultListener(new NetworkPostRequest.OnResultListener() {
                    @Override
                    public void onSuccess(NetworkPostRequest request, String result) {
                        Toast.makeText(getActivity(), mContext.getString(R.string.reported), Toast.LENGTH_SHORT).show();
                        dismiss();
                    }

                    @Override
                    public void onError(NetworkPostRequest request, int errorCode) {
                        // When isNormal returns false, the dialog is left open.
                        if (Utility.isNormal(getActivity())) {
                            dismiss();
                        }
                    }
                });
            }
        });


        return view;
    }
}
