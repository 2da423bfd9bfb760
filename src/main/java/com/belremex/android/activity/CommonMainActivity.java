package com.belremex.android.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.igexin.slavesdk.MessageManager;
import com.belremex.android.R;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.BadgeView;

/**
* @ClassName: CommonMainActivity 
* @Description: 普通主页面
 */
public class CommonMainActivity extends TabActivity implements View.OnClickListener
{
    /**
     * These are public static so they can be reached without an instance. They refer to the views
     * of the most recently created instance.
     */
    public static ImageButton ibHome,ibSub,ibMsg,ibSet;
    public static TabHost mth;
    public int flag = 0;
    private LinearLayout ll_home;
    private LinearLayout ll_sub;
    private LinearLayout ll_msg;
    private LinearLayout ll_set;
    //首页tab标签
    private static final String HOME_TAB_ID = "ib_home";
    //频道订阅tab标签
    private static final String SUB_TAB_ID = "ib_sub";
    //消息推送tab标签
    private static final String MSG_TAB_ID = "ib_msg";
    //设置tab标签
    private static final String SET_TAB_ID = "ib_set";
    
    // 消息推送未读数
    public static BadgeView bvMessageCount;
    // 新消息条数
    public static TextView tvNewCount;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_main);
        
        // Starts the push message manager with the application context, so it does not hold this
        // activity.
        MessageManager.getInstance().initialize(getApplicationContext());

        // Tab导航开始
        mth = this.getTabHost();
        // home
        TabHost.TabSpec ts1 = mth.newTabSpec(HOME_TAB_ID).setIndicator(HOME_TAB_ID);
        ts1.setContent(new Intent(this, CommonHomeActivity.class));
        mth.addTab(ts1);
        // 频道订阅
        TabHost.TabSpec ts2 = mth.newTabSpec(SUB_TAB_ID).setIndicator(SUB_TAB_ID);
        ts2.setContent(new Intent(this, SubscibeActivity.class));
        mth.addTab(ts2);
        // 消息推送
        TabHost.TabSpec ts3 = mth.newTabSpec(MSG_TAB_ID).setIndicator(MSG_TAB_ID);
        ts3.setContent(new Intent(this, CommonMessageActivity.class));
        mth.addTab(ts3);
        // 设置
        TabHost.TabSpec ts4 = mth.newTabSpec(SET_TAB_ID).setIndicator(SET_TAB_ID);
        ts4.setContent(new Intent(this, SettingActivity.class));
        mth.addTab(ts4);
        // 开始初始化
        ibHome = (ImageButton) this.findViewById(R.id.ib_home);
        ibSub = (ImageButton) this.findViewById(R.id.ib_sub);
        ibMsg = (ImageButton) this.findViewById(R.id.ib_msg);
        ibSet = (ImageButton) this.findViewById(R.id.ib_set);
        ibHome.setOnClickListener(this);
        ibSub.setOnClickListener(this);
        ibMsg.setOnClickListener(this);
        ibSet.setOnClickListener(this);
        
        // 消息推送未读数初始化
        bvMessageCount = new BadgeView(this, ibMsg);
        bvMessageCount.setBackgroundResource(R.drawable.widget_count_bg);
        bvMessageCount.setIncludeFontPadding(false);
        bvMessageCount.setGravity(Gravity.CENTER);
        bvMessageCount.setTextSize(8);
        bvMessageCount.setTextColor(Color.WHITE);

        
        ll_home = (LinearLayout)this.findViewById(R.id.ll_home);
        ll_sub = (LinearLayout)this.findViewById(R.id.ll_sub);
        ll_msg = (LinearLayout)this.findViewById(R.id.ll_msg);
        ll_set = (LinearLayout)this.findViewById(R.id.ll_set);
        
        ll_home.setOnClickListener(this);
        ll_sub.setOnClickListener(this);
        ll_msg.setOnClickListener(this);
        ll_set.setOnClickListener(this);
        
        // A missing extra gives 0, which opens the message tab.
        flag = getIntent().getIntExtra("flag",0);
        // flag为0时显示消息页，否则显示首页
        if(flag == 0)
        {
            ibHome.setImageResource(R.drawable.ic_home);
            ibSub.setImageResource(R.drawable.ic_sub);
            ibMsg.setImageResource(R.drawable.ic_msg_sel);
            mth.setCurrentTabByTag(MSG_TAB_ID);
            ibSet.setImageResource(R.drawable.ic_set);
            // Stores whether the message tab is showing. Every tab change below updates it.
            SharedPrefUtil.setIsMsg(CommonMainActivity.this, true);
        } 
        else
        {
            ibHome.setImageResource(R.drawable.ic_home_sel);
            ibSub.setImageResource(R.drawable.ic_sub);
            ibMsg.setImageResource(R.drawable.ic_msg);
            mth.setCurrentTabByTag(HOME_TAB_ID);
            ibSet.setImageResource(R.drawable.ic_set);
            SharedPrefUtil.setIsMsg(CommonMainActivity.this, false);
        }
        
        /**
         * 新消息通知，初始化
         */
        tvNewCount = (TextView) findViewById(R.id.tv_new_count);
        int unReadCount = SharedPrefUtil.getAllUnReadCount(this);
        // With zero unread, the count view keeps its layout visibility.
        if (unReadCount != 0)
        {
            tvNewCount.setVisibility(View.VISIBLE);
            tvNewCount.setText(unReadCount + "");
        }
    }

    /**
     * 通过底部标签切换来变换底部标签
     */
    @Override
    public void onClick(View v)
    {
        // Each case resets all four icons, so exactly one shows as selected. Clicks from views
        // with other ids, such as the ll_ containers, match no case and are ignored.
        switch (v.getId())
        {
        case R.id.ib_home:
            ibHome.setImageResource(R.drawable.ic_home_sel);
            ibSub.setImageResource(R.drawable.ic_sub);
            ibMsg.setImageResource(R.drawable.ic_msg);
            mth.setCurrentTabByTag(HOME_TAB_ID);
            ibSet.setImageResource(R.drawable.ic_set);
            SharedPrefUtil.setIsMsg(CommonMainActivity.this, false);
            break;
        case R.id.ib_sub:
            ibHome.setImageResource(R.drawable.ic_home);
            ibSub.setImageResource(R.drawable.ic_sub_sel);
            ibMsg.setImageResource(R.drawable.ic_msg);
            mth.setCurrentTabByTag(SUB_TAB_ID);
            ibSet.setImageResource(R.drawable.ic_set);
            SharedPrefUtil.setIsMsg(CommonMainActivity.this, false);
            break;
        case R.id.ib_msg:
            ibHome.setImageResource(R.drawable.ic_home);
            ibSub.setImageResource(R.drawable.ic_sub);
            ibMsg.setImageResource(R.drawable.ic_msg_sel);
            mth.setCurrentTabByTag(MSG_TAB_ID);
            ibSet.setImageResource(R.drawable.ic_set);
            // Opening messages hides the count and stores the unread total as the string "0".
            tvNewCount.setVisibility(View.GONE);
            SharedPrefUtil.setAllUnReadCount(CommonMainActivity.this, "0");
            SharedPrefUtil.setIsMsg(CommonMainActivity.this, true);
            break;
        case R.id.ib_set:
            ibHome.setImageResource(R.drawable.ic_home);
            ibSub.setImageResource(R.drawable.ic_sub);
            ibMsg.setImageResource(R.drawable.ic_msg);
            mth.setCurrentTabByTag(SET_TAB_ID);
            ibSet.setImageResource(R.drawable.ic_set_sel);
            SharedPrefUtil.setIsMsg(CommonMainActivity.this, false);
            break;
        }
    }
    

    
}
