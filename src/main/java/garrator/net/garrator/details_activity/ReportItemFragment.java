/*
 * Shows a dialog where the user describes wrong information about an item and sends it as a
 * report. The title is built from the tag passed to show(), and the item id comes from the
 * "itemId" argument. Submit posts the typed text to the item's report URL. A success shows a toast
 * and closes the dialog, and an error closes it only when Utility.isNormal approves the activity.
 */
package garrator.net.garrator.details_activity;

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

public class ReportItemFragment extends DialogFragment {

    Context mContext;


    public ReportItemFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();

        final View view = inflater.inflate(R.layout.fragment_report_item, container);

        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it runs here in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final int itemId = getArguments().getInt("itemId");


        TextView title = (TextView) view.findViewById(R.id.report_title);
        // The tag given when the dialog was shown is used as the item name, wrapped in angle
        // brackets, with fixed text after it.
        title.setText("<" + getTag() + "> 정보에 오류가 있군요");

        ImageView imageView = (ImageView) view.findViewById(R.id.exit);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final EditText content = (EditText) view.findViewById(R.id.report_content);

        TextView submitBtn = (TextView) view.findViewById(R.id.report_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The URL is the base address plus the report path formatted with the item id, and
                // the typed text goes as the report body.
                ReportPostRequest request = new ReportPostRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_report_item, itemId), content.getText().toString());
                NetworkPostModel.getInstance(mContext).getNetworkData(request);
                request.setOnResultListener(new NetworkPostRequest.OnResultListener() {
                    @Override
                    public void onSuccess(NetworkPostRequest request, String result) {
                        // If the fragment is no longer attached, it returns early with no toast
                        // and no dismiss.
                        if (getActivity() == null) {
                            return;
                        }

                        Toast.makeText(getActivity(), mContext.getString(R.string.reported), Toast.LENGTH_SHORT).show();

                        dismiss();
                    }

                    @Override
                    public void onError(NetworkPostRequest request, int errorCode) {
                        if (getActivity() != null && Utility.isNormal(getActivity())) {
                            dismiss();
                        }
                    }
                });
            }
        });

        return view;
    }
}
