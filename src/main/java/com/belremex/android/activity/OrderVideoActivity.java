/*
 * Composes and publishes a video order from a task template, a validity time, up to two tags
 * picked from a horizontal gallery, an extra-info text and a bid price. onCreate runs findView to
 * bind views and listeners, then fillData, which loads templates from ConfigCache, reads uid and
 * token from shared preferences, starts the coin-balance fetch and sets a default validity. The
 * fields template_id, valid_time and the two tag slots are shared state: the dialogs and gallery
 * listener write them, and the publish button reads them as they stand when it is tapped. Both
 * background tasks report back on the UI thread as a toast or the coin label.
 */
package com.belremex.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.android.ConfigCache;
import com.belremex.android.R;
import com.belremex.android.bean.TaskTemplateBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.AdapterView;
import com.belremex.android.view.Gallery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderVideoActivity extends BaseActivity {
    private ImageButton btnLeft;
    private TextView tvTitle, tv_title, tv_description, tv_vtime, tv_user_coin,
            tv_tag_1, tv_tag_2;
    private Button btnRight, btn_public_order;
    private EditText et_extra_info, et_bid_price;
    private Gallery gy_tag;
    private TagAdapter adapter;
    private ArrayList<String> members;
    private RelativeLayout rl_type, rl_time, rl_pay;
    private ImageView iv_close_1, iv_close_2;
    private FrameLayout fl_tag_1, fl_tag_2;

    /**
     * template_id starts at "1" and changes only when a template is picked in the type dialog, so
     * the first template's title shown by fillData does not by itself set it; during stays "30"
     * because nothing here reassigns it, and valid_time holds seconds.
     */
    private String uid, token, template_id = "1", extra_info, during = "30",
            valid_time, bid_price, tagsStr;
    private String[] tags;

    private ArrayList<TaskTemplateBean> taskList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_video);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // findView must run before fillData, because fillData writes tv_title and tv_description
        // and the GetUserCoin task it starts writes tv_user_coin.
        findView();
        fillData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_type:
                // The template dialog is built from taskList each time, so an empty or unparsed
                // cache yields a dialog with no items.
                sDialog(1).show();
                break;
            case R.id.rl_time:
                sDialog(2).show();
                break;
            case R.id.rl_pay:
                Intent intent = new Intent(this, PayGoldActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.iv_close_1:
                // Closing only hides the slot and leaves its text in place; with slot 1 hidden and
                // slot 2 shown, no branch of the gallery listener matches, so further gallery taps
                // change nothing until slot 2 is also closed.
                fl_tag_1.setVisibility(View.GONE);
                break;
            case R.id.iv_close_2:
                fl_tag_2.setVisibility(View.GONE);
                break;
            case R.id.btn_public_order:
                extra_info = String.valueOf(et_extra_info.getText());
                bid_price = String.valueOf(et_bid_price.getText());
                // tagsStr is rebuilt from the visible tag slots on every publish, and is empty
                // when no slot is shown.
                if (fl_tag_1.getVisibility() == View.VISIBLE
                        && fl_tag_2.getVisibility() == View.GONE) {
                    tagsStr = String.valueOf(tv_tag_1.getText());
                } else if (fl_tag_1.getVisibility() == View.VISIBLE
                        && fl_tag_2.getVisibility() == View.VISIBLE) {
                    // Both slots shown with tags "A" and "B" gives tagsStr "A,B".
                    tagsStr = String.valueOf(tv_tag_1.getText()) + ","
                            + String.valueOf(tv_tag_2.getText());
                } else if (fl_tag_2.getVisibility() == View.VISIBLE) {
                    tagsStr = String.valueOf(tv_tag_2.getText());
                } else {
                    tagsStr = "";
                }
                // The argument order must match the indexes that PublishTask.doInBackground passes
                // to publishTask, since the values travel only by position in the varargs array.
                new PublishTask().execute(template_id, extra_info, during,
                        valid_time, bid_price, tagsStr, uid, token);
                break;
            case R.id.btnLeft:
                finish();
                break;
            default:
                break;
        }
    }

    public class PublishTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            // A new BusinessHelper is created per run, and the returned JSON may be null, which
            // onPostExecute treats as silent failure.
            BusinessHelper helper = new BusinessHelper();
            // template_id, extra_info, during, valid_time, bid_price, tagsStr,
            // uid, token
            return helper.publishTask(params[0], params[1], params[2],
                    params[3], params[4], params[5], params[6], params[7]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // A null result shows nothing; otherwise "ret" 0 shows a fixed success toast and any
            // other value shows the server's "msg". A missing key throws JSONException, which is
            // only printed.
            if (result != null) {
                try {
                    int status = result.getInt("ret");
                    if (status == 0) {
                        Toast.makeText(OrderVideoActivity.this, "发布定制成功！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(OrderVideoActivity.this,
                                result.getString("msg"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void findView() {
        btnLeft = (ImageButton) findViewById(R.id.btnLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnRight = (Button) findViewById(R.id.btnRight);
        btnLeft.setOnClickListener(this);
        tvTitle.setText("订制视频");
        btnRight.setVisibility(View.GONE);
        // members is a copy of the tag array in the same order, so a gallery position indexes both
        // the adapter's list and tags directly.
        members = new ArrayList<String>();
        tags = getResources().getStringArray(R.array.order_tag);
        for (int i = 0; i < tags.length; i++) {
            members.add(tags[i]);
        }
        gy_tag = (Gallery) findViewById(R.id.gy_tag);
        adapter = new TagAdapter(members);
        gy_tag.setAdapter(adapter);
        // First tap fills slot 1; the next tap on a different tag fills slot 2; later different
        // taps overwrite only slot 2, and a tag already shown is ignored. Tapping A, B, then C
        // leaves slot 1 as A and slot 2 as C.
        gy_tag.setOnItemClickListener(new AdapterView.OnItemClickListener2() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (fl_tag_1.getVisibility() == View.GONE
                        && fl_tag_2.getVisibility() == View.GONE) {
                    fl_tag_1.setVisibility(View.VISIBLE);
                    tv_tag_1.setText(tags[position]);
                } else if (fl_tag_1.getVisibility() == View.VISIBLE
                        && fl_tag_2.getVisibility() == View.GONE) {
                    if (!tv_tag_1.getText().equals(tags[position])) {
                        fl_tag_2.setVisibility(View.VISIBLE);
                        tv_tag_2.setText(tags[position]);
                    }
                } else if (fl_tag_1.getVisibility() == View.VISIBLE
                        && fl_tag_2.getVisibility() == View.VISIBLE) {
                    if (!tv_tag_1.getText().equals(tags[position])
                            && !tv_tag_2.getText().equals(tags[position])) {
                        tv_tag_2.setText(tags[position]);
                    }
                }
            }
        });

        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
        rl_type.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        rl_pay.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_vtime = (TextView) findViewById(R.id.tv_vtime);
        tv_user_coin = (TextView) findViewById(R.id.tv_user_coin);
        tv_tag_1 = (TextView) findViewById(R.id.tv_tag_1);
        tv_tag_2 = (TextView) findViewById(R.id.tv_tag_2);
        iv_close_1 = (ImageView) findViewById(R.id.iv_close_1);
        iv_close_2 = (ImageView) findViewById(R.id.iv_close_2);
        iv_close_1.setOnClickListener(this);
        iv_close_2.setOnClickListener(this);
        fl_tag_1 = (FrameLayout) findViewById(R.id.fl_tag_1);
        fl_tag_2 = (FrameLayout) findViewById(R.id.fl_tag_2);
        btn_public_order = (Button) findViewById(R.id.btn_public_order);
        btn_public_order.setOnClickListener(this);
        et_extra_info = (EditText) findViewById(R.id.et_extra_info);
        et_bid_price = (EditText) findViewById(R.id.et_bid_price);
    }

    @Override
    public void fillData() {
        // If the cached text fails to parse, the JSONException is caught before addAll runs, so
        // taskList stays empty and the title and description keep their layout values.
        String ttlJson = ConfigCache.getUrlCache("task_template_list", this);
        taskList = new ArrayList<TaskTemplateBean>();
        try {
            taskList.addAll(TaskTemplateBean
                    .getTaskTemplateList(new JSONArray(ttlJson)));
            // The first template is shown only when the cached list has at least one entry.
            if (!taskList.isEmpty()) {
                tv_title.setText(taskList.get(0).getTitle());
                tv_description.setText(taskList.get(0).getDescription());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // uid and token are read once here and reused for both the coin fetch and every publish.
        uid = SharedPrefUtil.getUid(this);
        token = SharedPrefUtil.getToken(this);
        new GetUserCoin().execute(uid, token);
        // Default validity is four hours in seconds: 4 * 60 * 60 = 14400, the same unit the time
        // dialog writes.
        valid_time = String.valueOf(4 * 60 * 60);
    }

    @Override
    public void getData() {

    }

    @Override
    public void showNameData(JSONObject result) {

    }

    protected Dialog sDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                // titles is indexed in step with taskList, so the dialog's which selects the
                // matching template in the listener.
                final String[] titles = new String[taskList.size()];
                for (int i = 0; i < taskList.size(); i++) {
                    titles[i] = taskList.get(i).getTitle();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_title.setText(titles[which]);
                        tv_description.setText(taskList.get(which)
                                .getDescription());
                        // The only place template_id is reassigned, so the published id always
                        // follows the last pick from this dialog.
                        template_id = taskList.get(which).getTemplate_id();
                    }
                });
                dialog = builder.create();
                break;
            case 2:
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setItems(R.array.order_time,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Each entry of order_time must be a plain integer string, because
                                // Integer.valueOf throws NumberFormatException otherwise; for "6"
                                // valid_time becomes 6 * 3600 = 21600 and the label is formatted
                                // from task_time with "6".
                                String[] hour_ = getResources().getStringArray(
                                        R.array.order_time);
                                String hoddy = hour_[which];
                                valid_time = String.valueOf(Integer
                                        .valueOf(hoddy) * 60 * 60);
                                tv_vtime.setText(String.format(
                                        getString(R.string.task_time), hoddy));
                            }
                        });
                dialog = b.create();
                break;
        }
        // Any id other than 1 or 2 returns null, and show() on it would throw; onClick passes only
        // 1 and 2.
        return dialog;
    }

    /**
     * Uses the list it is given without copying, so later changes to that list show up in the
     * gallery after a refresh.
     */
    private class TagAdapter extends BaseAdapter {
        private List<String> members;

        public TagAdapter(List<String> members) {
            this.members = members;
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, which the gallery listener receives but does
            // not use.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled views keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflating with a null parent means the item layout's own layout params from its
                // root are not applied by the parent.
                convertView = getLayoutInflater().inflate(R.layout.order_tag_item, null);
                viewHolder.tv_tag_item = (TextView) convertView.findViewById(R.id.tv_tag_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_tag_item.setText(members.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView tv_tag_item;
        }
    }

    /**
     * Takes uid then token and fetches the user's coin balance off the UI thread.
     */
    public class GetUserCoin extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            BusinessHelper helper = new BusinessHelper();
            return helper.getUserCoin(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // A null result leaves the coin label unchanged; "ret" 0 shows data.coin as-is, any
            // other value shows the server's "msg" as a toast, and a missing key throws
            // JSONException, which is only printed.
            if (result != null) {
                try {
                    int status = result.getInt("ret");
                    if (status == 0) {
                        JSONObject data = result.getJSONObject("data");
                        tv_user_coin.setText(data.getString("coin"));
                    } else {
                        Toast.makeText(OrderVideoActivity.this,
                                result.getString("msg"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
