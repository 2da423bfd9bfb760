/*
 * Shows one user's naming-video summary and a growing list of their videos inside a ScrollView.
 * fillData parses the JSON string passed in the intent's "data" extra to fill the counts, up to
 * three avatars and the first page of video_list through showNameData. A touch move that reaches
 * the bottom of the ScrollView increments page_index and calls getData, which runs
 * GetPersonVideoList off the main thread; its onPostExecute clears isLoading and appends the
 * returned page through the same showNameData. Because the ListView sits inside a ScrollView,
 * setListViewHeightBasedOnChildren measures every row and sets the list to its full height after
 * each append. videoList is the same object the adapter reads, so appending and calling
 * notifyDataSetChanged is enough to show new rows.
 */
package com.belremex.android.activity;

import com.belremex.android.activity_common.VideoDetailActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.VideoBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoManageActivity extends BaseActivity {

    /**
     * Shared by reference with VideoListAdapter; rows are only ever appended, never removed or
     * de-duplicated.
     */
    private ArrayList<VideoBean> videoList = new ArrayList<VideoBean>();

    private TextView tv_name_count;
    private TextView tv_top_price;
    private TextView tv_video_count;
    private TextView tv_naming_video_count;
    private LinearLayout ll_name_person_list;
    private ListView video_list;

    private VideoListAdapter adapter;
    private DisplayImageOptions mOptions;

    private String uid;
    private String token;
    private String json_data;

    private ScrollView sv_video_list;

    /**
     * The first page of videos comes from the intent data. page_index is incremented before each
     * request, so the first page fetched by scrolling is 2.
     */
    private int page_index = 1;
    /**
     * Sent as the third request argument with each page request.
     */
    private int page_size = 20;
    /**
     * Set true when a request starts and false in onPostExecute; while true, bottom-scroll events
     * start no new request.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_manage);
        findView();
        fillData();   // 填充原始数据
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.video_manage, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_name_person_list:
                // Opens WaitNameActivity for a result with request code 0.
                Intent i = new Intent(this, WaitNameActivity.class);
                Bundle b = new Bundle();
                b.putString("", "");
                i.putExtras(b);
                startActivityForResult(i, 0);
                break;
            default:
                break;
        }

    }


    /**
     * The three avatar slots of the naming row, filled in order from name_person_list.
     */
    private ImageView[] tv_names;

    @Override
    public void findView() {

        video_list = (ListView)findViewById(R.id.lv_video_list);
        adapter = new VideoListAdapter(videoList);
        video_list.setAdapter(adapter);

        ll_name_person_list = (LinearLayout)findViewById(R.id.ll_name_person_list);
        ll_name_person_list.setOnClickListener(this);
        tv_name_count = (TextView)findViewById(R.id.tv_name_count);
        tv_top_price = (TextView)findViewById(R.id.tv_top_price);
        tv_video_count = (TextView)findViewById(R.id.tv_video_count);
        // Shared by the avatar row and the list rows: the default avatar is shown while an image
        // loads and for an empty URI, and images are cached in memory and on disk. RGB_565 uses
        // two bytes per pixel instead of the four of ARGB_8888.
        mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_default_avator).showImageForEmptyUri(R.drawable.img_default_avator)
                .cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();


        video_list.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes videoList directly, since no header views are added to the
                // list. vid is passed as a string together with the file_id.
                Intent i = new Intent(VideoManageActivity.this, VideoDetailActivity.class);
                Bundle b = new Bundle();
                b.putString("vid", videoList.get(position).getVid() + "");
                b.putString("file_id",videoList.get(position).getFileId()); //取录像资源列表的file_id
                i.putExtras(b);
                startActivityForResult(i, 0);
            }
        });


        tv_naming_video_count = (TextView)findViewById(R.id.tv_naming_video_count);

        sv_video_list = (ScrollView)findViewById(R.id.sv_video_list);
        sv_video_list.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // 滑动到底部时加载下一页
                        int scrollY = v.getScrollY();
                        int height = v.getHeight();
                        // Child 0 is the ScrollView's single content view, so its measured height
                        // is the full scrollable height.
                        int scrollViewMeasuredHeight = sv_video_list.getChildAt(0).getMeasuredHeight();
                        // The bottom is reached when the scroll offset plus the visible height
                        // equals the content height. A move event that arrives at the bottom
                        // advances the page and starts another request only when no request is
                        // still running.
                        if (scrollY + height == scrollViewMeasuredHeight && !isLoading) {
                            page_index++;
                            getData();
                        }


                        break;

                    default:
                        break;
                }
                // Returning false leaves the event to the ScrollView, so it still scrolls
                // normally.
                return false;
            }
        });

        tv_names = new ImageView[3];
        tv_names[0] = (ImageView)findViewById(R.id.np_item01);
        tv_names[1] = (ImageView)findViewById(R.id.np_item02);
        tv_names[2] = (ImageView)findViewById(R.id.np_item03);
    }

    @Override
    public void fillData() {

        uid = SharedPrefUtil.getUid(this);
        token = SharedPrefUtil.getToken(this);

        // Expects extras with a "data" key holding a JSON object string.
        json_data = getIntent().getExtras().getString("data");
        try {
            JSONObject jo = new JSONObject(json_data);

            // Expected shape: naming_video holds name_count, top_price and name_person_list, while
            // the top level holds video_count, naming_video_count and video_list. Any missing key
            // throws, and the catch below leaves the later fields unset.
            JSONObject naming_video = jo.getJSONObject("naming_video");
            tv_name_count.setText(naming_video.getString("name_count"));
            tv_top_price.setText(naming_video.getString("top_price"));

            tv_video_count.setText(jo.getString("video_count"));

            tv_naming_video_count.setText(jo.getString("naming_video_count"));

            JSONArray name_person_list = naming_video.getJSONArray("name_person_list");
            if (name_person_list.length() != 0) {
                // Fills at most three avatars to match the three views: with 5 people only the
                // first 3 are shown, and with 2 the third view keeps its layout image.
                for (int i = 0; i < name_person_list.length() && i < 3; i++) {
                    JSONObject jObj = name_person_list.getJSONObject(i);
                    ImageLoader.getInstance().displayImage(jObj.getString("n_avatar"),tv_names[i],mOptions);
                }
            } else {

                // An empty list hides the whole avatar row, which is also the click target that
                // opens WaitNameActivity.
                ll_name_person_list.setVisibility(View.GONE);
            }
            // The first page of videos comes from the same intent JSON, not from a request.
            showNameData(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void getData() {

        // When offline no request is made and only a toast is shown.
        if (NetUtil.checkNet(this)) {
            isLoading = true;
            // The five strings map in order to strings[0] through strings[4] in doInBackground.
            new GetPersonVideoList().execute("-1", page_index + "", page_size + "", uid, token);
        } else {
            Toast.makeText(this,R.string.NoSignalException, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showNameData(JSONObject result) {
        try {

            JSONArray ja = result.getJSONArray("video_list");
            // Appends the parsed page, then resizes the list so the ScrollView can reach the new
            // rows.
            videoList.addAll(new VideoBean().parseVideoList(ja));
            adapter.notifyDataSetChanged();
            setListViewHeightBasedOnChildren();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setListViewHeightBasedOnChildren() {
        // A width of 0 means the list has not been laid out yet. The method then reruns after the
        // next global layout, and the listener removes itself so it fires once.
        if (video_list.getWidth() == 0) {
            video_list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    video_list.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    setListViewHeightBasedOnChildren();
                }
            });
            return;
        }
        int totalHeight = 0;
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) { // adapter.getCount()返回数据项的数目
            // A null convertView forces a fresh row for each item, so every measurement uses its
            // own view.
            View listItem = adapter.getView(i, null, video_list);
            // 计算子项View 的宽高
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(video_list.getWidth(), View.MeasureSpec.AT_MOST);
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = video_list.getLayoutParams();
        params.height = totalHeight + (video_list.getDividerHeight() * (adapter.getCount() - 1));

        video_list.setLayoutParams(params);

    }

    /**
     * doInBackground runs on a worker thread, while onPostExecute runs on the main thread, where
     * touching views and videoList is allowed.
     */
    public class GetPersonVideoList extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... strings) {
            BusinessHelper helper = new BusinessHelper();
            return helper.getPersonVideoList(strings[0], strings[1], strings[2], strings[3], strings[4]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Cleared before parsing, so a null, failed or non-zero response still lets the next
            // bottom-scroll start a request.
            isLoading = false;
            try {
                if (result != null) {
                    int status = result.getInt("ret");
                    // Only ret 0 appends; the data object carries video_list in the same shape as
                    // the intent JSON.
                    if (status == 0) {
                        JSONObject data = result.getJSONObject("data");
                        showNameData(data);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 视频列表适配器
     */
    private class VideoListAdapter extends BaseAdapter {
        private List<VideoBean> videoList;

        /**
         * @param videoList 视频数据集合
         */
        public VideoListAdapter(List<VideoBean> videoList) {
            this.videoList = videoList;
        }

        @Override
        public int getCount() {
            return videoList.size();
        }

        @Override
        public Object getItem(int position) {
            return videoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // Inflates a row only when none is recycled and caches its child views in a ViewHolder
            // tag; recycled rows reuse the cached views.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.videoman_list_item, null);

                viewHolder.iv_purl = (ImageView) convertView.findViewById(R.id.iv_purl);
                viewHolder.tv_name_nickname = (TextView) convertView.findViewById(R.id.tv_name_nickname);
                viewHolder.iv_user_level = (ImageView) convertView.findViewById(R.id.iv_user_level);
                viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                viewHolder.tv_ctime = (TextView) convertView.findViewById(R.id.tv_ctime);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder  = (ViewHolder)convertView.getTag();
            }

            ImageLoader.getInstance().displayImage(videoList.get(position).getPurl(),viewHolder.iv_purl,mOptions);
            String user_level = videoList.get(position).getNameUserLevel();
            // Maps the user's level string to a rank image resource id.
            int id = ImageUtil.getRankImg(user_level,VideoManageActivity.this,false);
            viewHolder.iv_user_level.setImageResource(id);
            viewHolder.tv_name_nickname.setText(videoList.get(position).getNameNickname());
            viewHolder.tv_price.setText(videoList.get(position).getPrice());
            // ctime is formatted as a date like yyyy.MM.dd.
            viewHolder.tv_ctime.setText(StringUtil.getDataFormatStr(videoList.get(position).getCtime(),"yyyy.MM.dd"));
            return convertView;
        }

        class ViewHolder {
            ImageView iv_purl;
            TextView tv_name_nickname;
            ImageView iv_user_level;
            TextView tv_price;
            TextView tv_ctime;
        }
    }
}
