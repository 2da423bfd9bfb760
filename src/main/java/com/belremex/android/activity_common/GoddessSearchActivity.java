/*
 * Lets the user search for another user by name or id and lists the matches. On creation it shows
 * a loading dialog and requests a default list with a null name. Later searches start when the
 * user taps the search bar, which swaps the placeholder for an input field, and are sent with
 * either the OK button or the keyboard's search action. Every request uses code 233, which the
 * handler routes to handleSearchResult. There the shared girls list is refilled in place and the
 * adapter is told to redraw. The back key is consumed with a toast instead of closing the screen.
 */
package com.belremex.android.activity_common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.adapter.GoddessAdapter;
import com.belremex.android.bean.UserBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.InputUtil;
import com.belremex.android.util.SharedPrefUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索女神
 * */
public class GoddessSearchActivity extends BaseActivity {

    private static final int HOT = 2;
    
    /**
     * Created in the constructor so the adapter built in initViews wraps this same list; results
     * must be written into it rather than replacing it.
     */
    private ArrayList<UserBean> girls;
    private UserBean userParser;

    private ListView resultList;
    private GoddessAdapter adapter;
    private TextView searchText;
    private ImageView searchIcon;
    private RelativeLayout searchLayout;
    private RelativeLayout okLayout;
    EditText nameInput;

    public GoddessSearchActivity() {
        userParser = new UserBean();
        girls = new ArrayList<UserBean>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_god_search);
        // 隐藏软键盘
        setSoftInputMode2();
        // 设置actionBar
        SetActionBar("搜索女神");
        initViews();
        loadGoddessList();
        initHandler();
    }

    // 软键盘始终隐藏
    private void setSoftInputMode2() {
        // Keeps the keyboard closed when the screen opens; the search-bar click later opens it
        // explicitly.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    // 消息队列
    private void initHandler() {
        setMyHander(new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Matches the code passed by searchGirl.
                    case 233:
                        handleSearchResult((JSONObject) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // 控件初始化
    public void initViews() {
        searchLayout = (RelativeLayout) findViewById(R.id.girl_search);
        searchLayout.setOnClickListener(this);
        searchText = (TextView) findViewById(R.id.text_search);
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        nameInput = (EditText) findViewById(R.id.et_girl_name);
        nameInput.setVisibility(View.GONE);
        nameInput.setOnClickListener(this);
        okLayout = (RelativeLayout) findViewById(R.id.girl_ok_rel);
        okLayout.setOnClickListener(this);
        resultList = (ListView) findViewById(R.id.god_search);

        adapter = new GoddessAdapter(girls, this, HOT);
        resultList.setAdapter(adapter);

        nameInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action sends the raw text, without the trim and empty
                // check done for the OK button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchGirl(nameInput.getText().toString());
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up shows the same reminder as the back key but, unlike it, still falls through
                // to the base handler.
                showToast("请选择一位女神哦");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // 获取服务器请求 搜索女神返回数据
    public void handleSearchResult(JSONObject jsonObject) {
        // Closes the loading dialog opened in loadGoddessList before parsing, whatever the
        // outcome.
        dismissDialog();
        try {
            // A "ret" of zero means success: the old results are cleared and replaced by the
            // parsed "girl_info" entries; any other value shows the server's "msg" and keeps the
            // current list.
            if (jsonObject.getInt("ret") == 0) {
                girls.clear();
                JSONObject dataObject = jsonObject.getJSONObject("data");
                JSONArray girlsObject = dataObject.getJSONArray("girl_info");
                girls.addAll(userParser.parseDetailList(girlsObject));
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 点击后显示EditText，点击“确定”，向服务器请求数据
            case R.id.girl_search:

                searchText.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                nameInput.setVisibility(View.VISIBLE);
                // Focus is requested explicitly because the field started hidden and the window
                // hides the keyboard by default.
                nameInput.setFocusable(true);
                nameInput.setFocusableInTouchMode(true);
                nameInput.requestFocus();
                InputUtil.toggleKeyboard((Context) this);
                okLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.girl_ok_rel:
                String name = nameInput.getText().toString().trim();
                // Input such as "  " trims to empty and only triggers a toast instead of a
                // request.
                if (!name.equals("")) {
                    searchGirl(name);
                } else {
                    showToast("您输入的女神ID为空喔!");
                }
                break;
        }
    }

    // 向服务器请求数据
    private void searchGirl(String name) {
        // The result arrives in the handler under code 233; passing null as the name is how the
        // initial list is requested.
        BusinessHelper.searchGirl("1", "20", name, SharedPrefUtil.getUid(this), SharedPrefUtil.getToken(this),
                this, 233);
    }

    private void showToast(String string) {
        Toast.makeText(GoddessSearchActivity.this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showToast("请选择一位女神哦");
                // Returning true consumes the back key, so it does not close the screen.
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    // 获取服务器返回数据
    public void loadGoddessList() {

        // This dialog is closed in handleSearchResult.
        showDialogLoading();
        searchGirl(null);
    }

}
