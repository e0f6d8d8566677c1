/*
 * Shows the comments for one item, chosen by the "type" and "id" extras of the starting intent,
 * and lets the user post, like, unlike and delete comments. onCreate first makes sure the shared
 * set of the user's own comment ids is filled. Then loadCommentList fetches the first page and
 * builds the Adapter, and a footer row fetches later pages through the next URL. commentList, next
 * and mAdapter are shared by all the callbacks. MainActivityConstants.comment_list and
 * comment_like_list are static lists that decide which rows get a delete button and which show as
 * liked.
 */
package garrator.net.garrator.main_activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import garrator.net.garrator.Network.CommentListResponse;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.NetworkDeleteModel;
import garrator.net.garrator.Network.NetworkPostModel;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.author_recommend_json.CommentJson;
import garrator.net.garrator.Network.author_recommend_json.CommentListJson;
import garrator.net.garrator.Network.constants.MainActivityConstants;
import garrator.net.garrator.Network.request.CommentPostRequest;
import garrator.net.garrator.Network.request.DeleteRequest;
import garrator.net.garrator.Network.request.LikePostRequest;
import garrator.net.garrator.Network.request.NetworkDeleteRequest;
import garrator.net.garrator.Network.request.NetworkPostRequest;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;

public class CommentActivity extends AppCompatActivity {
    ActionBar mActionBar;
    LayoutInflater mInflater;
    ImageView mImageView;
    TextView mTextView;
    View mCustomView;
    ListView proRecCommentContainer;
    /**
     * Current comment data, null until loadCommentList succeeds; later pages are appended and
     * newly posted comments are inserted into its results list.
     */
    CommentListJson commentList;
    /**
     * URL of the next page as sent by the server, null when no page follows; its value decides
     * whether the view-more footer is attached.
     */
    String next;
    View viewMore;
    /**
     * Item id from the intent, 0 if the extra is missing; together with type it fills the
     * placeholders of the comment API string resources.
     */
    int id;
    String type;
    /**
     * Created only in loadCommentList's success callback, so code that calls notifyDataSetChanged
     * on it depends on the first page having arrived.
     */
    Adapter mAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInflater=LayoutInflater.from(this);

        // ImageLoaderSettings is set up with this activity here, before any row calls
        // ImageLoader.getInstance() to show a profile picture.
        ImageLoaderSettings imageLoaderSettings=new ImageLoaderSettings();
        imageLoaderSettings.SetImageLoader(this);

        setContentView(R.layout.activity_prorec_comment);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        id = intent.getIntExtra("id", 0);
        proRecCommentContainer = (ListView) findViewById(R.id.prorec_comment_container);

        //footer 추가
        viewMore=mInflater.inflate(R.layout.layout_view_more,null);
        // The footer is only attached by loadCommentList after commentList and mAdapter exist, so
        // this handler can append to them. Each click fetches the page at next and moves next
        // forward: with pages 1 and 2 shown, a click loads page 3 and next becomes the page 4 URL,
        // or null on the last page.
        viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentListResponse request=new CommentListResponse(next);
                NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(request);
                request.setOnResultListener(new NetworkResponse.OnResultListener<CommentListJson>() {
                    @Override
                    public void onSuccess(NetworkResponse request, CommentListJson result) {
                        // Appending keeps earlier rows where they are, so positions already on
                        // screen and captured by row listeners keep pointing at the same comments.
                        commentList.results.addAll(result.results);
                        next=result.next;

                        mAdapter.notifyDataSetChanged(); //adapter에 댓글 정보 변경 알림

                        //footer는 이미 붙어 있으므로 next가 없을 때만 제거
                        if(next==null)
                            proRecCommentContainer.removeFooterView(viewMore);
                    }

                    @Override
                    public void onError(NetworkResponse request, int errorCode) {
                        if(Utility.isNormal(CommentActivity.this)) { // network 정상 경우

                        }
                    }
                });
            }
        });

        //init my comment list
        if(MainActivityConstants.comment_list.size()==0){ //최초에만 매핑시킨다.
            // The ids of my own comments are fetched only while the shared list is empty.
            // loadCommentList runs after they are stored, so the delete button below already
            // knows which rows are mine on the first draw. If the fetch fails while the
            // network is up it still runs.
            CommentListResponse request = new CommentListResponse(getString(R.string.garrator_url) + getString(R.string.garrator_api_user_comment) + getString(R.string.garrator_api_no_limit));
            NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(request);
            request.setOnResultListener(new NetworkResponse.OnResultListener<CommentListJson>() {
                @Override
                public void onSuccess(NetworkResponse request, CommentListJson result) {
                    // Each id of the user's comments is stored; getView later checks membership
                    // with contains to decide on the delete button.
                    for (CommentJson comment : result.results)
                        MainActivityConstants.comment_list.add(comment.id);

                    loadCommentList();
                }

                @Override
                public void onError(NetworkResponse request, int errorCode) {
                    if (Utility.isNormal(CommentActivity.this)) { // network 정상 경우
                        loadCommentList();
                    }
                }
            });
        }
        else
            loadCommentList();


        //댓글 작성 관련
        final EditText myComment=(EditText)findViewById(R.id.my_comment);
        Button submit=(Button)findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() { //댓글 포스팅
           @Override
           public void onClick(View v) {
               // Only the length is checked, so whitespace-only text is still posted; empty input
               // sends nothing and shows a toast instead.
               if(myComment.getText().length()>0) { //댓글을 작성하였을 때만
                   // Posts to the same comment URL that loadCommentList reads, filled with type
                   // and id, with the typed text as the body.
                   CommentPostRequest request = new CommentPostRequest(getString(R.string.garrator_url) + getString(R.string.garrator_api_comment,type,id),myComment.getText().toString());
                   NetworkPostModel.getInstance(getApplicationContext()).getNetworkData(request);
                   request.setOnResultListener(new NetworkPostRequest.OnResultListener() {
                        @Override
                        public void onSuccess(NetworkPostRequest request, String result) {
                            // The response body is the created comment as JSON, parsed with Gson
                            // into the same CommentJson type the list rows use.
                            CommentJson commentJson=new Gson().fromJson(result,CommentJson.class);
                            // commentList is null if the first page has not arrived yet, and then
                            // the comment is not inserted locally; otherwise index 0 puts it at
                            // the top.
                            if(commentList!=null) {
                                commentList.results.add(0,commentJson);
                                mAdapter.notifyDataSetChanged();
                            }
                            // Recording the new id makes getView show the delete button on this
                            // comment's row straight away.
                            MainActivityConstants.comment_list.add(commentJson.id);

                            //키보드 숨기고 editText 초기화
                            InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(myComment.getWindowToken(),0);
                            // Clearing the text also makes the next empty submit hit the toast
                            // branch.
                            myComment.setText("");
                            myComment.setCursorVisible(false);

                            //저장함을 알리는 토스트
                            Toast.makeText(CommentActivity.this,getString(R.string.save),Toast.LENGTH_SHORT).show();
                        }

                       @Override
                       public void onError(NetworkPostRequest request, int errorCode) {
                           if (Utility.isNormal(CommentActivity.this)) { // network 정상 경우

                           }
                       }
                   });
               }

               else // 댓글 미입력
                   Toast.makeText(CommentActivity.this,getString(R.string.please_input_comment),Toast.LENGTH_SHORT).show();
           }
       });

        initActionBar();
    }

    /**
     * Replaces the default action bar content with a custom layout holding a back button and a
     * fixed title.
     */
    private void initActionBar(){
        mActionBar=getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mCustomView=mInflater.inflate(R.layout.actionbar_details,null);

        //goto back
        mImageView=(ImageView)mCustomView.findViewById(R.id.back_btn);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition right after finish sets the exit animation for this
                // close; onBackPressed uses the same pair so both ways out look alike.
                finish();
                overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
            }
        });

        //title 고정
        mTextView=(TextView)mCustomView.findViewById(R.id.title);
        mTextView.setText("코멘트");
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setElevation(0);
        // The custom view's parent is cast to Toolbar; zeroing its content insets lets the custom
        // layout start at the edge instead of after the default inset.
        Toolbar toolbar=(Toolbar)mCustomView.getParent();
        toolbar.setContentInsetsAbsolute(0,0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.incoming,R.anim.exit_out_right);
    }

    /**
     * Fetches the first page for type and id and rebuilds the list: commentList and next are
     * replaced, a new Adapter is set, an empty-state header is added when there are no results,
     * and the footer is attached only when another page exists.
     */
    private void loadCommentList(){
        CommentListResponse request = new CommentListResponse(getString(R.string.garrator_url) + getString(R.string.garrator_api_comment,type,id));
        NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(request);
        request.setOnResultListener(new NetworkResponse.OnResultListener<CommentListJson>() {
            @Override
            public void onSuccess(NetworkResponse request, CommentListJson result) {
                commentList = result;
                next=result.next;
                // The adapter is created after commentList is assigned, because getCount and
                // getView read commentList.results directly.
                mAdapter=new Adapter();
                //header 추가
                if(result.results.size()==0){
                    TextView emptyHeader=(TextView)mInflater.inflate(R.layout.layout_empty_item,null);
                    emptyHeader.setText("코멘트가 없네요 :P");
                    proRecCommentContainer.addHeaderView(emptyHeader);
                }
                proRecCommentContainer.setAdapter(mAdapter);

                //next 유뮤에 따라 footer 설정
                if(next!=null)
                    proRecCommentContainer.addFooterView(viewMore);
                else
                    proRecCommentContainer.removeFooterView(viewMore);
            }

            @Override
            public void onError(NetworkResponse request, int errorCode) {
                if (Utility.isNormal(CommentActivity.this)) { // network 정상 경우

                }
            }
        });
    }

    /**
     * Rows read straight from commentList.results, so every change to that list in this file is
     * followed by notifyDataSetChanged.
     */
    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return commentList.results.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the comment; getView reads the comment from
            // commentList.results itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final ViewHolder holder;

            // Recycled rows reuse their ViewHolder, so every per-row setting below (checkbox
            // state, text color, listeners, delete visibility) is set in both branches of each
            // check.
            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.layout_comment_user, parent, false);
                holder = new ViewHolder();
                holder.userImage = (ImageView) v.findViewById(R.id.img_profile);
                holder.userName = (TextView) v.findViewById(R.id.user_name);
                holder.comment = (TextView) v.findViewById(R.id.comment);
                holder.date = (TextView) v.findViewById(R.id.date);
                holder.likeCnt=(TextView)v.findViewById(R.id.comment_like_cnt);
                holder.delete=(TextView)v.findViewById(R.id.delete);
                holder.like=(CheckBox)v.findViewById(R.id.comment_like);
                v.setTag(holder);
            } else
                holder = (ViewHolder) v.getTag();

            // comment and position are final so the click callbacks below act on the comment this
            // row was bound to.
            final CommentJson comment = commentList.results.get(position);
            ImageLoader.getInstance().displayImage(comment.user.img, holder.userImage, ImageLoaderSettings.optionsSmallProfile, new SimpleImageLoadingListener());
            holder.userName.setText(comment.user.username);
            holder.comment.setText(comment.content);

            //날짜 관련
            String timeDiff= Utility.getTimeDifference(comment.created,"yyyy-MM-dd'T'HH:mm:ss");
            holder.date.setText(timeDiff);
            holder.likeCnt.setText(String.valueOf(comment.cnt_like));

            //content_like list를 갖고 옴
            if(MainActivityConstants.comment_like_list.contains(comment.id)) {
                holder.like.setChecked(true);
                holder.likeCnt.setTextColor(Color.RED);
            }
            else{
                holder.like.setChecked(false);
                holder.likeCnt.setTextColor(Color.GRAY);
            }

            final ViewHolder clickHolder=holder;
            //좋아요 클릭
            holder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox toggles itself before onClick runs, so isChecked gives the new
                    // state: checked sends a like POST, unchecked a DELETE to the same URL.
                    // Example: count 3, unchecked, tap; it becomes checked, the POST succeeds, the
                    // id is added, the count becomes 4 and turns red on redraw.
                    if(clickHolder.like.isChecked()){ //like
                        LikePostRequest request = new LikePostRequest(getString(R.string.garrator_url) + getString(R.string.garrator_api_like_comment,comment.id));
                        NetworkPostModel.getInstance(getApplicationContext()).getNetworkData(request);
                        request.setOnResultListener(new NetworkPostRequest.OnResultListener() {
                            @Override
                            public void onSuccess(NetworkPostRequest request, String result) {
                                MainActivityConstants.comment_like_list.add(comment.id);
                                comment.cnt_like+=1;
                                // notifyDataSetChanged redraws the rows, so the count text and its
                                // color are reset from the updated comment and list.
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError(NetworkPostRequest request, int errorCode) {
                                if (Utility.isNormal(CommentActivity.this)) { // network 정상 경우

                                }
                            }
                        });
                    }
                    else { //unlike
                        DeleteRequest request = new DeleteRequest(getString(R.string.garrator_url) + getString(R.string.garrator_api_like_comment,comment.id));
                        NetworkDeleteModel.getInstance(getApplicationContext()).getNetworkData(request);
                        request.setOnResultListener(new NetworkDeleteRequest.OnResultListener() {
                            @Override
                            public void onSuccess(NetworkDeleteRequest request, String result) {
                                MainActivityConstants.comment_like_list.remove((Object)comment.id); //integer일 경우 index를 삭제하므로 int형으로 형변환
                                comment.cnt_like-=1;
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError(NetworkDeleteRequest request, int errorCode) {

                            }
                        });
                    }
                }
            });

            //내가 쓴 댓글만 삭제 가능
            if(MainActivityConstants.comment_list.contains(comment.id)){
                holder.delete.setVisibility(View.VISIBLE);
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final RemoveDialog removeDialog = new RemoveDialog();
                        // show does not block; the dismiss listener reads removeDialog.confirm, so
                        // a delete request is sent only when the dialog closes with confirm set.
                        removeDialog.show(getSupportFragmentManager(),null);
                        removeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if(removeDialog.confirm){
                                    DeleteRequest request = new DeleteRequest(getString(R.string.garrator_url) + getString(R.string.garrator_api_comment_delete,comment.id));
                                    NetworkDeleteModel.getInstance(getApplicationContext()).getNetworkData(request);
                                    request.setOnResultListener(new NetworkDeleteRequest.OnResultListener() {
                                        @Override
                                        public void onSuccess(NetworkDeleteRequest request, String result) {
                                            // position is an int, so this removes by index, using
                                            // the position captured when the row was bound; the id
                                            // stays in comment_list.
                                            commentList.results.remove(position);
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onError(NetworkDeleteRequest request, int errorCode) {
                                        }
                                    });
                                }
                            }

                        });
                    }
                });
            }
            else
                holder.delete.setVisibility(View.GONE);

            return v;
        }
    }

    /**
     * Child views of one row, kept as the row's tag so findViewById runs only when a row is first
     * inflated.
     */
    private static class ViewHolder {
        ImageView userImage;
        TextView userName;
        TextView comment;
        TextView date;
        TextView likeCnt;
        TextView delete;
        CheckBox like;
    }
}
