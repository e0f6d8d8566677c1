/*
 * Builds the review section of a detail screen from a DetailItemJson under "item" and an optional
 * ExternalReviewListJson under "externalReviews". The item's recommendation comments go to a
 * MasterpieceRecommendFragment and the external reviews to a DetailsExternalReviewFragment. Each
 * child also receives the item id and a "type_name" analytics label. Whichever source is null or
 * empty has its container hidden.
 */
package garrator.net.garrator.details_activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import garrator.net.garrator.Network.item_json.DetailItemJson;
import garrator.net.garrator.Network.item_json.ExternalReviewListJson;
import garrator.net.garrator.R;

public class DetailsReviewFragment extends Fragment {

    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mContext = getContext();

        View v = inflater.inflate(R.layout.fragment_details_review, container, false);

        DetailItemJson itemJson = (DetailItemJson)getArguments().getSerializable("item");
        // "externalReviews" may be absent; a null here hides the external review container below,
        // while "item" must always be present.
        ExternalReviewListJson externalReviewListJson = (ExternalReviewListJson) getArguments().getSerializable("externalReviews");
        //명작 추천평 데이터 세팅
        if(itemJson.rec_cmt_abstract != null && itemJson.rec_cmt_abstract.size() > 0) {
            MasterpieceRecommendFragment masterpieceRecommendFragment = new MasterpieceRecommendFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("items", itemJson.rec_cmt_abstract);
            // count is the item's cnt_rec_cmt field, passed separately from the comment list
            // itself.
            bundle.putInt("count", itemJson.cnt_rec_cmt);
            bundle.putInt("itemId", itemJson.id);
            // The label joins type and name with an underscore, so type "book" and name "X" give
            // "book_X".
            bundle.putString("gaLabel", itemJson.type + "_" + itemJson.name);
            masterpieceRecommendFragment.setArguments(bundle);

            if (!getActivity().isFinishing()) {
                // replace, unlike the add used for related lists, swaps out any fragment already
                // in the container, so the container ends up holding just this one.
                getChildFragmentManager().beginTransaction().replace(R.id.details_masterpiece_recommend, masterpieceRecommendFragment).commitAllowingStateLoss();
            }
        } else {
            ((LinearLayout)v.findViewById(R.id.details_masterpiece_recommend)).setVisibility(View.GONE);
        }

        //외부 리뷰 데이터 세팅
        if(externalReviewListJson != null && externalReviewListJson.results.size() > 0) {
            // Built only when the review list object exists and its results list has at least one
            // entry.
            DetailsExternalReviewFragment detailsExternalReviewFragment = new DetailsExternalReviewFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("externalReviews", externalReviewListJson);
            bundle.putInt("itemId", itemJson.id);
            bundle.putString("gaLabel", itemJson.type + "_" + itemJson.name);
            detailsExternalReviewFragment.setArguments(bundle);

            if(!getActivity().isFinishing()) {
                getChildFragmentManager().beginTransaction().replace(R.id.details_external_review, detailsExternalReviewFragment).commitAllowingStateLoss();
            }
        } else {
            ((LinearLayout)v.findViewById(R.id.details_external_review)).setVisibility(View.GONE);
        }

        return v;
    }



}
