/*
 * Fills a grid of operation cells, each showing a ChatOpreateBean's icon resource and text, and
 * reports a tap on a cell to ImageDelegate.onItemClick with its position. Cells are sized as
 * squares on inflate so four fit across the screen width.
 */
package com.belremex.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.R;
import com.belremex.android.bean.ChatOpreateBean;
import com.belremex.android.util.AndroidUtil;
import com.belremex.android.util.DisplayUtil;

import java.util.ArrayList;

public class ChatBotOperateAdapter extends BaseAdapter {

	private ArrayList<ChatOpreateBean> items;
	private Activity activity;
	ImageDelegate delegate;

	public ChatBotOperateAdapter(ArrayList<ChatOpreateBean> items,
			Activity activity, ImageDelegate delegate) {
		this.items = items;
		this.activity = activity;
		this.delegate = delegate;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.chat_bot_gv_item, null);
			holder = new ViewHolder(convertView);

			// 设置布局大小
			int width = (AndroidUtil.getScreenWidth(activity) - DisplayUtil
					.dip2px(activity, 16.0F) * (4 + 1)) / 4;
			LayoutParams mLayoutParams = holder.itemLayout
					.getLayoutParams();
			mLayoutParams.width = width;
			mLayoutParams.height = width;

			holder.itemLayout.setLayoutParams(mLayoutParams);

			// Sizing happens only on inflate, because a recycled view keeps these layout params.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ChatOpreateBean bean = items.get(position);

		holder.icon.setImageResource(bean.getIconRes());
		holder.name.setText(bean.getContent());

		// Rebound on every bind so the reported position is the current item's, not the one the
		// view was first inflated for.
		holder.itemLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.onItemClick(position);

			}
		});

		return convertView;
	}

	static class ViewHolder {

		@ViewInject(R.id.iv_icon)
		ImageView icon;

		@ViewInject(R.id.tv_name)
		TextView name;

		@ViewInject(R.id.ll_item)
		LinearLayout itemLayout;

		@ViewInject(R.id.rl_content)
		RelativeLayout contentLayout;

		ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	/**
	 * Receives only the cell position; the host maps it back to its own items list.
	 */
	public interface ImageDelegate {
		void onItemClick(int position);
	}

}
