/*
 * Builds the information tab of an item's detail screen from a serialized item and an optional
 * character list passed in the fragment arguments. Everything happens in one onCreateView pass: it
 * fills the rating chart, prediction, preference rows, counts, creator lines, synopsis, info text
 * and main tags, and hides each section whose data is absent. For every item a user info request
 * runs when no user id is cached, and for animations a staff request runs; each writes into views
 * when it answers. Clicks open tag searches, a web view, a summary screen, a report dialog or a
 * share chooser, and child fragments show videos and characters.
 */
package garrator.net.garrator.details_activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.StaffListResponse;
import garrator.net.garrator.Network.UserInfoResponse;
import garrator.net.garrator.Network.constants.UserInfoConstants;
import garrator.net.garrator.Network.item_json.AuthorDetailJson;
import garrator.net.garrator.Network.item_json.CharacterListJson;
import garrator.net.garrator.Network.item_json.DetailItemJson;
import garrator.net.garrator.Network.item_json.ExtraVideoJson;
import garrator.net.garrator.Network.staff_json.StaffJson;
import garrator.net.garrator.Network.staff_json.StaffListJson;
import garrator.net.garrator.Network.userinfo_json.UserInfoJson;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;
import garrator.net.garrator.search_activity.SearchResultActivity;
import garrator.net.garrator.webview_activity.WebViewActivity;

/**
 * Builds its whole view once in onCreateView; the "item" argument must hold a DetailItemJson
 * because it is dereferenced throughout, while "characters" may be absent.
 */
public class DetailsInfoFragment extends Fragment {

	/**
	 * Analytics tracker taken from the application at view creation and used later by the tag and
	 * summary click handlers to send events.
	 */
	Tracker mTracker;
	/**
	 * Context captured at view creation; the network model, the display density lookups and
	 * several intents use it after onCreateView has returned.
	 */
	Context mContext;
	/**
	 * Largest of the ten rating bucket counts, found while building the chart data and handed to
	 * the chart script. It is kept as a field so the anonymous page-finished callback can read it,
	 * and it starts at 0 so any positive bucket raises it.
	 */
	Integer maxEvalCount = 0;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The cast requires the hosting activity's application object to be a GarratorApplication.
		GarratorApplication application = (GarratorApplication) getActivity().getApplication();
		mTracker = application.getDefaultTracker();
		mContext = getContext();
		View v = inflater.inflate(R.layout.fragment_details_info, container, false);

		//// data prepare
        final DetailItemJson itemJson = (DetailItemJson) getArguments().getSerializable("item");
        // May be null; it is only used at the end, and only when it holds at least one result.
        CharacterListJson characters = (CharacterListJson) getArguments().getSerializable("characters");
		//// view init
		final TextView predictionValue = (TextView) v.findViewById(R.id.details_prediction_value);

		// Stays hidden unless the synopsis text is longer than 100 characters.
		final LinearLayout viewMoreSummary = (LinearLayout) v.findViewById(R.id.btn_view_more_summary);
		// Container of the rating and gender charts, hidden when there are three or fewer
		// evaluations.
		final FrameLayout itemMetaInfo = (FrameLayout) v.findViewById(R.id.item_meta_info);
		final TextView evalCnt = (TextView) v.findViewById(R.id.details_total_eval);
		final TextView avgValue = (TextView) v.findViewById(R.id.avg_value);

		final TextView socialrecCnt = (TextView) v.findViewById(R.id.socialrec_cnt);

		final TextView wishCnt = (TextView) v.findViewById(R.id.wish_cnt);
		final LinearLayout tagContainer = (LinearLayout) v.findViewById(R.id.tag_container);
		// Not final because no anonymous class reads it; only its parent is hidden or filled
		// below.
		LinearLayout preferTag = (LinearLayout) v.findViewById(R.id.details_prefer_tag);

		final TextView summary = (TextView) v.findViewById(R.id.summary);
		final TextView introduction = (TextView) v.findViewById(R.id.introduction);
		final TextView webtoonistar = (TextView) v.findViewById(R.id.webtoonistar);
		final LinearLayout summaryLayout = (LinearLayout) v.findViewById(R.id.summary_layout);
		final LinearLayout introductionLayout = (LinearLayout) v.findViewById(R.id.introduction_layout);
		final TextView itemInfoList = (TextView) v.findViewById(R.id.item_info);
		final ImageView userProfile = (ImageView) v.findViewById(R.id.user_profile);
		final LinearLayout preferAuthor = (LinearLayout) v.findViewById(R.id.details_prefer_author);
		final LinearLayout preferProduction = (LinearLayout) v.findViewById(R.id.details_prefer_production);
		final TextView preferSimilar = (TextView) v.findViewById(R.id.details_prefer_similar);
		final LinearLayout reportBtn = (LinearLayout) v.findViewById(R.id.details_report);
		final TextView shareText = (TextView) v.findViewById(R.id.details_share);

        //// rating chart
        if(itemJson.meta_info != null && itemJson.meta_info.cnt_eval > 3) {
            // Reached only when meta_info exists and records more than three evaluations. The
            // array receives one object per half-star bucket for the chart script.
            JsonArray jsonArray = new JsonArray();
            // Bucket counts are added in score order from 0.5 to 5.0, so index i corresponds to
            // the score (i + 1) * 0.5.
            ArrayList<Integer> cntEvals = new ArrayList<>();
            cntEvals.add(itemJson.meta_info.cnt_eval_05);
            cntEvals.add(itemJson.meta_info.cnt_eval_10);
            cntEvals.add(itemJson.meta_info.cnt_eval_15);
            cntEvals.add(itemJson.meta_info.cnt_eval_20);
            cntEvals.add(itemJson.meta_info.cnt_eval_25);
            cntEvals.add(itemJson.meta_info.cnt_eval_30);
            cntEvals.add(itemJson.meta_info.cnt_eval_35);
            cntEvals.add(itemJson.meta_info.cnt_eval_40);
            cntEvals.add(itemJson.meta_info.cnt_eval_45);
            cntEvals.add(itemJson.meta_info.cnt_eval_50);

            try {
                // Each object stores both fields as strings: i = 0 gives value "0.5" and i = 9
                // gives "5.0". With counts such as 2, 7, 3 and the rest lower, maxEvalCount ends
                // at 7.
                for (int i = 0; i < 10; i++) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("count", String.valueOf(cntEvals.get(i)));
                    jsonObject.addProperty("value", String.valueOf((i + 1) * 0.5));
                    jsonArray.add(jsonObject);

                    if(maxEvalCount < cntEvals.get(i)) {
                        maxEvalCount = cntEvals.get(i);
                    }
                }
            } catch (JsonIOException e) {
                // A JSON failure is only printed, and the chart is still loaded with whatever
                // buckets were added before it.
                e.printStackTrace();
            }

            // The chart page is loaded from the app's assets. JavaScript must be enabled because
            // the data is injected by script calls once the page has loaded.
            final WebView webView = (WebView) v.findViewById(R.id.rating_chart);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDefaultTextEncodingName("UTF-8");
            webView.loadUrl("file:///android_asset/chart.html");
            webView.setWebViewClient(new WebViewClient() {
                // Runs after the asset page has loaded, so its script functions exist when called.
                // Both charts are drawn only when the male and female counts sum to more than
                // zero, which also keeps the division below from dividing by zero.
                public void onPageFinished(WebView view, String url) {
                    if (itemJson.meta_info.male + itemJson.meta_info.female > 0) {
                        // The float cast keeps the division from truncating to 0. The female share
                        // is taken as the remainder so the two always sum to 100: male 1 and
                        // female 2 give 33.3 truncated to 33 male and 67 female.
                        int male_percent = (int) (((float) itemJson.meta_info.male / (itemJson.meta_info.male + itemJson.meta_info.female)) * 100);
                        int female_percent = 100 - male_percent;
                        int[] dataset = {female_percent, male_percent};

                        // Arrays.toString gives a text like "[67, 33]", which the script reads as
                        // an array literal with the female share first, and the JsonArray prints
                        // as JSON. Both functions run in a single javascript: URL.
                        webView.loadUrl("javascript:showLineChart(" + jsonArray.toString() + ", " + maxEvalCount.toString() + ");" +
                                "loadPieChart(" + Arrays.toString(dataset) + ");");
                        // A second script sets the text of the page element with id "male" to a
                        // fixed label.
                        webView.loadUrl("javascript:(function(){ document.getElementById('male').text = '남성';})()");
                    }
                }
            });
        } else {
            itemMetaInfo.setVisibility(View.GONE);
        }

		// The configuration supplies screenWidthDp, which later sizes the width of the tag rows.
		Resources res = getResources();
		final Configuration config = res.getConfiguration();

		// A user id of 0 is treated as "no user info loaded yet", so the info is fetched and the
		// profile image is shown only once the fetch succeeds.
		if(UserInfoConstants.user_id == 0) {
			final UserInfoResponse userInfoResponse = new UserInfoResponse(
					getString(R.string.garrator_url) + getString(R.string.garrator_api_user));
			NetworkResponseModel.getInstance(mContext).getNetworkData(userInfoResponse);
			userInfoResponse.setOnResultListener(new NetworkResponse.OnResultListener<UserInfoJson>() {
				@Override
				public void onSuccess(NetworkResponse request, UserInfoJson result) {
					// The stored user fields are cleared before the new result is copied in, so
					// nothing from earlier data survives.
					UserInfoConstants.destroyItemConstants();
					UserInfoConstants.setItemConstants(result);
					// calling here for update profile image
					if (UserInfoConstants.user_img != null &&
							UserInfoConstants.user_img.length() > 0) {
						// An image is requested only for a non-empty URL; otherwise the view keeps
						// whatever image the layout gives it.
						ImageLoader.getInstance().displayImage(UserInfoConstants.user_img, userProfile);
					}
				}

				@Override
				public void onError(NetworkResponse request, int errorCode) {

					if (getActivity() != null && Utility.isNormal(getActivity())) {
					}

				}
			});
		} else {
			// The user info is already cached, so the profile image is shown at once without a
			// request.
			if (UserInfoConstants.user_img != null &&
					UserInfoConstants.user_img.length() > 0) {
				ImageLoader.getInstance().displayImage(UserInfoConstants.user_img, userProfile);
			}
		}

		// The share label is formatted with the item's name.
		shareText.setText(getString(R.string.details_share, itemJson.name));

		// The custom section stays visible if any of these hold: the prediction is usable, or
		// there are preferred authors, productions, tags or items. The prediction is usable when
		// it is positive and either there is no own rating or that rating is within 0.5 of it. For
		// example, a prediction of 3.74 with a rating of 4.0 differs by 0.26, so it is shown,
		// rounded as round(37.4) / 10.0 = 3.7. A rating of 4.5 differs by 0.76, so it is hidden.
		if((itemJson.value > 0 && (itemJson.i_rating == null || Math.abs(itemJson.i_rating.value - itemJson.value) < 0.5)) || (itemJson.pref_author != null &&
				itemJson.pref_author.size() > 0) || (itemJson.pref_production != null &&
				itemJson.pref_production.size() > 0) || (itemJson.pref_tag != null &&
				itemJson.pref_tag.size() > 0) || (itemJson.pref_item != null && itemJson.pref_item.size() > 0)) {
			/* predict value, tag, author, item */
			if(itemJson.value > 0 && (itemJson.i_rating == null || Math.abs(itemJson.i_rating.value - itemJson.value) < 0.5)) {
				// set prediction value
				predictionValue.setText(String.valueOf(Math.round(itemJson.value * 10.0) / 10.0));
                predictionValue.setTextColor(Color.BLACK);
			} else {
                // The value text's grandparent is the whole prediction block, and it is removed
                // when the prediction is not usable.
                View itemBlankView = (View) predictionValue.getParent().getParent();
                itemBlankView.setVisibility(View.GONE);
            }

            // Tag names are deduplicated while keeping the order in which they first appear.
            if(itemJson.pref_tag != null && itemJson.pref_tag.size() > 0) {
                // prefer tags
                final ArrayList<String> tags = new ArrayList<>();
                for(int i = 0; i < itemJson.pref_tag.size(); i++) {
                    if(!tags.contains(itemJson.pref_tag.get(i).name)) {
                        tags.add(itemJson.pref_tag.get(i).name);
                    }
                }

                // One TextView is made per unique tag. Each is inflated with the row as parent so
                // it gets layout params, but it is not attached; Utility.addTagViews places them.
                View[] tagViews = new View[tags.size()];
                for(int i = 0; i < tags.size(); i++) {
                    final String tagName = tags.get(i);
                    TextView tagView = (TextView) inflater.inflate(R.layout.layout_pref_tag, preferTag, false);
                    tagView.setText(tagName);

                    tagView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tag click opens search results for that tag within the item's
                            // type. The name is URL-encoded as UTF-8 so spaces and non-ASCII
                            // characters survive in the query, and the analytics event is sent
                            // before the activity starts.
                            try {
                                Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                                intent.putExtra("url", getString(R.string.garrator_url)
                                        + getString(R.string.garrator_api_tag_item, URLEncoder.encode(tagName, "utf-8"), itemJson.type));

                                intent.putExtra("actionbarTitle", tagName);
                                intent.putExtra("gaCategory", getString(R.string.ga_category_item_info_tag));
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(getString(R.string.ga_category_item_info_tag))
                                        .setAction(getString(R.string.ga_action_list_tag))
                                        .setLabel(tagName)
                                        .build());
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    tagViews[i] = tagView;
                }
                // Row width is the screen width in dp minus 165 dp, converted to pixels: 360 dp at
                // density 3 gives (360 - 165) * 3 = 585 px.
                float scale = mContext.getResources().getDisplayMetrics().density;
                int maxWidth = (int) ((config.screenWidthDp - 165) * scale);
                Utility.addTagViews(preferTag, tagViews, mContext, maxWidth, 3);
            } else {
                // With no preferred tags, the tag row's parent is hidden instead.
                View tagBlankView = (View) preferTag.getParent();
                tagBlankView.setVisibility(View.GONE);
            }

            // item name
            if(itemJson.pref_item.size() > 0) {
                // Similar item names are joined with ", ". The joined names and "와" go to
                // Utility.getJosa, and a fixed suffix is appended to the result. The black span
                // covers the first itemName.length() characters: names "A" and "B" give "A, B" and
                // the span 0 to 4.
                StringBuffer itemName = new StringBuffer();
                for(int i = 0; i < itemJson.pref_item.size(); i++) {
                    if(i > 0)
                        itemName.append(", ");
                    itemName.append(itemJson.pref_item.get(i).name);

                }
                String text = Utility.getJosa(itemName.toString(), "와") + " 비슷한 작품";

                SpannableStringBuilder sp = new SpannableStringBuilder(text);
                // The map stores span start as key and span end as value; the same convention
                // holds for every colorWordList in this method.
                HashMap<Integer, Integer> colorWordList = new HashMap<>();
                colorWordList.put(0, itemName.length());
                Utility.setColorWordInText(sp, colorWordList, Color.BLACK);
                preferSimilar.setText(sp);
            } else {
                // With no similar items, the whole similar-items block is removed.
                View itemBlankView = (View) preferSimilar.getParent().getParent();
                itemBlankView.setVisibility(View.GONE);
            }
        } else {
			// None of the prediction or preference data exists, so the whole custom section is
			// removed.
			v.findViewById(R.id.custom_information).setVisibility(View.GONE);
		}

		// The count lines are shown only for positive counts, and otherwise removed from the
		// layout.
		if(itemJson.cnt_rec > 0) {
			socialrecCnt.setText(String.format(getString(R.string.details_socialrec), itemJson.cnt_rec));
		} else {
			socialrecCnt.setVisibility(View.GONE);
		}

		if(itemJson.cnt_wish > 0) {
			wishCnt.setText(String.format(getString(R.string.details_wish), itemJson.cnt_wish));
		} else {
			wishCnt.setVisibility(View.GONE);
		}

		// Animations never show the author row; a production row is used in its place below.
		if(itemJson.type.equals("animation")) {
			View preferAuthorBlankView = (View) preferAuthor.getParent();
			preferAuthorBlankView.setVisibility(View.GONE);
		}

		if(itemJson.type.equals("animation")) {
            // The production row's container is made visible and filled with clickable production
            // names only when there are productions.
            if (itemJson.pref_production != null && itemJson.pref_production.size() > 0) {
                View preferProBlankView = (View) preferProduction.getParent();
                preferProBlankView.setVisibility(View.VISIBLE);
                Utility.setClickableMaker(mContext, preferProduction, itemJson.pref_production, getResources().getDimension(R.dimen.text_default), itemJson.type, 800);
            }

            // The staff list URL is built from the item id. For animations the info text is
            // written only when this request succeeds, because the shared info-text block further
            // down skips animations.
            final StaffListResponse staffListResponse = new StaffListResponse(getString(R.string.garrator_url) + "api/item/" + itemJson.id + "/staff/");
			NetworkResponseModel.getInstance(mContext).getNetworkData(staffListResponse);
			staffListResponse.setOnResultListener(new NetworkResponse.OnResultListener<StaffListJson>() {
				@Override
				public void onSuccess(NetworkResponse request, StaffListJson result) {
					// The answer can arrive after the fragment has left its activity. Returning
					// early avoids the getString calls below, which need a host.
					if (getActivity() == null) {
						return;
					}
					String scenario_writer = null;
					String original_writer = null;
					// If several staff share a job, the last one in the list wins.
					for (StaffJson staff : result.results) {
						if (staff.job.equals("scenario_writer")) {
							scenario_writer = staff.name;
						} else if (staff.job.equals("original_writer")) {
							original_writer = staff.name;
						}
					}
					// Each label's span is recorded before the label is appended, so its start is
					// the current buffer length. A 2-character label in an empty buffer gets the
					// span 0 to 2, and the text following it starts at index 2.
					StringBuffer itemInfo = new StringBuffer();
					HashMap<Integer, Integer> colorWordList = new HashMap<>();

					if (original_writer != null && original_writer.length() > 0) {
						colorWordList.put(itemInfo.length(), itemInfo.length() + getString(R.string.original).length());
						itemInfo.append(getString(R.string.original));
						itemInfo.append(" ");
						itemInfo.append(original_writer);
						itemInfo.append("\n");
					}

					if (scenario_writer != null && scenario_writer.length() > 0) {
						colorWordList.put(itemInfo.length(), itemInfo.length() + getString(R.string.scenario).length());
						itemInfo.append(getString(R.string.scenario));
						itemInfo.append(" ");
						itemInfo.append(scenario_writer);
						itemInfo.append("\n");
					}

					// Medium and content rating share one line, separated by four spaces.
					if (itemJson.animation_info.medium != null) {
						itemInfo.append(itemJson.animation_info.medium);
						itemInfo.append("    ");
					}
					if (itemJson.contentRating != null) {
						itemInfo.append(itemJson.contentRating);
					}

					// The production line begins with its own line break and is added only when a
					// production object exists.
					if (itemJson.animation_info.production != null) {
						itemInfo.append("\n");
						colorWordList.put(itemInfo.length(), itemInfo.length() + getString(R.string.production).length());
						itemInfo.append(getString(R.string.production));
						itemInfo.append(" ");
						itemInfo.append(itemJson.animation_info.production.name);
					}

					// The broadcast line is always added. The air quarter is optional, and the
					// line ends with either the completion label or the broadcasting label,
					// depending on isEnding.
					itemInfo.append("\n");
					colorWordList.put(itemInfo.length(), itemInfo.length() + getString(R.string.broadcasting_info).length());
					itemInfo.append(getString(R.string.broadcasting_info));
					itemInfo.append("    ");
					if (itemJson.animation_info.air_year_quarter != null) {
						itemInfo.append(itemJson.animation_info.air_year_quarter);
						itemInfo.append("    ");
					}
					if (itemJson.isEnding) {
						itemInfo.append(getString(R.string.completion));
					} else {
						itemInfo.append(getString(R.string.broadcasting));
					}
					// The spans are applied to a builder copied from the buffer, and the styled
					// text replaces the info view's text.
					SpannableStringBuilder sp = new SpannableStringBuilder(itemInfo);
					Utility.setColorWordInText(sp, colorWordList, Color.BLACK);
					itemInfoList.setText(sp);
				}

				@Override
				public void onError(NetworkResponse request, int errorCode) {
					if (getActivity() != null && Utility.isNormal(getActivity())) {
					}
				}
			});
		} else if (itemJson.pref_author != null && itemJson.pref_author.size() > 0) {
			// For a non-animation with preferred authors, the author row is filled with clickable
			// names.
			Utility.setClickableMaker(mContext, preferAuthor, itemJson.pref_author, getResources().getDimension(R.dimen.text_default), itemJson.type, 800);
		} else {
			// With no preferred authors, the author row's container is removed.
			View preferAuthorBlankView = (View) preferAuthor.getParent();
			preferAuthorBlankView.setVisibility(View.GONE);
		}

		// The evaluation count and the average are written only when at least one evaluation
		// exists; otherwise the layout's own text remains.
		if(itemJson.cnt_eval > 0) {
			evalCnt.setText(getString(R.string.details_eval_cnt, itemJson.cnt_eval));
			avgValue.setText(getString(R.string.details_avg_value, itemJson.avg_rating));
		}

		// The introduction view shows itemJson.summary and appears only for webtoons, while the
		// summary view further down shows itemJson.content.
		if(itemJson.type.equals("webtoon") && itemJson.summary != null && itemJson.summary.length() > 0) {
			introduction.setText(itemJson.summary);
			webtoonistar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens a web view on a fixed URL resource. The TYPE extra joins a fixed
					// prefix with the item id.
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra(WebViewActivity.EXTRA_URL, getString(R.string.garrator_url_webtoonistar));
					intent.putExtra(WebViewActivity.TITLE, "웹툰스타");
					intent.putExtra(WebViewActivity.TYPE, "item_webtoonistar"+itemJson.id);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.enter_from_right,R.anim.outgoing);
				}
			});
		} else {
			// For non-webtoons, or a webtoon without a summary, the introduction layout is
			// removed.
			View introductionBlankView = (View) introductionLayout;
			introductionBlankView.setVisibility(View.GONE);
		}

		if(itemJson.content != null && itemJson.content.length() > 0) {
			summary.setText(itemJson.content);
			// The "more" button appears only past 100 characters. It logs an event and opens
			// SummaryActivity with the full text and the item name.
			if(itemJson.content.length() > 100) {
				viewMoreSummary.setVisibility(View.VISIBLE);
				viewMoreSummary.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory(getString(R.string.ga_category_item_info_story))
								.setAction(getString(R.string.ga_action_more_story))
								.setLabel(itemJson.type + "_" + itemJson.name)
								.build());

                        Intent intent = new Intent(mContext, SummaryActivity.class);

						intent.putExtra("summary", itemJson.content);
						intent.putExtra("itemName", itemJson.name);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.enter_from_right,R.anim.outgoing);
					}
				});
			}
		} else {
			// With no content, the summary layout is removed.
			View summaryBlankView = (View) summaryLayout;
			summaryBlankView.setVisibility(View.GONE);
		}

		{
			// Builds the info text for comics, webtoons and light novels. For animations the
			// buffer stays empty and is never applied, so the staff callback alone sets the text.
			// Any other type sets the info view to an empty string.
			StringBuffer itemInfo = new StringBuffer();
			HashMap<Integer, Integer> colorWordList = new HashMap<>();
			// Comics: the writer label is followed by each name with a leading space, illustrators
			// go on a new line, and the volume line, publisher line and labels come next.
			if (itemJson.type.equals("comics")) {
				if(itemJson.author != null && itemJson.author.size() > 0) {
					colorWordList.put(itemInfo.length(), itemInfo.length() + getString(R.string.writer).length());
					itemInfo.append(getString(R.string.writer));
					for (int i = 0; i < itemJson.author.size(); i++) {
						itemInfo.append(" ");
						itemInfo.append(itemJson.author.get(i).name);
					}
				}
				if(itemJson.illustrator != null && itemJson.illustrator.size() > 0) {
					itemInfo.append("\n");
					colorWordList.put(itemInfo.length(), itemInfo.length() + getString(R.string.illustrator).length());
					itemInfo.append(getString(R.string.illustrator));
					for (int i = 0; i < itemJson.illustrator.size(); i++) {
						itemInfo.append(" ");
						itemInfo.append(itemJson.illustrator.get(i).name);
					}
				}
				itemInfo.append("\n");
				// A latest value of "12" is written as "12권" followed by one space and four more.
				if (itemJson.latest != null && itemJson.latest.length() > 0) {
					itemInfo.append(itemJson.latest + "권");
					itemInfo.append(" ");
					itemInfo.append("    ");
				}
				// Exactly one of the completion and not-completed labels is added and colored,
				// followed by four spaces.
				if (itemJson.isEnding) {
					colorWordList.put(itemInfo.length(), itemInfo.length() + getString(R.string.completion).length());
					itemInfo.append(getString(R.string.completion));
					itemInfo.append("    ");
				} else {
					colorWordList.put(itemInfo.length(), itemInfo.length() + getString(R.string.incompletetion).length());
					itemInfo.append(getString(R.string.incompletetion));
					itemInfo.append("    ");
				}
				if (itemJson.getPeriod() != null) {
					itemInfo.append(itemJson.getPeriod());
					itemInfo.append("    ");
				}
				if (itemJson.contentRating != null) {
					itemInfo.append(itemJson.contentRating);
				}
				if (itemJson.getOriginalPublisher() != null && itemJson.getOriginalPublisher().length() > 0) {
					itemInfo.append("\n");
					colorWordList.put(itemInfo.length(), itemInfo.length() + getString(R.string.copyright_owner).length());
					itemInfo.append(getString(R.string.copyright_owner));
					itemInfo.append(" ");
					// When a non-empty distributor differs from the original publisher, both are
					// printed, distributor first; otherwise only the original publisher is
					// printed.
					if (itemJson.getDistributedPublisher() != null && itemJson.getDistributedPublisher().length() > 0 && !itemJson.getDistributedPublisher().equals(itemJson.getOriginalPublisher())) {
						itemInfo.append(itemJson.getDistributedPublisher() + " " + itemJson.getOriginalPublisher());
					} else {
						itemInfo.append(itemJson.getOriginalPublisher());
					}
				}
			} else if (itemJson.type.equals("webtoon")) {

				// Webtoons: the author label is followed by each author name and a trailing space.
				if(itemJson.author != null && itemJson.author.size() > 0) {
					colorWordList.put(itemInfo.length(), itemInfo.length() + getString(R.string.author).length());
					itemInfo.append(getString(R.string.author));
					itemInfo.append(" ");
					for(int i = 0; i < itemJson.author.size(); i++) {
						itemInfo.append(itemJson.author.get(i).name);
						itemInfo.append(" ");
					}
				}
				if(itemJson.illustrator != null && itemJson.illustrator.size() > 0) {
					// Illustrators whose name equals any author name are skipped so that
					// author-illustrators are not listed twice: authors [A] and illustrators [A,
					// B] give "A B ".
					for(AuthorDetailJson j : itemJson.illustrator) {
						boolean flag = false;
						if(itemJson.author != null) {
							for(AuthorDetailJson k : itemJson.author) {
								if(k.name.equals(j.name)) {
									flag = true;
								}
							}
						}
						if(!flag) {
							itemInfo.append(j.name);
							itemInfo.append(" ");
						}
					}
				}
				itemInfo.append("\n");
				// The publisher and the content rating share the second line.
				if(itemJson.getOriginalPublisher() != null) {
					itemInfo.append(itemJson.getOriginalPublisher());
					itemInfo.append("    ");
				}
				if(itemJson.contentRating != null) {
					itemInfo.append(itemJson.contentRating);
				}
				itemInfo.append("\n");
				// A finished webtoon shows an uncolored completion label. An ongoing one shows a
				// colored episode-day label, the day, and a publishing label.
				if(itemJson.isEnding) {
					itemInfo.append(getString(R.string.completion));
				} else {
					colorWordList.put(itemInfo.length(), itemInfo.length() + getString(R.string.episode_day).length());
					itemInfo.append(getString(R.string.episode_day));
					itemInfo.append(" ");
					itemInfo.append(itemJson.webtoon_info.episode_day);
					itemInfo.append("    ");
					itemInfo.append(getString(R.string.publishing));
				}
			} else if (itemJson.type.equals("lightnovel")) {
				// Light novels: the author and illustrator labels are always written and colored,
				// even when no names follow.
				colorWordList.put(itemInfo.length(), itemInfo.length() + getString(R.string.author).length());
				itemInfo.append(getString(R.string.author));
				if (itemJson.author != null && itemJson.author.size() > 0) {
					for (int i = 0; i < itemJson.author.size(); i++) {
						itemInfo.append(" ");
						itemInfo.append(itemJson.author.get(i).name);
					}
				}
				itemInfo.append("\n");
				colorWordList.put(itemInfo.length(), itemInfo.length() + getString(R.string.illustrator).length());
				itemInfo.append(getString(R.string.illustrator));
				if (itemJson.illustrator != null) {
					for (int i = 0; i < itemJson.illustrator.size(); i++) {
						itemInfo.append(" ");
						itemInfo.append(itemJson.illustrator.get(i).name);
					}
				}
				itemInfo.append("\n");
				if (itemJson.latest != null && itemJson.latest.length() > 0) {
					itemInfo.append(itemJson.latest + "권");
					itemInfo.append(" ");
					itemInfo.append("    ");
				}
				if (itemJson.isEnding) {
					colorWordList.put(itemInfo.length(), itemInfo.length() + getString(R.string.completion).length());
					itemInfo.append(getString(R.string.completion));
					itemInfo.append("    ");
				} else {
					colorWordList.put(itemInfo.length(), itemInfo.length() + getString(R.string.incompletetion).length());
					itemInfo.append(getString(R.string.incompletetion));
					itemInfo.append("    ");
				}
				if (itemJson.getPeriod() != null) {
					itemInfo.append(itemJson.getPeriod());
					itemInfo.append("    ");
				}
				if (itemJson.contentRating != null) {
					itemInfo.append(itemJson.contentRating);
				}
				if (itemJson.getOriginalPublisher() != null && itemJson.getOriginalPublisher().length() > 0) {
					itemInfo.append("\n");
					colorWordList.put(itemInfo.length(), itemInfo.length() + getString(R.string.copyright_owner).length());
					itemInfo.append(getString(R.string.copyright_owner));
					itemInfo.append(" ");
					if (itemJson.getDistributedPublisher() != null && itemJson.getDistributedPublisher().length() > 0 && !itemJson.getDistributedPublisher().equals(itemJson.getOriginalPublisher())) {
						itemInfo.append(itemJson.getDistributedPublisher() + " " + itemJson.getOriginalPublisher());
					} else {
						itemInfo.append(itemJson.getOriginalPublisher());
					}
				}
				// The label line shows the original label, then the distributed label only when it
				// differs from the original.
				if (itemJson.lightnovel_info.original_label != null) {
					itemInfo.append("\n");
					itemInfo.append(itemJson.lightnovel_info.original_label);
					itemInfo.append("    ");
				}
				if (itemJson.lightnovel_info.distributed_label != null && !itemJson.lightnovel_info.distributed_label.equals(itemJson.lightnovel_info.original_label)) {
					itemInfo.append(itemJson.lightnovel_info.distributed_label);
					itemInfo.append("    ");
				}
			}

			// Animations are skipped here so this block does not overwrite the text the staff
			// callback writes.
			if (!itemJson.type.equals("animation")) {
				SpannableStringBuilder sp = new SpannableStringBuilder(itemInfo);
				Utility.setColorWordInText(sp, colorWordList, Color.BLACK);
				itemInfoList.setText(sp);
			}
		}

		// Main tags use the same deduplication and click handling as the preferred tags. The row
		// reserves only 90 dp, though, so at 360 dp and density 2 it gets (360 - 90) * 2 = 540 px.
		if(itemJson.main_tag != null && itemJson.main_tag.size() > 0) {

			final ArrayList<String> tags = new ArrayList<>();
			for(int i = 0; i < itemJson.main_tag.size(); i++) {
				if(!tags.contains(itemJson.main_tag.get(i).name)) {
					tags.add(itemJson.main_tag.get(i).name);
				}
			}

			View[] tagViews = new View[tags.size()];
			for(int i = 0; i < tags.size(); i++) {
				final String tagName = tags.get(i);
				TextView tagView = (TextView) inflater.inflate(R.layout.layout_tag, tagContainer, false);
				tagView.setText(tagName);

				tagView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(mContext, SearchResultActivity.class);
							intent.putExtra("url", getString(R.string.garrator_url)
									+ getString(R.string.garrator_api_tag_item, URLEncoder.encode(tagName, "utf-8"), itemJson.type));

							intent.putExtra("actionbarTitle", tagName);
							intent.putExtra("gaCategory", getString(R.string.ga_category_item_info_tag));
							mTracker.send(new HitBuilders.EventBuilder()
									.setCategory(getString(R.string.ga_category_item_info_tag))
									.setAction(getString(R.string.ga_action_list_tag))
									.setLabel(tagName)
									.build());
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				});
				tagViews[i] = tagView;
			}
			float scale = mContext.getResources().getDisplayMetrics().density;
			int maxWidth = (int) ((config.screenWidthDp - 90) * scale);
			Utility.addTagViews(tagContainer, tagViews, mContext, maxWidth, 3);
		} else {
			// With no main tags, the whole tag layout is removed.
			View tagBlankView = v.findViewById(R.id.tagLayout);
			tagBlankView.setVisibility(View.GONE);
		}

		// The report dialog is shown through the child fragment manager with the item id as
		// argument and the item name as its tag.
		reportBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                FragmentManager fm = getChildFragmentManager();
                ReportItemFragment dialogFragment = new ReportItemFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("itemId", itemJson.id);
                dialogFragment.setArguments(bundle);
                dialogFragment.show(fm, itemJson.name);
            }
		});

		((LinearLayout)shareText.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares a plain-text link made of the site URL and the item's path, through a
				// system chooser.
				Intent msg = new Intent(Intent.ACTION_SEND);
				msg.addCategory(Intent.CATEGORY_DEFAULT);
				msg.putExtra(Intent.EXTRA_TEXT, getString(R.string.garrator_url) +
						getString(R.string.details_share_url, itemJson.id));
				msg.setType("text/plain");
				startActivity(Intent.createChooser(msg, "share"));
			}
		});

		// Only extra videos whose type is "pv" are kept for the video list.
		final ArrayList<ExtraVideoJson> pvList = new ArrayList<>();
		for (ExtraVideoJson json : itemJson.extravideo_set) {
			if (json.type.equals("pv")) {
				pvList.add(json);
			}
		}
		// The video list fragment is attached only while the activity is not finishing.
		// commitAllowingStateLoss lets the commit go through even after the state has been saved.
		if (pvList != null && pvList.size() > 0) {
			v.findViewById(R.id.details_pv_list).setVisibility(View.VISIBLE);
			final DetailsPVListFragment detailsPVListFragment = new DetailsPVListFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("pvList", pvList);
			bundle.putString("gaLabel", itemJson.type + "_" + itemJson.name);
			detailsPVListFragment.setArguments(bundle);

			if (!getActivity().isFinishing()) {
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				transaction.replace(R.id.details_pv_list, detailsPVListFragment).commitAllowingStateLoss();
			}
		} else {
			v.findViewById(R.id.details_pv_list).setVisibility(View.GONE);
		}

		// The characters preview sits in the info tab, under the item info.
		if (characters != null && characters.results != null && characters.results.size() > 0) {
			// Only added when there is at least one character. It receives the item id, the item
			// type and an analytics label built as type_name.
			DetailsCharacterFragment detailsCharacterFragment = new DetailsCharacterFragment();
			Bundle characterBundle = new Bundle();
			characterBundle.putSerializable("characters", characters);
			characterBundle.putInt("itemId", itemJson.id);
			characterBundle.putString("itemType", itemJson.type);
			characterBundle.putString("gaLabel", itemJson.type + "_" + itemJson.name);
			detailsCharacterFragment.setArguments(characterBundle);
			getChildFragmentManager().beginTransaction().replace(R.id.details_character, detailsCharacterFragment).commitAllowingStateLoss();
		}

		// The view is returned right away, while the user info and staff requests may still fill
		// views later.
		return v;
	}
}
