/*
 * Shows a dialog where the user writes a social comment on an item and saves it with a PUT
 * request. A successful save logs an analytics event from the "gaAction" and "gaLabel" arguments,
 * shows a toast, sets confirm to true and closes the dialog. The caller registers a listener with
 * setOnDismissListener and, when the dialog closes, can read confirm and editText to learn whether
 * and what was saved. Empty input only shows a prompt and sends nothing.
 */
package garrator.net.garrator.details_activity;

import android.content.Context;
import android.content.DialogInterface;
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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.Network.NetworkPutModel;
import garrator.net.garrator.Network.request.NetworkPutRequest;
import garrator.net.garrator.Network.request.RecommendCommentPutRequest;
import garrator.net.garrator.R;

public class SocialCommentFragment extends DialogFragment {
    Context mContext;
    /**
     * Holds the title view first and is then reassigned to the commit button, so after
     * onCreateView it refers to the button.
     */
    TextView mTextView;

    Tracker mTracker;

    /**
     * Reset to false on each onCreateView and set to true only after a successful save, so the
     * dismiss listener can tell a save from a plain close.
     */
    public boolean confirm;
    public EditText editText;


    public SocialCommentFragment() {
    }

    /**
     * Called on every dismissal (exit button, success or error), always after the dialog's own
     * handling in super.onDismiss.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) onDismissListener.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host application class to be GarratorApplication.
        final GarratorApplication application = (GarratorApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mContext = getContext();

        final View view = inflater.inflate(R.layout.fragment_social_comment, container);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Requires an "itemId" argument. The two analytics strings are only used as the event's
        // action and label.
        final int itemId = getArguments().getInt("itemId");
        final String gaAction = getArguments().getString("gaAction");
        final String gaLabel = getArguments().getString("gaLabel");

        confirm = false;

        mTextView = (TextView) view.findViewById(R.id.comment_title);
        // The tag passed to show() becomes the dialog's title.
        mTextView.setText(getTag());

        ImageView imageView = (ImageView) view.findViewById(R.id.exit);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        editText = (EditText) view.findViewById(R.id.social_recommend_comment);

        mTextView = (TextView) view.findViewById(R.id.commit);
        mTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Any non-empty text is sent, including text made only of spaces.
                if (editText.getText().length() > 0) {
                    RecommendCommentPutRequest request = new RecommendCommentPutRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_soc_comment, itemId), editText.getText().toString());
                    NetworkPutModel.getInstance(mContext).getNetworkData(request);
                    request.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                        @Override
                        public void onSuccess(NetworkPutRequest request, String result) {
                            if (getActivity() == null) {
                                return;
                            }

                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_community_masterpiece_comment))
                                    .setAction(gaAction)
                                    .setLabel(gaLabel)
                                    .build());


                            Toast.makeText(getActivity(), mContext.getString(R.string.save), Toast.LENGTH_SHORT).show();
                            // Set before dismiss so the dismiss listener already sees the
                            // successful save.
                            confirm = true;

                            dismiss();
                        }

                        @Override
                        public void onError(NetworkPutRequest request, int errorCode) {
                            // If still attached, shows a fixed failure toast and closes with
                            // confirm still false.
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(getActivity(), "실패", Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), mContext.getString(R.string.please_input_social_comment), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }
}
