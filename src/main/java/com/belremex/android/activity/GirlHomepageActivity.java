/*
 * Hosts a user's homepage as a waterfall-list fragment and configures it from who is viewing whom.
 * onCreate sets the achievement icon from the stored user type, then adds the fragment, then
 * loadUserInfo passes it the target id, a role mode and a girl flag; that order matters because
 * loadUserInfo calls setters on the fragment. The mode also decides back-button behaviour: on
 * one's own settings homepage a confirm dialog with request code 118 appears, and onActivityResult
 * finishes on its result. onResume switches the icon image by a stored change flag, and onRestart
 * asks the fragment to refresh the profile.
 */
package com.belremex.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.R;
import com.belremex.android.activity_common.AchieveTaskActivity;
import com.belremex.android.fragment.GirlHomepageWaterfallsFragment;
import com.belremex.android.util.DialogUtils;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.UpdateUtil;

/**
 * 用户首页Activity
 *
 */
@SuppressLint("HandlerLeak")
public class GirlHomepageActivity extends BaseActivity
{
	/**
	 * Assigned only by showAchieveIcon or hideAchieveIcon, so it stays null when the stored user
	 * type is outside 0 to 2.
	 */
	public  ImageView achieveIcon;
	@ViewInject(R.id.rl_homepage)
	RelativeLayout homepageLayout;

	private GirlHomepageWaterfallsFragment	waterfallsFragment;
	private String							userId, userToken;	// 当前用户的id和token
	private String							targetUid;			// 目标用户id
	private String							isGirl;				// 目标用户是否是女生
	/**
	 * -1 own homepage opened without a target, 0 own homepage opened with own id, 1 chat with
	 * another user, 2 private message to another user.
	 */
	private int								homepageMode	= 0;// 首页模式
	/**
	 * Set to 1 only when the intent's is_girl extra is "2"; forwarded to the fragment as its
	 * display flag.
	 */
	private int								girlFlag		= 0;// GirlFlag，表示是不是女生

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boy_homepage);
		ViewUtils.inject(this);
		//检查成就系统的状态
		updateAchieveIcon();
		
		initHandler();
		// Must precede loadUserInfo, which dereferences waterfallsFragment.
		showWaterfallsFragment();
		loadUserInfo();
	}

	/** 初始时加载瀑布流Fragment */
	public void showWaterfallsFragment()
	{
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		waterfallsFragment = new GirlHomepageWaterfallsFragment();
		// replace rather than add, so any fragment already in the container is swapped out for the
		// new one.
		fragmentTransaction.replace(R.id.f_video_list, waterfallsFragment);
		fragmentTransaction.commit();
	}
	/**
	 * 设置handler
	 */
	private void initHandler()
	{
		setMyHander(new Handler() {
			public void handleMessage(Message msg)
			{
				switch (msg.what) {
				
				}
			}
		});
	}
	
	/**
	 * 根据成就系统的状态来决定是显示成就图标还是其他
	 */
	public  void updateAchieveIcon() {
		int achieve_status=SharedPrefUtil.getUserType(GirlHomepageActivity.this);
		// Type 1 shows the icon; types 0 and 2 hide it; any other value leaves it as the layout
		// declares.
		switch (achieve_status) {
		case 0:
			hideAchieveIcon();	
			break;
		case 1:
			showAchieveIcon();	
			break;
		case 2:
			hideAchieveIcon();	
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 展示成就系统的 图标
	 */
	public void showAchieveIcon()
	{
		 achieveIcon = (ImageView) findViewById(R.id.achieve_icon_common);
		achieveIcon.setVisibility(View.VISIBLE);
		achieveIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the achievement task screen without expecting a result.
				openActivity(AchieveTaskActivity.class);
			}
		});
	}
	/**
	 * 用于跳转到指定Activity
	 * @param pClass 要跳转的目标Activity
	 */
	public void openActivity(Class<?> pClass)
	{
		Intent intent = new Intent();
		intent.setClass(this, pClass);
		startActivity(intent);
		
		
	}
	/**
	 * 隐藏成就系统的图标
	 */
	public void hideAchieveIcon()
	{
		 achieveIcon = (ImageView) findViewById(R.id.achieve_icon_common);
		achieveIcon.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume()
	{
		// achieveIcon is used only for user type 1, the case where showAchieveIcon has already
		// assigned it in onCreate.
		if (SharedPrefUtil.getUserType(GirlHomepageActivity.this) == 1) {
			// A stored change flag of 0 picks the normal image; any other value picks the changed
			// one.
			if (SharedPrefUtil.getAchieveChange(this) == 0) {
				achieveIcon.setImageResource(R.drawable.achieve_nomal);
			} else {
				achieveIcon.setImageResource(R.drawable.achieve_change);
			}
		}
		super.onResume();
	}
	
	@Override
	public void onClick(View v)
	{

	}

	/** 载入首页数据 */
	public void loadUserInfo()
	{
		try
		{
			userId = SharedPrefUtil.getUid(this);
			userToken = SharedPrefUtil.getToken(this);
			targetUid = getIntent().getStringExtra("target_uid");
			isGirl = getIntent().getStringExtra("is_girl");
			// Comparing constant-first is avoided here, so the null check must stay in front of
			// equals.
			if (isGirl != null && isGirl.equals("2")) // 查看的首页是女生的首页
																		// 显示与男生首页不同的资料
			{
				girlFlag = 1;
			}
			// No target_uid extra means the viewer opened their own homepage; the target becomes
			// their own id and mode -1.
			if (targetUid == null) // 查看自己的首页 模式为【设置】
			{
				
				if (UpdateUtil.isUpdateDue(this))
				{
				}
				targetUid = userId;
				homepageMode = -1;
			}
			else
			// 查看别人的首页
			{
				// 调整首页布局的layout_margin为0
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				layoutParam.setMargins(0, 0, 0, 0);
				homepageLayout.setLayoutParams(layoutParam);

				if (targetUid.equals(userId))// 查看自己首页 模式为【编辑】
					homepageMode = 0;
				else
				// 查看别人的首页
				{
					int userType = SharedPrefUtil.getUserType(this);
					// User types 1 and 2 both chat; every other type, including 0, gets mode 2.
					if (userType == 1)
						homepageMode = 1; // 模式为【聊天】
					else if (userType == 2)
						homepageMode = 1; // 模式为【聊天】
					else
						homepageMode = 2; // 作为普通用户查看别人首页 模式为【发私信】
				}
			}
			// Any exception above, for example a missing extra leading to a null, skips these
			// setters and only prints the stack trace.
			waterfallsFragment.setTargetUid(targetUid);
			waterfallsFragment.setRole(homepageMode);
			waterfallsFragment.setDisplayFlag(girlFlag);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public void onBackPressed()
	{
		// Only the own-settings homepage asks before leaving; every other mode closes at once.
		if (homepageMode == -1)
		{
			showExitDialog();
		}
		else
		{
			finish();
		}
	}
	
	private void showExitDialog()
	{
		// Request code 118 ties the confirm dialog to the branch in onActivityResult.
		DialogUtils.showConfirmDialog(this,
				getResources().getString(R.string.dialog_cancle),
				getResources().getString(R.string.dialog_true),
				getResources().getString(R.string.general_dialog_title), 118);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
			switch (requestCode)
			{
			// A child returning result code 100 for request 100 also closes this homepage.
			case 100:
					if (resultCode == 100)
					{
						finish();
					}
					break;

			}

		
		if (requestCode == 118)
		{
			switch (resultCode)
			{
			// Result 2 from the exit confirmation finishes the activity; other results keep it
			// open.
			case 2:
				finish();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Reloads profile data when the user comes back from another screen; waterfallsFragment
		// was set in onCreate.
		waterfallsFragment.refreshProfile();
	}
}
