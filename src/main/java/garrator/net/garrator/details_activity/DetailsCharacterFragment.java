/*
 * Shows a short vertical character preview for one item, with an optional "view more" button
 * leading to DetailsCharacterActivity. onCreateView reads the serialized character list, item id,
 * item type and analytics label from the arguments, gives the list's results to the inner adapter,
 * and titles the section from a string resource. The button appears only when the list's total
 * count exceeds 2. Its tap logs an event and passes title, id and type to the activity, which
 * fetches the full list itself. The adapter binds each character's image, name, optional voice
 * actor and a description cut to four lines.
 */
package garrator.net.garrator.details_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.item_json.CharacterJson;
import garrator.net.garrator.Network.item_json.CharacterListJson;
import garrator.net.garrator.R;

public class DetailsCharacterFragment extends Fragment {

    RecyclerView mRecyclerView;
    RecyclerAdapter mRecyclerAdapter;
    /**
     * Item type from the arguments, used by the adapter's voice actor check and forwarded to the
     * activity.
     */
    String itemType;
    /**
     * Forwarded to DetailsCharacterActivity, which builds its own request URL from it.
     */
    int itemId;
    Tracker mTracker;
    Context mContext;

    @Nullable
    @Override
     public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        GarratorApplication application = (GarratorApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mContext = getContext();

        // "characters" must be a serialized CharacterListJson. Its results are shown as given, and
        // its count field decides the button.
        CharacterListJson characterListJson = (CharacterListJson) getArguments().getSerializable("characters");
        itemId = getArguments().getInt("itemId");
        itemType = getArguments().getString("itemType");
        final String gaLabel = getArguments().getString("gaLabel");
        // Final so the button's click handler can capture it and send it as the activity title.
        final String title = getString(R.string.details_character_title);

        View v = inflater.inflate(R.layout.fragment_details_infolist_more, container, false);
        // Vertical, unlike the horizontal item strip, so characters stack top to bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.item_list);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerAdapter = new RecyclerAdapter(characterListJson.results);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        ImageLoaderSettings imageLoaderSettings = new ImageLoaderSettings();
        imageLoaderSettings.SetImageLoader(getActivity());

        TextView textView = (TextView) v.findViewById(R.id.title);
        textView.setText(title);

        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.btn_view_more);
        // Compares the response's count field, not the number of results shown. For example, count
        // 5 shows the button and count 2 hides it.
        if (characterListJson.count > 2){
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_category_item_info_character))
                            .setAction(getString(R.string.ga_action_more_character))
                            .setLabel(gaLabel)
                            .build());

                    // The character list itself is not passed; the activity loads every page again
                    // from itemId.
                    Intent intent = new Intent(getActivity(), DetailsCharacterActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("itemId", itemId);
                    intent.putExtra("itemType", itemType);
                    startActivity(intent);
                }
            });
        }else
            linearLayout.setVisibility(View.GONE);

        return v;
    }

    /**
     * recyclerView adapter
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        /**
         * The results list taken from the arguments, shown in its given order.
         */
        private ArrayList<CharacterJson> mItems;

        /**
         * Provide a reference to the views for each data item
         * Complex data items may need more than one view per item, and
         * you provide access to all the views for a data item in a view holder
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView name;
            private final TextView desc;
            private final TextView voiceactor;
            private final ImageView img;
            private final FrameLayout dividerLine;

            /**
             * Looks up each child of layout_character once per holder.
             */
            ViewHolder(View v) {
                super(v);
                img = (ImageView) v.findViewById(R.id.character_img);
                name = (TextView) v.findViewById(R.id.character_name);
                voiceactor = (TextView) v.findViewById(R.id.character_voiceactor);
                desc = (TextView) v.findViewById(R.id.character_desc);
                dividerLine = (FrameLayout) v.findViewById(R.id.divider_line);
            }
        }

        /**
         * Initialize the dataset of the Adapter.
         *
         * @param items list of characters to be displayed
         */
        RecyclerAdapter(ArrayList<CharacterJson> items) {
            mItems = items;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_character, viewGroup, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            final CharacterJson item = mItems.get(position);

            // Hides the divider above the first character.
            if (position==0) viewHolder.dividerLine.setVisibility(View.GONE);

            // Loads the portrait asynchronously with the rounded-corner options.
            ImageLoader.getInstance().displayImage(item.img, viewHolder.img, ImageLoaderSettings.optionsRound5);

            viewHolder.name.setText(item.name);
            // Same rule as the full list: the voice actor's parent row shows only for animation
            // items with a non-empty voice actor name.
            if (itemType.equals("animation") && item.voiceactor != null && item.voiceactor.name != null && item.voiceactor.name.length() > 0)
            {
                ((View) viewHolder.voiceactor.getParent()).setVisibility(View.VISIBLE);
                viewHolder.voiceactor.setText(item.voiceactor.name);
            }
            else
                ((View) viewHolder.voiceactor.getParent()).setVisibility(View.GONE);

            viewHolder.desc.setText(item.desc);
            // Cuts long descriptions to four lines ending in an ellipsis to keep the preview
            // short.
            viewHolder.desc.setMaxLines(4);
            viewHolder.desc.setEllipsize(TextUtils.TruncateAt.END);
        }

        @Override
        public int getItemCount() {
            // Counts only the results present, which can be fewer than the response's count field.
            return mItems.size();
        }//getItemCount()
    }
}
