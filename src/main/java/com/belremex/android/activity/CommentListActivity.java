/*
 * Shows a paged list of comments for the video whose id comes in the "vid" intent extra, and lets
 * the user post comments or replies and report other users' comments. fillData reads uid, token
 * and vid, then getData starts GetVideoCommentList, whose reply goes to showNameData, which fills
 * commentList, the same list instance the adapter draws from. Tapping another user's row stores
 * comment_id and target_uid, which the reply and report dialogs read later. sendComment builds a
 * query string for SendComment, which puts the new comment at the top of the list and sets
 * isVideoDetailFlash so the back button returns result code 102.
 */
package com.belremex.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.CommentBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.swipelistview.BaseSwipeListViewListener;
import com.belremex.android.swipelistview.SwipeListView;
import com.belremex.android.util.AndroidUtil;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.StringUtil;
import com.belremex.android.view.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* @ClassName: CommentListActivity 
* @Description: 视频评论列表
 */
public class CommentListActivity extends BaseActivity {
	
	/**
	 * Same list object the adapter holds, so every change here must be followed by
	 * adapter.notifyDataSetChanged() before it appears on screen.
	 */
	private ArrayList<CommentBean> commentList = new ArrayList<CommentBean>();
	/**
	 * 1-based page number sent to the server; onRefresh resets it to 1 and onBottom moves it
	 * forward one page.
	 */
	private int page_index = 1;
	private int page_size = 20;
	private String uid;
    private String token;
    private String vid;
    private SwipeListView slv_comment_list;
    private int deviceWidth;
    private String comment;
    /**
     * Id of the comment being replied to; "0" means a top-level comment and leaves re_id out of
     * the request.
     */
    private String re_id = "0";
    /**
     * Set together with target_uid by a row tap or a back-view button just before a dialog opens,
     * and read by the reply and report actions.
     */
    private String comment_id;
    private String target_uid;
    
    private CommentListAdapter adapter;
    /**
     * When true, the next non-null list reply drops the old rows before adding the new page.
     */
    private boolean isRefresh;
    
    /**
     * Guards against re-entry: setText inside afterTextChanged fires the watcher again, and the
     * inner call sees flag true and skips a second emoji parse.
     */
    private Boolean flag = false;
    // 是否清空输入框
    private Boolean isClear = false;
    // 是否刷新
    private Boolean isVideoDetailFlash = false;
	
	//评论列表头像
	private DisplayImageOptions mOptions;
	
	private Button btn_send;
	private EditText et_content;
	
	/**
	 * 内容输入框事件监听
	 */
	private TextWatcher ContentWatcher = new TextWatcher()
	{
		// Latest full text captured in onTextChanged, used by afterTextChanged for the caret
		// position and the emoji parse.
		private CharSequence temp;

		@Override
		public void afterTextChanged(Editable s)
		{
			if(isClear)
			{
				isClear = false;
			}
			else
			{
				// The text is replaced with setText below, so the caret is placed at the end of
				// the new content on every edit.
				et_content.setSelection(temp.length());
				if (!flag)
				{
					SpannableStringBuilder ssb = StringUtil.parseEmoji(CommentListActivity.this, temp.toString());
					flag = true;
					et_content.setText(ssb);
				}
				flag = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			temp = s;
		}
	};
	
    /**
     * onRefresh asks for page 1 with isRefresh set so the reply replaces the list; onBottom asks
     * for the next page, which is appended.
     */
    PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener()
	{
		@Override
		public void onRefresh()
		{
			page_index = 1;
			isRefresh = true;
			getData();
		}

		@Override
		public void onBottom()
		{
			page_index++;
			getData();
		}
	};
    
	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_comment_list);
		
		// Keeps the soft keyboard hidden when the screen opens until the user taps the input box.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// findView creates the adapter and input views that the loaded data and watcher use, so it
		// runs before fillData starts the request.
		this.findView(); // 查找布局控件
		this.fillData(); // 数据填充

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.comment_list, menu);
		return true;
	}
	/**
	 * 
	 * <p>onClick<br>
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.btn_send:
			this.sendComment();
			
			break;
		case R.id.btnLeft:
			
			// Result code 102 is returned only if a comment was posted during this visit.
			if (isVideoDetailFlash)
			{
				this.setResult(102);
				isVideoDetailFlash = false;
			}
			this.finish();
			
			break;
		}
	}
	
	/**
	 * 发送评论
	 */
	public void sendComment()
	{
		// Concatenating with "" turns the Editable into a String snapshot before the box is
		// cleared.
		comment = "" + et_content.getText();
		
		isClear = true;
		et_content.setText("");
		
		// Empty input sends nothing; the box is still cleared and any pending reply target in
		// re_id stays set.
		if (!comment.equals(""))
		{
			// Example: vid "12", re_id "0", comment "hi", uid "5", token "t" gives
			// "&vid=12&comment=hi&uid=5&token=t"; only the comment text is URL-encoded.
			StringBuffer sb = new StringBuffer();
			sb.append("&vid=" + vid);
			if (!re_id.equals("0"))
			{
				sb.append("&re_id=" + re_id);
			}
			sb.append("&comment=" + encodeParam(comment));
			sb.append("&uid=" + uid);
			sb.append("&token=" + token);

			new SendComment().execute(sb.toString());
			// Reset right after the task starts, so the next comment is top-level unless Reply is
			// chosen again.
			re_id = "0";
		}
	}
	
	/**
	 * Form-encodes the text as UTF-8 (a space becomes "+"), and returns it unchanged if the
	 * charset is reported as unsupported.
	 */
	private static String encodeParam(String s)
	{
		try
		{
			return URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return s;
		}
	}
	
	/**
     * <p>
     * 查找控件<br>
     */
	@Override
	public void findView() {
		//标题栏相关
		((TextView)findViewById(R.id.tvTitle)).setText("评论");
		((Button)findViewById(R.id.btnRight)).setVisibility(8);
        ImageButton btnLeft =(ImageButton)findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(this);
		
        //视频评论
        slv_comment_list = (SwipeListView)findViewById(R.id.slv_comment_list);
        // The adapter is given commentList itself, not a copy, so later additions reach it
        // directly.
        adapter = new CommentListAdapter(commentList);
        slv_comment_list.setAdapter(adapter);
        
        //评论列表头像
		mOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.img_default_avator)
			.showImageForEmptyUri(R.drawable.img_default_avator)
			.cacheInMemory()
			.cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		
		//发送评论
		btn_send = (Button)findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		
		//评论输入框
		et_content = (EditText)findViewById(R.id.et_content);
		et_content.addTextChangedListener(ContentWatcher);
		
		// Must be set before reload(), which uses it for the swipe offset.
		deviceWidth = AndroidUtil.getDeviceWidth(this);

		// Row taps are handled by this listener, which opens the reply/report dialog for other
		// users' comments.
		slv_comment_list.setSwipeListViewListener(new TestBaseSwipeListViewListener());
		reload();
	}
	
	/**
	 * <p>控件初始化设定<p>
	 */
	private void reload() {
		//滑动模式
		slv_comment_list.setSwipeMode(3);
		//设定滑动方向（左或右）
		slv_comment_list.setSwipeActionLeft(0);
		//滑动轨迹
		slv_comment_list.setOffsetLeft(deviceWidth*2/3);
		//动画速度
		slv_comment_list.setAnimationTime(0);
		//点击滑动
		slv_comment_list.setSwipeOpenOnLongPress(false);
	}

	/**
     * <p>数据填充<br>
     * 1.网络判断<br>
     * 2.[异步通信]获得视频评论列表<br>
     */
	@Override
	public void fillData()
	{
		uid = SharedPrefUtil.getUid(this);
        token = SharedPrefUtil.getToken(this);
        // getExtras() must be non-null here, so the caller has to start this activity with a "vid"
        // extra.
        vid = getIntent().getExtras().getString("vid");
        // The loading dialog is closed either by showNameData when the reply arrives or by getData
        // when there is no network.
        this.showDialogLoading();
        getData();
	}

	/**
     * <p>获得视频评论列表<br>
     * <br>
     */
	@Override
	public void getData()
	{
		if (NetUtil.checkNet(this))
		{
			// Argument order must match GetVideoCommentList: vid, page, page size, uid, token.
			new GetVideoCommentList().execute(vid,page_index+"",page_size+"",uid,token);
		}
		else
		{
			dismissDialog();
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
		}
	}

	/**
     * <p>视频评论列表获得处理<br>
     * 1.[判断]获得视频评论列表成功<br>
     * 2.[赋值]视频评论列表<br>
     */
	@Override
	public void showNameData(JSONObject result) {
		// A null result only closes the dialog: isRefresh stays set for the next
		// reply.
		dismissDialog();
		if (result != null) {
			// On refresh the old rows are dropped as soon as any non-null reply arrives, before
			// ret is read.
			if (isRefresh)
            {
                isRefresh = false;
                commentList.clear();
            }
			try {
				int status = result.getInt("ret");
				// Only ret 0 adds rows; other codes and JSON errors leave the list unchanged
				// without telling the user.
				if (status == 0) {
					
					JSONObject data = result.getJSONObject("data");
					// New page is appended after the existing rows, so pages accumulate in server
					// order.
					commentList.addAll(new CommentBean().parseList(data.getJSONArray("comment_list")));
					adapter.notifyDataSetChanged();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 弹出框
	 * @param nickname
	 */
	public void showDialogOne(String nickname) {
		// Item 0 opens the report categories; item 1 turns the next sent comment into a reply.
		String[] items = { "举报", "回复" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(nickname).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					showDialogTwo();
					break;
				case 1:
					if(NetUtil.checkNet(CommentListActivity.this)){
						// comment_id was stored by the row tap that opened this dialog, so the
						// next send replies to that comment.
						re_id = comment_id;
						et_content.requestFocus();
						InputMethodManager imm = (InputMethodManager)et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						// Toggles the soft keyboard so the user can type the reply straight away.
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}else{
						Toast.makeText(CommentListActivity.this, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
     * 弹出框
     */
    public void showDialogTwo() {
        // The chosen position is sent as the report type string, "0" to "3"; comment_id and
        // target_uid must already be set by a row tap.
        String[] items = { "政治", "色情", "广告", "其它"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("举报视频").setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    new DenounceComment().execute(target_uid,comment_id,"0",uid,token);
                    break;
                case 1:
                    new DenounceComment().execute(target_uid,comment_id,"1",uid,token);
                    break;
                case 2:
                    new DenounceComment().execute(target_uid,comment_id,"2",uid,token);
                    break;
                case 3:
                    new DenounceComment().execute(target_uid,comment_id,"3",uid,token);
                    break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
	 * <p>Function: CommentListAdapter</br>
	 */
	private class CommentListAdapter extends BaseAdapter
	{
		/**
		 * Same list instance as the activity's commentList.
		 */
		private List<CommentBean> commentList;

		public CommentListAdapter(List<CommentBean> commentList) {
			this.commentList = commentList;
		}

		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row id is just the position; rows have no stable ids.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			// Views are looked up once per inflated row and kept in the tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.comment_list_item, null);
				viewHolder.iv_avatar = (ImageView)convertView.findViewById(R.id.iv_avatar);
				viewHolder.tv_ctime = (TextView)convertView.findViewById(R.id.tv_ctime);
				viewHolder.tv_nickname = (TextView)convertView.findViewById(R.id.tv_nickname);
				viewHolder.tv_comment = (TextView)convertView.findViewById(R.id.tv_comment);
				viewHolder.back = (LinearLayout)convertView.findViewById(R.id.back);
				viewHolder.btn_back_del = (Button) convertView.findViewById(R.id.btn_back_del);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// 每次绑定当前行，避免复用的视图指向旧的位置
			viewHolder.btn_back_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores this row's ids before the report dialog opens, since the dialog reads
                    // the shared fields.
                    comment_id = commentList.get(position).getId();
                    target_uid = commentList.get(position).getUid();
                    showDialogTwo();
                }
            });
			viewHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    Intent intent = null;
					// An is_girl value of "1" opens GirlVideoListActivity with a "target_uid"
					// extra; otherwise CommonPersonalHomeActivity gets the id as "uid".
					if(commentList.get(position).getIsGirl().equals("1")){
					    intent = new Intent(CommentListActivity.this, GirlVideoListActivity.class);
					    intent.putExtra("target_uid", commentList.get(position).getUid());
					}else{
					    intent = new Intent(CommentListActivity.this, CommonPersonalHomeActivity.class);
                        intent.putExtra("uid", commentList.get(position).getUid());
					}
					startActivity(intent);
				}
			});
			ImageLoader.getInstance().displayImage(commentList.get(position).getAvatar(), viewHolder.iv_avatar, mOptions);
			viewHolder.tv_ctime.setText(StringUtil.getDataFormatStr(commentList.get(position).getCtime(), "MM月dd日  HH:mm"));
			viewHolder.tv_nickname.setText(commentList.get(position).getNickname());
			
			String re_nickaname = commentList.get(position).getReNickname();
			String re_id = commentList.get(position).getReId();
			String uid = commentList.get(position).getUid();
			String re_uid = commentList.get(position).getReUid();
			
			// Shown as plain text when the comment is not a reply (re_id "0") or replies to the
			// author's own comment; otherwise the replied-to nickname is added.
			if (re_id.equals("0") || re_uid.equals(uid))
			{
				SpannableStringBuilder ssb = StringUtil.parseEmoji(CommentListActivity.this, commentList.get(position).getComment());
				viewHolder.tv_comment.setText(ssb);
			}
			else
			{
				String commentStr = String.format(getString(R.string.video_comment), re_nickaname, commentList.get(position).getComment());
				SpannableStringBuilder style = StringUtil.parseEmoji(CommentListActivity.this, commentStr);
				// Colors from index 2 through the first colon inclusive; for a formatted string
				// such as "abTom:hi" that is "Tom:".
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#50B1FE")), 2, commentStr.indexOf(":") + 1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				viewHolder.tv_comment.setText(style);
			}
				
			// The back view with the report button is hidden on the current user's own comments.
			if(commentList.get(position).getUid().equals(CommentListActivity.this.uid)){
                viewHolder.back.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.back.setVisibility(View.VISIBLE);
            }
			return convertView;
		}

		class ViewHolder {
			ImageView iv_avatar;
			TextView tv_nickname;
			TextView tv_ctime;
			TextView tv_comment;
			LinearLayout back;
			Button btn_back_del;
		}
	}
    
    /**
     * Tapping the front of another user's row stores its ids and opens the reply/report dialog;
     * taps on the user's own rows do nothing.
     */
    class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
        @Override
        public void onClickFrontView(int position) {
            super.onClickFrontView(position);
            if(!commentList.get(position).getUid().equals(CommentListActivity.this.uid)){
                comment_id = commentList.get(position).getId();
                target_uid = commentList.get(position).getUid();
                showDialogOne(commentList.get(position).getNickname());
            }
        }

        @Override
        public void onDismiss(int[] reverseSortedPositions) {
            for (int position : reverseSortedPositions) {
                   
            }
        }
    }
	
	
	/**
	 * 
	 * <p>Function: GetVideoCommentList</br>
	 * <p>Comment: 获得视频评论列表</p>
	 */
    public class GetVideoCommentList extends AsyncTask<String, Void, JSONObject>
    {
        /**
         * 异步通信（参数为视频id，页码，每页条数，uid，token）
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            // Runs off the UI thread; arguments arrive in the order given in getData.
            return new BusinessHelper().getVideoCommentList(params[0],params[1],params[2],params[3],params[4]);
        }

        /**
         * 后处理
         */
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, so showNameData may update the dialog and
            // adapter.
            showNameData(result);
        }
    }
	
	/**
	 * 
	 * <p>Function: DenounceComment</br>
	 * <p>Comment: 举报评论</p>
	 */
    public class DenounceComment extends AsyncTask<String, Void, JSONObject>
    {
        /**
         * 异步通信（参数为被举报用户id，评论id，举报类型，uid，token）
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            // Arguments: reported user id, comment id, report type, uid, token.
            return new BusinessHelper().denounceComment(params[0],params[1],params[2],params[3],params[4]);
        }

        /**
         * 后处理
         */
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            
            // A null reply is ignored; otherwise the server's msg is toasted whether ret is 0 or
            // not.
            if (result != null) {
                try
                {
                    int status = result.getInt("ret");
                    if (status == 0) {
                        Toast.makeText(CommentListActivity.this, result.getString("msg"), Toast.LENGTH_SHORT).show();	
                    } 
                    else 
                    {
                        Toast.makeText(CommentListActivity.this, result.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } 
                catch (JSONException e) 
                {
                    e.printStackTrace();	
                }
            }
            
        }
    }
    
    /**
     * 
     * <p>Function: SendComment</br>
     * <p>Comment: 发送评论</p>
     */
    public class SendComment extends AsyncTask<String, Void, JSONObject>
    {
        /**
         * 异步通信（参数为拼接好的请求参数串）
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            // The single argument is the query string built in sendComment.
            return new BusinessHelper().sendComment(params[0]);
        }

        /**
         * 后处理
         */
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            
            if (result != null) {
                try
                {
                    int status = result.getInt("ret");
                    if (status == 0) {
                        
                        JSONObject data = result.getJSONObject("data");
                        CommentBean bean = new CommentBean();
                        // is_girl is written into the reply data from the current user's
                        // preferences before parsing, so the new row's avatar tap picks its target
                        // screen from that flag.
                        data.put("is_girl", SharedPrefUtil.getIsGirl(CommentListActivity.this));
                        
                        bean.fillFromJson(data);
                        // Inserted at index 0 so the new comment appears at the top without
                        // reloading the list.
                        commentList.add(0, bean);
                        adapter.notifyDataSetChanged();
                        
                        // Tells the back button to return result code 102 to the caller.
                        isVideoDetailFlash  = true;
                    } 
                    else 
                    {
                        Toast.makeText(CommentListActivity.this, result.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } 
                catch (JSONException e) 
                {
                    e.printStackTrace();	
                }
            }
            
        }
    }

}
