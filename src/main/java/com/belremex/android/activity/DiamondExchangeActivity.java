/*
 * Diamond exchange screen: it shows the user's diamond balance and a paged list of products, and
 * lets the user exchange a product for diamonds. Each BusinessHelper call takes one of the
 * REQUEST_ codes, and the handler installed with setMyHander switches on that code and casts
 * msg.obj to a JSONObject. Product pages are parsed into the shared products list, which the
 * adapter displays. Pressing a product's button checks its price against the cached balance, asks
 * for confirmation and submits the exchange. The reply refreshes the balance and shows the
 * server's message.
 */
package com.belremex.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.exchange.ProductInfo;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiamondExchangeActivity extends BaseActivity {

	/**
	 * Request codes passed to BusinessHelper and matched in the handler's switch; they must stay
	 * distinct from each other.
	 */
	private static final int REQUEST_PRODUCTS = 100;
	private static final int REQUEST_EXCHANGE = 200;
	private static final int REQUEST_DIAMOND = 300;
    
	/**
	 * Set as this activity's result once a balance refresh succeeds.
	 */
	private static final int RESULT_EXCHANGED = 400;// 有兑换成功返回
	
	/**
	 * Built in initUserData and passed to ImageLoader for every product row.
	 */
	private DisplayImageOptions options;
	private String userId;
	private String userToken;
	/**
	 * Balance read from preferences at start and compared with prices in handleExchangeClick;
	 * stays 0 if the stored value does not parse.
	 */
	private int diamondCount;
	
	private TextView diamondText;
	private ProductInfoAdapter adapter;
	
	PullToRefreshListView productList;

	/**
	 * One-based page number; loadMore increments it before each further request, and nothing
	 * resets it.
	 */
	int page =1;
	private int pageSize = 10;
	
	/**
	 * Starts as the list handed to the adapter; the handler replaces or extends it as pages
	 * arrive.
	 */
	List<ProductInfo> products = new ArrayList<ProductInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diamond_exchange);

		// initUserData must run before initViews, which shows diamondCount, and initHandler before
		// requestProducts so the reply has a handler to reach.
		initActionBar();
		initUserData();
		initViews();
		initHandler();
		requestProducts();
	}

	private void initActionBar() {
		setActionBarText("钻石兑换", 
				new ActionBarClickRight() {

					@Override
					public void onRightClick() {
						openHistory();
					}

					@Override
					public void onLeftClick() {
						finish();
					}
				}, "记录");
	}

	public void initViews(){
		diamondText = (TextView) findViewById(R.id.user_diamod);
		diamondText.setText(diamondCount + "");
		
		productList = (PullToRefreshListView) findViewById(R.id.all_product_list);
		productList.setOnRefreshListener(refreshListener, false);

		adapter = new ProductInfoAdapter(products, R.layout.activity_diamod_exchange_item, this);
		productList.setListAdapter(adapter);
	}
	
    
    public void initHandler(){
		setMyHander(new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					List<ProductInfo> productInfos  = null;
					switch (msg.what) {
					case REQUEST_PRODUCTS:
						JSONObject jsonObject = (JSONObject) msg.obj;
						productInfos = parseProducts(jsonObject);
						// The first page replaces the empty list and later pages are appended. For
						// example, page 1 with 10 items makes products those 10, and a page 2 with
						// 10 more brings it to 20. A null parse result (error reply or bad data)
						// leaves the list unchanged, though the adapter is still refreshed.
						if (productInfos != null && products != null && products.size() == 0 ) {
							products = productInfos;
						}else if(productInfos != null) {
							products.addAll(productInfos);
						}
						updateProducts(products);
						break;
					case REQUEST_EXCHANGE:
						JSONObject js = (JSONObject) msg.obj;
                          // 再次请求主页数据，改变钻石余额
						requestDiamondBalance();
						showMessageDialog(DiamondExchangeActivity.this, js.getString("msg"), 2);
						break;
					case REQUEST_DIAMOND:
						JSONObject jObject = (JSONObject) msg.obj;
						handleBalanceResponse(jObject);
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
    }
	
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            break;

	    }
	    return super.onOptionsItemSelected(item);
	}
	/**
	 * 打开兑换记录界面
	 */
	public void openHistory(){
		Intent intent = new Intent(DiamondExchangeActivity.this, DiamondExchangeHistoryActivity.class);
		// Opens the history screen with request code 300.
		startActivityForResult(intent, 300);
	}

	public void updateProducts(List<ProductInfo> productInfos) {
		adapter.setItems(productInfos);
	}
	
	/**
	 * 请求Items列表
	 */
	public void requestProducts() {
		
		BusinessHelper.getItemsList(page, pageSize, userId, userToken, this, REQUEST_PRODUCTS);
		
	}
	/**
	 * 请求钻石余额
	 */
	public void requestDiamondBalance(){
		// Passes the user's own id in both id positions; the balance is read from
		// data.user_info.diamond of the reply.
		BusinessHelper.getGirlHomepage(userId, userId, userToken, this, REQUEST_DIAMOND);
	}
	/**
	 * 处理钻石余额返回结果
	 * @param jsonObject
	 */
	public void handleBalanceResponse(JSONObject jsonObject){
		try {
			// Only a non-null reply with ret 0 is used; a missing data, user_info or diamond key
			// throws and is caught below, leaving the shown balance and result unchanged.
			if (jsonObject != null && jsonObject.getInt("ret") == 0) {
				
				JSONObject obj = jsonObject.getJSONObject("data");
				JSONObject jsonObject2 =obj.getJSONObject("user_info");
				
				String balance = jsonObject2.getString("diamond");
				saveDiamondCount(balance);
				
				diamondText.setText(balance);
				
				setResult(RESULT_EXCHANGED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * 保存钻石余额
	 */
	public void saveDiamondCount(String balance){
		String dString = SharedPrefUtil.getDiamond(this);
		
		// Writes when the new balance differs from the stored one, or always when it is "0". For
		// example, stored "50" and new "50" is skipped, but stored "0" and new "0" is written
		// again.
		if(balance.equals("0") || !balance.equals(dString)){
			SharedPrefUtil.setDiamond(this, balance);
		}
		
	}
	/**
	 * Returns null when the reply is null, when ret is not 0 (the server's msg is toasted), or
	 * when parsing throws; otherwise returns the parsed item_list.
	 */
	public List<ProductInfo> parseProducts(JSONObject jsonObject) {
		List<ProductInfo> productInfos = null;
		try {
			if (jsonObject != null) {
				if (jsonObject.getInt("ret") == 0) {
					JSONObject object = jsonObject.getJSONObject("data");
					JSONArray objArray = object.getJSONArray("item_list");
					productInfos = parseProductList(objArray);
				}else{
	                Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();			
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return productInfos;
		
	}

	public List<ProductInfo> parseProductList(JSONArray jsonArray) throws Exception {
		List<ProductInfo> productInfos = new ArrayList<ProductInfo>();
		
		// Maps each item_list entry to a ProductInfo: title to name, item_id to id, pic to image,
		// and diamond to price, which is kept as a string. A non-numeric item_id throws and fails
		// the whole page.
		for (int i = 0; i <jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			ProductInfo productInfo = null;
			// productInfo is always null at this point, so each entry gets a new object.
			if (null == productInfo) {
				productInfo = new ProductInfo();
			}
			
			productInfo.setName(jsonObject.getString("title"));
			productInfo.setId(Integer.valueOf(jsonObject.getString("item_id")));
			productInfo.setImage(jsonObject.getString("pic"));
			productInfo.setPrice(jsonObject.getString("diamond"));

		    productInfos.add(productInfo);
			
		}
		
		return productInfos;
		
	}
	/**
	 * 获取用户uid,token,钻石余额
	 */
	public void initUserData() {
		try {
			
			userId = SharedPrefUtil.getUid(this);
			userToken = SharedPrefUtil.getToken(this);
			
			// Options are built before the balance parse, so a bad stored balance still leaves
			// image options set.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.img_default_avator).showImageForEmptyUri(R.drawable.img_default_avator).cacheInMemory()
					.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
			// parseInt throws on a null or non-numeric stored balance; the catch leaves
			// diamondCount at 0.
			diamondCount = Integer.parseInt(SharedPrefUtil.getDiamond(this));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Holds a reference to the list it shows; setItems swaps in a new list and redraws the rows.
	 */
	class ProductInfoAdapter extends BaseAdapter {

		List<ProductInfo> items;
		private int layoutId;
		Context context;

		public ProductInfoAdapter(List<ProductInfo> items, int layout, Context context) {
			this.items = items;
			this.layoutId = layout;
			this.context = context;
		}

		public void setItems(List<ProductInfo> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row id is the ProductInfo's hashCode, not its item_id.
			return items.get(position).hashCode();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// Inflates and caches the child views in the row's tag only once; recycled rows reuse
			// the cached holder.
			if (convertView == null) {
				convertView = View.inflate(context, this.layoutId, null);
				holder = new ViewHolder();

				holder.icon = (ImageView) convertView
						.findViewById(R.id.head_img);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.product_name_tv);
				holder.priceText = (TextView) convertView
						.findViewById(R.id.product_money_tv);
				holder.exchangeButton = (Button) convertView
						.findViewById(R.id.exchange_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImageLoader.getInstance().displayImage(items.get(position).getImage(),
					holder.icon, options);
			holder.nameText.setText(items.get(position).getName());
			holder.priceText.setText(items.get(position).getPrice());
			// A new listener is set on every bind and captures this position, so a recycled row
			// always acts on the item it currently shows.
			holder.exchangeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handleExchangeClick(context, items.get(position).getId(),
							items.get(position).getPrice(), items.get(position).getName());
				}
			});

			return convertView;
		}
		/**
		 * 点击兑换按钮的处理
		 * @param context
		 * @param productId
		 * @param price
		 */
		public void handleExchangeClick(Context context, int productId, String price, String productName){
			// The price string is parsed as a double and compared with the cached balance. For
			// example, price "120" against 100 diamonds shows the insufficient-balance dialog
			// (mode 1), while price "80" goes on to confirmation.
			if(Double.parseDouble(price) > diamondCount){
				String string = getResources().getString(R.string.dialog_message);  
				showMessageDialog(DiamondExchangeActivity.this, string, 1);
			}else{
				confirmExchange(context, productId, productName);
			}
			
		}

		class ViewHolder {
			public ImageView icon;
			public TextView nameText;
			public TextView priceText;
			public Button exchangeButton;
		}

	}
	/**
	 * 兑换确认对话框
	 */
	public void confirmExchange(final Context context, final int productId,String productName){
	        AlertDialog.Builder builder = new AlertDialog.Builder(context);
	       
			builder.setMessage("确定要兑换" + productName +"奖品吗?");  
		   
			builder.setPositiveButton(R.string.ok,  
			        new android.content.DialogInterface.OnClickListener() {  
			
			            @Override  
			            public void onClick(DialogInterface dialog, int which) {  
			            	// The exchange request is sent before the dialog is dismissed; its
			            	// reply arrives in the handler as REQUEST_EXCHANGE.
			            	requestExchange(context, productId);
			
			                dialog.dismiss();  
			            }  
			        });  
			  
			builder.setNegativeButton(R.string.cancel,  
			        new android.content.DialogInterface.OnClickListener() {  
	
			            @Override  
			            public void onClick(DialogInterface dialog, int which) {  
			                dialog.dismiss();  
			            }
			        });
			 
			builder.create().show();  
		
	}
	/**
	 * 请求兑换接口
	 */
	public void requestExchange(Context context, int productId){
		// The product id is sent as a string.
		BusinessHelper.submitExchange(userId, userToken, productId+"", context, REQUEST_EXCHANGE);
	}
	
	/**
	 * 兑换提示框
	 * 
	 */
	 public void showMessageDialog(final Context context, String message, final int position){
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(message);

		builder.setPositiveButton(R.string.ok,
		        new android.content.DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	// Mode 1 only closes the dialog. Any other mode opens CommonChatActivity
		            	// with type -1 under request code 2; this file uses 1 for low balance and
		            	// 2 after an exchange reply.
		            	if(position ==1){
		            		  dialog.dismiss();
		            	}else{
		            		Intent intent = new Intent(DiamondExchangeActivity.this, CommonChatActivity.class);
			        		intent.putExtra("type", -1);
			    			startActivityForResult(intent, 2); 
		            	}
		              
		            }
		        });

		builder.create().show();  
    }
	 PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			// Pull-down only ends the refresh indicator and does not fetch anything.
			productList.onRefreshComplete();
			
		}

		@Override
		public void loadMore() {
			// Advances to the next page before requesting it; the handler appends the result.
			page++;
			requestProducts();
		}
	};

}
