/*
 * Builds the related-works section of a detail screen from a DetailItemJson passed under the
 * "item" argument. It handles four lists on that object: series, media mix, author and related.
 * Each non-empty list goes to a new DetailItemListFragment through "items", "title" and
 * "gaCategory" arguments and is placed in its own container. A null or empty list hides that
 * container instead. The four blocks differ only in the list, the title string resource, the
 * analytics category string and the container id.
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
import garrator.net.garrator.R;

public class DetailsRelatedFragment extends Fragment {

    /**
     * Set from getContext() when the view is created and used only to read the analytics category
     * strings.
     */
    Context mContext;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mContext = getContext();

        View v = inflater.inflate(R.layout.fragment_details_related, container, false);

        // Requires arguments holding a Serializable DetailItemJson under the key "item"; every
        // list read below comes from it.
        DetailItemJson itemJson = (DetailItemJson)getArguments().getSerializable("item");

        //시리즈 작품 데이터 세팅
        if(itemJson.series_item != null && itemJson.series_item.size() > 0) {
            DetailItemListFragment detailItemListFragment = new DetailItemListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("items", itemJson.series_item);
            // The title resource takes the list size as its format argument, so a series of 3
            // works yields that string formatted with 3.
            bundle.putString("title", getString(R.string.details_series_title, itemJson.series_item.size()));
            bundle.putString("gaCategory", mContext.getString(R.string.ga_category_item_info_seriese));
            detailItemListFragment.setArguments(bundle);
            // The add is skipped while the activity is finishing, and also when a fragment already
            // sits in this container, such as one the child fragment manager restored, so the list
            // is never added twice; commitAllowingStateLoss lets the commit run even after state
            // has been saved.
            if (!getActivity().isFinishing() && getChildFragmentManager().findFragmentById(R.id.details_series_item) == null) {
                getChildFragmentManager().beginTransaction().add(R.id.details_series_item, detailItemListFragment).commitAllowingStateLoss();
            }
        } else {
            ((LinearLayout)v.findViewById(R.id.details_series_item)).setVisibility(View.GONE);
        }

        //미디어 믹스 데이터 세팅
        if(itemJson.mediamix_item != null && itemJson.mediamix_item.size() > 0) {
            // Same steps as the series block, with the media mix list, title and analytics
            // category.
            DetailItemListFragment detailItemListFragment = new DetailItemListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("items", itemJson.mediamix_item);
            bundle.putString("title", getString(R.string.details_mediamix_title, itemJson.mediamix_item.size()));
            bundle.putString("gaCategory", mContext.getString(R.string.ga_category_item_info_mediamix));
            detailItemListFragment.setArguments(bundle);
            if (!getActivity().isFinishing() && getChildFragmentManager().findFragmentById(R.id.details_mediamix_item) == null) {
                getChildFragmentManager().beginTransaction().add(R.id.details_mediamix_item, detailItemListFragment).commitAllowingStateLoss();
            }
        } else {
            // With no list, no child fragment is added here and GONE collapses the container so it
            // takes no space.
            v.findViewById(R.id.details_mediamix_item).setVisibility(View.GONE);
        }

        //author 작품 데이터 세팅
        if(itemJson.author_item != null && itemJson.author_item.size() > 0) {
            // Same steps again for works by the same author.
            DetailItemListFragment detailItemListFragment = new DetailItemListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("items", itemJson.author_item);
            bundle.putString("title", getString(R.string.details_author_title, itemJson.author_item.size()));
            bundle.putString("gaCategory", mContext.getString(R.string.ga_category_item_info_author));
            detailItemListFragment.setArguments(bundle);
            if (!getActivity().isFinishing() && getChildFragmentManager().findFragmentById(R.id.details_author_item) == null) {
                getChildFragmentManager().beginTransaction().add(R.id.details_author_item, detailItemListFragment).commitAllowingStateLoss();
            }
        } else {
            v.findViewById(R.id.details_author_item).setVisibility(View.GONE);
        }

        //추천 작품 데이터 세팅
        if(itemJson.related_item != null && itemJson.related_item.size() > 0) {
            // Related items use the "similar" title and analytics category and the
            // details_similar_item container.
            DetailItemListFragment detailItemListFragment = new DetailItemListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("items", itemJson.related_item);
            bundle.putString("title", getString(R.string.details_similar_title, itemJson.related_item.size()));
            bundle.putString("gaCategory", mContext.getString(R.string.ga_category_item_info_similar));
            detailItemListFragment.setArguments(bundle);
            if (!getActivity().isFinishing() && getChildFragmentManager().findFragmentById(R.id.details_similar_item) == null) {
                getChildFragmentManager().beginTransaction().add(R.id.details_similar_item, detailItemListFragment).commitAllowingStateLoss();
            }
        } else {
            v.findViewById(R.id.details_similar_item).setVisibility(View.GONE);
        }

        // The child fragments live in containers inside this view, so they appear only once it is
        // attached.
        return v;
    }
}
