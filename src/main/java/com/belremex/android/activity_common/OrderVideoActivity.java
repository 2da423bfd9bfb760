/*
 * Builds and publishes a custom video order from a template, an order type, a host count or a
 * chosen host, and a price, sent through BusinessHelper.publishTask. onCreate runs initViews
 * before loadData because loadData reads the order styles that initViews loads from the local
 * store. MenuDialog and GoddessSearchActivity return choices through onActivityResult under
 * request codes 100, 200, 300 and 1000. Each branch rewrites shared fields (templateId, orderType,
 * validTime, girlUid, peopleCount, minPrice) that the publish click later reads. Network replies
 * come back on the handler as message codes 600 and 801.
 */
package com.belremex.android.activity_common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.activity.MenuDialog;
import com.belremex.android.activity.PayGoldActivity;
import com.belremex.android.bean.OrderStyle;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.helper.CURDHelper;
import com.belremex.android.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderVideoActivity extends BaseActivity {
	private RelativeLayout typeLayout;
	private RelativeLayout payLayout;
	private RelativeLayout typeChoiceLayout;
	private RelativeLayout girlLayout;
	private RelativeLayout timeLayout;
	private TextView titleView;
	private TextView descriptionView;
	private TextView nicknameView;
	private TextView coinView;
	private String templateId = "1";// 默认为1；
	private String uid, token;// 用户id，token
	private TextView vtimeView;
	private EditText extraInfoEdit;// 其它订制内容
	private ImageButton decPriceButton;
	private ImageButton addPriceButton;
	private TextView priceView;
	/**
	 * Holds the last price read from priceView. Only the plus and minus handlers keep it in step
	 * with the shown text; publishing reads the text directly.
	 */
	private static int price;// 当前价格
	/**
	 * Floor for the minus button. It is 500 for ordinary orders and 1000 for the other two types,
	 * or the order_price entry after a people choice.
	 */
	private int minPrice = 500;// 最小价格
	private Button publishButton;// 发布按钮
	private String content;// 订制内容
	private String validTime;// 订制时效
	private TextView orderTypeView;// 订制类型视图，初始为普通订制，可 改变
	private List<OrderStyle> orderStyles;
	private String[] typeTitles;
	
	private String peopleCount = null;// 主播个数
	private String girlUid = null;// 主播UID
	private String orderType="1";//订制类型1为普通订制；3为特权订制；2为海选订制；

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_video);
		// Keeps the soft keyboard closed when the screen opens, even though the content field is
		// editable.
		initSoftInput();
		initHandler();
		initViews();
		loadData();
	}
	
	private void initSoftInput() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	} 

	/**
	 * 初始化Handler
	 */
	private void initHandler() {
		setMyHander(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 600 and 801 must match the codes passed to BusinessHelper.publishTask and
				// BusinessHelper.getUserCoin.
				case 600:// 定制成功
					onOrderPublished((JSONObject) msg.obj);
					break;
				case 801:
					onCoinLoaded((JSONObject) msg.obj);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_type:// 类型
			showTypeMenu(1);
			break;
		case R.id.rl_type_chioce:// 订制类型
			showTypeMenu(3);
			break;
		case R.id.rl_time:// 主播人数
			showTypeMenu(2);
			break;
		case R.id.rl_girl:// 主播UID
			startActivityForResult(new Intent(this, GoddessSearchActivity.class), 1000);
			break;
		case R.id.ib_decPrice:// 减
			// Re-reads the shown text because onActivityResult and applyPeople write priceView
			// directly. The step is 100 and the floor is minPrice. With minPrice 500, a shown 600
			// drops to 500, while 550 or 500 only shows the toast.
			price = Integer.valueOf(priceView.getText().toString());
			if (price < (100 + minPrice)) {
				Toast.makeText(this, "最低" + minPrice + "哦", Toast.LENGTH_SHORT).show();
			} else {
				price -= 100;
				priceView.setText(Integer.toString(price));
			}
			break;
		case R.id.ib_addPrice:// 加
			// There is no upper bound; each press adds 100 to the shown value.
			price = Integer.valueOf(priceView.getText().toString());
			price += 100;
			priceView.setText(Integer.toString(price));
			break;
		case R.id.rl_pay:// 充值
			startActivityForResult(new Intent(this, PayGoldActivity.class), 0);
			break;
		case R.id.btn_public_order:// 发布订制视频
			content = String.valueOf(extraInfoEdit.getText());// 订制内容
			// Returns before the button is disabled, so the user can fix the content and tap
			// again.
			if (content.isEmpty()) {
				Toast.makeText(this, "亲，请填写订制内容！！", Toast.LENGTH_SHORT).show();
				break;
			}
			// The shown text is sent as is and shadows the price field. girlUid and peopleCount
			// may be null, depending on the chosen order type.
			String price = priceView.getText().toString();
			publishButton.setEnabled(false);//防止重复点击；
			// The reply arrives as message 600, and only onOrderPublished turns the button back
			// on.
			BusinessHelper.publishTask(templateId, content, validTime,
					price, orderType,girlUid,peopleCount, uid, token, this,
					600);
			break;
		}
	}

	public void initViews() {
		SetActionBar("订制视频");
		typeLayout = (RelativeLayout) findViewById(R.id.rl_type);
		timeLayout = (RelativeLayout) findViewById(R.id.rl_time);
		payLayout = (RelativeLayout) findViewById(R.id.rl_pay);
		typeChoiceLayout = (RelativeLayout) findViewById(R.id.rl_type_chioce);
		girlLayout = (RelativeLayout) findViewById(R.id.rl_girl);
		typeLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		payLayout.setOnClickListener(this);
		typeChoiceLayout.setOnClickListener(this);
		girlLayout.setOnClickListener(this);
		//订制样式标题和内容；
		titleView = (TextView) findViewById(R.id.tv_title);
		descriptionView = (TextView) findViewById(R.id.tv_description);
		// 订制人数；
		vtimeView = (TextView) findViewById(R.id.tv_vtime);
		// 主播名称；
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		// 用户金币数量；
		coinView = (TextView) findViewById(R.id.tv_user_coin);
		// 订制类型
		orderTypeView = (TextView) findViewById(R.id.order_type);
		// 发布
		publishButton = (Button) findViewById(R.id.btn_public_order);
		publishButton.setOnClickListener(this);
		// 订制内容
		extraInfoEdit = (EditText) findViewById(R.id.et_extra_info);
		// 减价
		decPriceButton = (ImageButton) findViewById(R.id.ib_decPrice);
		// 加价
		addPriceButton = (ImageButton) findViewById(R.id.ib_addPrice);
		decPriceButton.setOnClickListener(this);
		addPriceButton.setOnClickListener(this);
		// 金币
		priceView = (TextView) findViewById(R.id.tv_currentPrice);
		// Seeds price from the layout's default text, which must parse as an integer.
		price = Integer.valueOf(priceView.getText().toString());

		// Loaded synchronously here; loadData and the template menu both depend on this list.
		orderStyles = new CURDHelper<OrderStyle>(OrderStyle.class, this)
				.findAllOrderStyles();// 查询订制样式
	}

	public void loadData() {
		// When orderStyles is null, nothing here runs, including loading uid/token and the coin
		// request. The first style is shown only when the list has at least one entry.
		if (orderStyles != null) {
			validTime = String.valueOf(86400);// 默认时间为一天
			// 默认第一种样式；
			if (!orderStyles.isEmpty()) {
				titleView.setText(orderStyles.get(0).getTitle());
				descriptionView.setText(orderStyles.get(0).getDescription());
			}

			uid = SharedPrefUtil.getUid(this);
			token = SharedPrefUtil.getToken(this);
			// The coin balance reply is delivered as message 801 to onCoinLoaded.
			BusinessHelper.getUserCoin(uid, token, this, 801);
		}
	}

	/**
	 * Success is ret 0 with data.coin, which is shown. Any other ret shows the server's msg. A
	 * missing key only prints the JSONException and leaves the coin text unchanged.
	 */
	public void onCoinLoaded(JSONObject json) {
		if (json != null) {
			try {
				if (json.getInt("ret") == 0) {
					JSONObject data = json.getJSONObject("data");
					coinView.setText(data.getString("coin"));
				} else {
					Toast.makeText(this, json.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		// 后退键按下的动作
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * 订制发布成功
	 * 
	 * @param json
	 */
	public void onOrderPublished(JSONObject json) {
		// Re-enabled first, so the user can try again after any reply, whether it succeeds, fails
		// or cannot be parsed.
		publishButton.setEnabled(true);
		if (json != null) {
			try {
				if (json.getInt("ret") == 0) {
					Toast.makeText(this, "发布定制成功！", Toast.LENGTH_SHORT).show();
					
					Intent intent=new Intent(this,PrivateOrderingActivity.class);
					// NEW_TASK with CLEAR_TASK removes every activity in the current task,
					// including this one, so PrivateOrderingActivity becomes the task root.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				} else {
					Toast.makeText(this, json.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 类型面板选择
	 */
	protected void showTypeMenu(int type) {
		switch (type) {
		case 1:
			//模板选择
			ArrayList<String> list = new ArrayList<String>();
			// Rebuilt on each open from orderStyles, so dialog position i matches orderStyles
			// index i. applyTemplate relies on this.
			typeTitles = new String[orderStyles.size()];
			for (int i = 0; i < orderStyles.size(); i++) {
				typeTitles[i] = orderStyles.get(i).getTitle();
				list.add(typeTitles[i]);
			}
			Intent intent = new Intent(this, MenuDialog.class);
			intent.putStringArrayListExtra("list", list);
			intent.putExtra("title", "类型选择");
			startActivityForResult(intent, 100);
			break;
		case 2:
			//主播人数选择
			Intent intent3 = new Intent(this, MenuDialog.class);
			// The options come from order_people, the same array applyPeople indexes.
			String[] styles = getResources().getStringArray(R.array.order_people);
			ArrayList<String> list2 = new ArrayList<String>();
			Collections.addAll(list2, styles);
			intent3.putStringArrayListExtra("list", list2);
			intent3.putExtra("title", "人数选择");
			startActivityForResult(intent3, 300);
			break;
		case 3:
			//订制类型选择
			Intent intent4 = new Intent(this, MenuDialog.class);
			// The positions in order_type line up with the three branches under request code 200
			// in onActivityResult.
			String[] types = getResources().getStringArray(R.array.order_type);
			ArrayList<String> list3 = new ArrayList<String>();
			Collections.addAll(list3, types);
			intent4.putStringArrayListExtra("list", list3);
			intent4.putExtra("title", "订制类型选择");
			startActivityForResult(intent4, 200);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//点击选择主播
		if (requestCode==1000){
			// A selection applies only when a nickname comes back, but the host row is shown
			// either way. A cancel therefore leaves the row visible with its previous values.
			if(data!=null&&data.getStringExtra("nickname")!=null){
				nicknameView.setText(data.getStringExtra("nickname"));
				girlUid=data.getStringExtra("uid");
			}
			girlLayout.setVisibility(View.VISIBLE);
		}
		System.out.println("devuser resultCode:"+resultCode);
		if (requestCode == 100) {
			// The dialog's result code is treated as a 1-based position. For example, resultCode 2
			// picks orderStyles index 1, while a cancel (RESULT_CANCELED, 0) gives -1, which
			// applyTemplate ignores.
			applyTemplate(resultCode-1);
		}
		//订制类型
		if (requestCode == 200) {
			// Codes 1, 2 and 3 map to ordinary, privileged and audition. The orderType sent
			// differs from the position: position 1 sends "3" and position 2 sends "2". Any other
			// code changes nothing.
			switch(resultCode-1){
			//注意返回值从一开始；
			case 0:
				//普通订制
				orderTypeView.setText(getResources().getStringArray(R.array.order_type)[(resultCode-1)]);
				// Clears the host and the count and hides both rows. The price text is left as it
				// was.
				timeLayout.setVisibility(View.GONE);
				girlLayout.setVisibility(View.GONE);
				orderType="1";//1为普通订制；
				validTime = String.valueOf(86400);// 默认时间为一天
				girlUid=null;
				peopleCount=null;
				minPrice = 500;
				break;
			case 1:
				//特权订制
				orderTypeView.setText(getResources().getStringArray(R.array.order_type)[(resultCode-1)]);
				// Opens host search right away; the 1000 result is what reveals the host row.
				startActivityForResult(new Intent(this, GoddessSearchActivity.class), 1000);
				timeLayout.setVisibility(View.GONE);
				orderType="3";//3为特权订制；
				validTime = String.valueOf(86400);// 默认时间为一天
				peopleCount=null;
				minPrice = 1000;
				//最小价格为1000
				priceView.setText("1000");
				break;
			case 2:
				//海选订制
				orderTypeView.setText(getResources().getStringArray(R.array.order_type)[(resultCode-1)]);
				timeLayout.setVisibility(View.VISIBLE);
				girlLayout.setVisibility(View.GONE);
				validTime = String.valueOf(129600);// 时效为1.5天
				orderType="2";//2为海选订制；
				girlUid=null;
				// The count starts at "5" until a people choice overrides it.
				peopleCount="5";
				minPrice = 1000;
				//最小价格为1000
				priceView.setText("1000");
				break;
			}
		}
		//人数选择
		if(requestCode==300){
			// Only results 1 and 2 (indexes 0 and 1) are applied; any other result leaves the
			// count and price unchanged.
			switch(resultCode-1){
			case 0:
				applyPeople(resultCode-1);
				break;
			case 1:
				applyPeople(resultCode-1);
				break;
			}
		}
	}

	/**
	 * Reads the same index from order_people and order_price, so the two arrays must line up. The
	 * price becomes both the new floor and the shown value; index 1 takes the second count and the
	 * second price.
	 */
	public void applyPeople(int index) {
		String people = getResources().getStringArray(R.array.order_people)[index];
		String price = getResources().getStringArray(R.array.order_price)[index];
		minPrice=Integer.valueOf(price);
		vtimeView.setText(people);
		peopleCount=people;
		priceView.setText(price);
	}

	/**
	 * Relies on showTypeMenu(1) having filled typeTitles from the same orderStyles list. The
	 * templateId set here is what publishTask sends.
	 */
	public void applyTemplate(int index) {
		if(index>=0){
		titleView.setText(typeTitles[index]);
		descriptionView.setText(orderStyles.get(index).getDescription());
		templateId = orderStyles.get(index).getTemplateId();
		}
	}
}
