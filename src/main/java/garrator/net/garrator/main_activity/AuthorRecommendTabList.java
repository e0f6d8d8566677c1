/*
 * Builds one page of an author's recommendation, for the item at index itemNum, from the fragment
 * arguments "authorRecommend", "itemNum" and "authorRecommendItem". onCreateView places an
 * ItemCardVerticalFragment for the item and downloads, crops and blurs the recommendation image as
 * the page background. It then fills the title, item name, profile picture, note, comment count
 * and like count, and wires the comment, share and like taps. A like tap sends a DELETE or POST
 * for the item. Only on success do the checkbox, the item's i_like flag and cnt_like change
 * together, so the screen and the data object stay in step.
 */
package garrator.net.garrator.main_activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import garrator.net.garrator.BlurEffact;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.NetworkDeleteModel;
import garrator.net.garrator.Network.NetworkPostModel;
import garrator.net.garrator.Network.author_recommend_json.AuthorRecommendItemJson;
import garrator.net.garrator.Network.author_recommend_json.AuthorRecommendJson;
import garrator.net.garrator.Network.item_json.ItemJson;
import garrator.net.garrator.Network.request.LikeDeleteRequest;
import garrator.net.garrator.Network.request.LikePostRequest;
import garrator.net.garrator.Network.request.NetworkDeleteRequest;
import garrator.net.garrator.Network.request.NetworkPostRequest;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;

public class AuthorRecommendTabList extends Fragment {
    /**
     * Scratch references, reassigned as each view in the layout is filled; each holds only the
     * last view looked up.
     */
    TextView textView;
    ImageView imageView;
    LinearLayout linearLayout;
    /**
     * The ItemJson taken from authorRecommendItem; it is handed to the embedded item card and
     * supplies the item name.
     */
    private ItemJson item;
    AuthorRecommendJson authorRecommend;
    Context mContext;
    private int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_author_recommend_tab_list, container, false);

        mContext = getContext();

        // All three arguments are read without null checks, so the caller must supply the bundle
        // and every entry, or the casts and field reads below fail.
        final Bundle b = getArguments();
        authorRecommend = (AuthorRecommendJson) b.getSerializable("authorRecommend");
        final int itemNum = b.getInt("itemNum");
        final AuthorRecommendItemJson authorRecommendItem = (AuthorRecommendItemJson)b.getSerializable("authorRecommendItem");
        item = authorRecommendItem.item;

            // The item card is placed in item_card_container as a child fragment.
            // commitAllowingStateLoss lets the commit go through even if the host state was
            // already saved, and executePendingTransactions runs the replace at once rather than
            // on a later pass.
            ItemCardVerticalFragment itemCardVerticalFragment = new ItemCardVerticalFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", item);
            itemCardVerticalFragment.setArguments(bundle);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.item_card_container, itemCardVerticalFragment)
                    .commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();

        // The background image is downloaded and decoded right here. A null decode is turned into
        // an IOException so that one catch handles bad URLs, read failures and undecodable data
        // alike; in every such case the background is simply left unset.
        if (authorRecommend.img != null && authorRecommend.img.length() > 0) {
            try {
                URL url = new URL(authorRecommend.img);
                Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());
                if (bitmap == null)
                    throw new IOException("the image can't be decoded");

                int W = bitmap.getWidth();
                int H = bitmap.getHeight();
                if(W > 0 && H>0)
                {

                    // Crop starting a third of the way in: for a 900x600 source, x=300 and y=200,
                    // with width 900-300=600 and height 200. x+width therefore equals the full
                    // width, which keeps the crop inside the bitmap.
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, W/3, H/3, bitmap.getWidth() - W/3, bitmap.getHeight()/3);

                    // Target size is the container's pixel size divided by density. For a 1080x600
                    // px container at density 3.0, the crop is scaled to 360x200. A container that
                    // has not been laid out yet reports 0, so the blur step is skipped.
                    float density = getResources().getDisplayMetrics().density;
                    int width = Math.round((float)container.getWidth()/(float)density);
                    int height = Math.round((float)container.getHeight()/(float)density);

                    if(width > 0 && height > 0) {
                        Bitmap resizeBitmap = Bitmap.createScaledBitmap(newBitmap, width, height, false);

                        new BlurEffact();
                        // Blur radius 25 is applied to the scaled copy. The scaled copy, the crop
                        // and the source are recycled afterwards, and only the blurred result
                        // stays attached to the ImageView.
                        Bitmap blurImage = BlurEffact.blur(mContext, resizeBitmap, 25);
                        imageView = (ImageView) v.findViewById(R.id.recommend_item_bg);
                        imageView.setImageBitmap(blurImage);

                        resizeBitmap.recycle();
                    }

                    newBitmap.recycle();

                }
                bitmap.recycle();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // Keeps only the title text before the split marker and appends the one-based item number,
        // so itemNum 0 shows "#1". If the marker is absent, split returns the whole title.
        textView = (TextView)v.findViewById(R.id.author_recommend_d_title);
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "NanumPen-Regular.ttf"));
        textView.setText(authorRecommend.title.split("인생작")[0] + " 인생작 #" + (itemNum + 1));

        textView = (TextView)v.findViewById(R.id.author_recommend_d_item_name);
        textView.setText(item.name);


        // The profile picture is loaded asynchronously by the image loader with the carousel
        // profile options, and only when a URL is present; otherwise the layout's default image
        // stays.
        if(authorRecommend.profile_img != null && authorRecommend.profile_img.length() > 0) {
            imageView = (ImageView)v.findViewById(R.id.author_profile);
            ImageLoader.getInstance().displayImage(authorRecommend.profile_img, imageView, ImageLoaderSettings.optionsCarrouselProfile, new SimpleImageLoadingListener());
        }

        textView = (TextView)v.findViewById(R.id.author_recommend_d_ment);
        textView.setText(authorRecommendItem.ment);
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "NotoSansKR-Light.otf"));

        //comment
        linearLayout = (LinearLayout)v.findViewById(R.id.author_recommend_d_cmt_layout);
        // Opens the comment screen with type "proitem" and this item's id, not the
        // recommendation's id; the slide transition is applied right after startActivity.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), CommentActivity.class);
                i.putExtra("type","proitem");
                i.putExtra("id", authorRecommendItem.id);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.enter_from_right,R.anim.outgoing);
            }
        });
        //share
        linearLayout = (LinearLayout)v.findViewById(R.id.author_recommend_d_share_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The shared plain text is the base URL followed by the formatted share path,
                // built from the recommendation title and the same one-based item number, for
                // example 3 when itemNum is 2.
                Intent msg = new Intent(Intent.ACTION_SEND);
                msg.addCategory(Intent.CATEGORY_DEFAULT);
                msg.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.garrator_url) + mContext.getString(R.string.prorecommend_share_url_main, authorRecommend.title, itemNum + 1));
                msg.setType("text/plain");
                startActivity(Intent.createChooser(msg, "share"));

            }
        });

        //like
        final TextView likeCnt = (TextView)v.findViewById(R.id.author_recommend_d_like_cnt);
        // likeCnt and like are final locals, so the callbacks below always update these exact
        // views.
        likeCnt.setText(String.valueOf(authorRecommendItem.cnt_like));

        LinearLayout likeLinearLayout = (LinearLayout)v.findViewById(R.id.author_recommend_d_like_layout);
        final CheckBox like = (CheckBox)v.findViewById(R.id.author_recommend_d_like);

        // The initial look follows i_like: checked with a red count when liked, unchecked with a
        // white count otherwise. The success handlers below keep this same pairing.
        if(authorRecommendItem.i_like) {
            like.setChecked(true);
            likeCnt.setTextColor(Color.RED);
        }
        else {
            like.setChecked(false);
            likeCnt.setTextColor(Color.WHITE);
        }
        likeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //좋아요 삭제
                if(like.isChecked()) {
                    LikeDeleteRequest likeDeleteRequest = new LikeDeleteRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_like_proitem, authorRecommendItem.id));
                    NetworkDeleteModel.getInstance(mContext).getNetworkData(likeDeleteRequest);

                    likeDeleteRequest.setOnResultListener(new NetworkDeleteRequest.OnResultListener() {
                        @Override
                        public void onSuccess(NetworkDeleteRequest request, String result) {
                            // On success the checkbox, i_like and cnt_like all flip together and
                            // the count turns white. The empty onError changes nothing, so the
                            // next tap sends the same DELETE again.
                            like.setChecked(false);
                            authorRecommendItem.i_like = false;
                            authorRecommendItem.cnt_like--;
                            likeCnt.setText(String.valueOf(authorRecommendItem.cnt_like));
                            likeCnt.setTextColor(Color.WHITE);
                        }

                        @Override
                        public void onError(NetworkDeleteRequest request, int errorCode) {
                        }
                    });

                }
                //좋아요 추가
                else {
                    LikePostRequest likePostRequest = new LikePostRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_like_proitem, authorRecommendItem.id));
                    NetworkPostModel.getInstance(mContext).getNetworkData(likePostRequest);
                    likePostRequest.setOnResultListener(new NetworkPostRequest.OnResultListener() {
                        @Override
                        public void onSuccess(NetworkPostRequest request, String result) {
                            // Mirror of the delete case: the count goes up by one, for example 4
                            // to 5, and turns red. The checkbox becomes checked so that the next
                            // tap sends a DELETE.
                            like.setChecked(true);
                            authorRecommendItem.i_like = true;
                            authorRecommendItem.cnt_like++;
                            likeCnt.setText(String.valueOf(authorRecommendItem.cnt_like));
                            likeCnt.setTextColor(Color.RED);

                        }

                        @Override
                        public void onError(NetworkPostRequest request, int errorCode) {
                            if (Utility.isNormal(getActivity())) {
                            }
                        }
                    });
                }
            }
        });

        // The comment count is set once from the argument data and is not updated by anything in
        // this method.
        textView = (TextView)v.findViewById(R.id.author_recommend_d_cmt_cnt);
        textView.setText(String.valueOf(authorRecommendItem.cnt_cmt));


        return v;
    }
}
