/*
 * Shows a panel of four category tiles and a view-all link for the overall top rankings. Each tap
 * sends the same analytics event through mTracker and opens Top100Activity with an integer
 * "fragmentType" extra that picks which list to show. The four tiles get their images from one
 * network request for the total ranking, whose result map is keyed by category name. mTracker and
 * mContext are set at the start of onCreateView and read later by the click and result callbacks.
 */
package garrator.net.garrator.main_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.TopRankTotalResponse;
import garrator.net.garrator.Network.item_json.ItemJson;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;

/**
 * Views, listeners and the ranking request are all created in onCreateView, so each newly created
 * view issues its own request.
 */
public class AllItemRankingFragment extends Fragment {
    /**
     * Set in onCreateView and used to build the ranking request URL from string resources.
     */
    Context mContext;
    /**
     * Analytics tracker shared by every click listener in this fragment.
     */
    Tracker mTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tracker must be set before any listener is attached, because every click handler
        // sends through mTracker. The cast requires the host application to be GarratorApplication.
        GarratorApplication application = (GarratorApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mContext = getContext();
        View v = inflater.inflate(R.layout.fragment_all_item_ranking, container, false);
        // Declared final so the anonymous result listener below can load images into them once the
        // request returns.
        final ImageView animation = (ImageView) v.findViewById(R.id.all_top_animation_image);
        final ImageView comics = (ImageView) v.findViewById(R.id.all_top_comics_image);
        final ImageView lightnovel = (ImageView) v.findViewById(R.id.all_top_lightnovel_image);
        final ImageView webtoon = (ImageView) v.findViewById(R.id.all_top_webtoon_image);
        LinearLayout viewAll = (LinearLayout) v.findViewById(R.id.view_all);
        // The view-all link opens Top100Activity with fragmentType 0, the same value the webtoon
        // tile sends.
        viewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every listener in this fragment sends this identical category and action, so the
                // event records a Top 100 tap without telling which tile was pressed.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_common_recommend_top100))
                        .setAction(getString(R.string.ga_action_list_top100))
                        .build());
                Intent intent = new Intent(getActivity(), Top100Activity.class);
                intent.putExtra("fragmentType", 0);
                startActivity(intent);
                // Called right after startActivity so the slide-in from the right applies to this
                // transition.
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
            }
        });

        animation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_common_recommend_top100))
                        .setAction(getString(R.string.ga_action_list_top100))
                        .build());
                Intent intent = new Intent(getActivity(), Top100Activity.class);
                // The animation tile selects list 2; the comics tile uses 1 and the light novel
                // tile 3.
                intent.putExtra("fragmentType", 2);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
            }
        });

        comics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_common_recommend_top100))
                        .setAction(getString(R.string.ga_action_list_top100))
                        .build());
                Intent intent = new Intent(getActivity(), Top100Activity.class);
                intent.putExtra("fragmentType", 1);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
            }
        });

        lightnovel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_common_recommend_top100))
                        .setAction(getString(R.string.ga_action_list_top100))
                        .build());
                Intent intent = new Intent(getActivity(), Top100Activity.class);
                intent.putExtra("fragmentType", 3);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
            }
        });

        webtoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_common_recommend_top100))
                        .setAction(getString(R.string.ga_action_list_top100))
                        .build());
                Intent intent = new Intent(getActivity(), Top100Activity.class);
                intent.putExtra("fragmentType", 0);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
            }
        });

        // The endpoint is the base URL resource followed by the total-ranking path resource,
        // joined with no separator.
        TopRankTotalResponse topRankTotalResponse = new TopRankTotalResponse(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_top_total));
        NetworkResponseModel.getInstance(mContext).getNetworkData(topRankTotalResponse);
        // The success result maps category keys to items; each of the four keys is read and its
        // img field dereferenced directly, so a missing key throws inside the callback and the
        // tiles after it stay empty.
        topRankTotalResponse.setOnResultListener(new NetworkResponse.OnResultListener<HashMap<String, ItemJson>>() {
            @Override
            public void onSuccess(NetworkResponse request, HashMap<String, ItemJson> result) {
                // ImageLoader loads each URL asynchronously into its tile using the shared
                // top-rank display options.
                ImageLoader.getInstance().displayImage(result.get("animation").img, animation, ImageLoaderSettings.optionsTopRank);
                ImageLoader.getInstance().displayImage(result.get("comics").img, comics, ImageLoaderSettings.optionsTopRank);
                ImageLoader.getInstance().displayImage(result.get("lightnovel").img, lightnovel, ImageLoaderSettings.optionsTopRank);
                ImageLoader.getInstance().displayImage(result.get("webtoon").img, webtoon, ImageLoaderSettings.optionsTopRank);
            }

            @Override
            public void onError(NetworkResponse request, int status) {
                switch (status) {
                    default:
                        if (Utility.isNormal(getActivity())) {
                        }
                }
            }
        });
        // The view is returned before the ranking arrives; the tiles fill in when onSuccess runs.
        return v;
    }
}
