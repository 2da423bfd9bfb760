/*
 * Draws a vertical timeline of login-bonus rows from LoginBonusBean items. Each row gets a red
 * circle if its item is checked and a gray one if not, connector lines above and below, a marker
 * that shows only on the selected row, and the bonus count with its icon. getView inflates
 * item_login_bouns only when no recycled view is given, and caches the child views in
 * LoginBonusViewHolder through the view tag. setSelectedPosition only stores the index, so rows
 * show the new marker the next time they are bound.
 */
package com.belremex.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.android.R;
import com.belremex.android.bean.LoginBonusBean;

import java.util.List;

public class LoginBonusAdapter extends ArrayAdapter<LoginBonusBean>{

	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first row shows the reach icon until a caller picks another row.
	 */
	private int selectedPosition = 0;
	
	public LoginBonusAdapter(Context context, int textViewResourceId,
			List<LoginBonusBean> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}
	
	public static class LoginBonusViewHolder {
        public ImageView reachIcon;
        public ImageView circleIcon;
        public TextView description;
        public TextView bonusNum;
        public View lineUp;
        public View lineDown;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LoginBonusViewHolder holder;
		if (convertView == null){
			holder = new LoginBonusViewHolder();
			try{
				convertView = inflater.inflate(R.layout.item_login_bouns, null);
				holder.reachIcon = (ImageView)convertView.findViewById(R.id.iv_reach);
				holder.circleIcon = (ImageView)convertView.findViewById(R.id.iv_circle);
				holder.description = (TextView)convertView.findViewById(R.id.tv_description);
				holder.bonusNum = (TextView)convertView.findViewById(R.id.tv_bonusNum);
				holder.lineUp = convertView.findViewById(R.id.v_lineup);
				holder.lineDown = convertView.findViewById(R.id.v_linedown);
				convertView.setTag(holder);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		else holder = (LoginBonusViewHolder)convertView.getTag();
		
		LoginBonusBean lbb = getItem(position);
		// The first row has nothing above it and the last has nothing below, so those lines are
		// hidden. INVISIBLE keeps their space, so the circles stay aligned; with 7 items, row 0
		// hides lineUp and row 6 hides lineDown.
		holder.lineUp.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		holder.lineDown.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
		// Both lines are reset to gray first, because a recycled view may still carry red from the
		// row it showed before.
		holder.lineDown.setBackgroundResource(R.color.txt_time);
		holder.lineUp.setBackgroundResource(R.color.txt_time);
		if (lbb.isChecked()){
			holder.circleIcon.setImageResource(R.drawable.circle_red);
			// A segment turns red only when both rows it joins are checked. If items 0–2 are
			// checked and item 3 is not, row 2 gets a red lineUp and a gray lineDown.
			if (position < getCount() - 1){
				LoginBonusBean lb = getItem(position+1);
				if (lb.isChecked()){
					holder.lineDown.setBackgroundResource(R.color.txt_red);
				}
				else{
					holder.lineDown.setBackgroundResource(R.color.txt_time);
				}
					
			}
			if (position > 0){
				LoginBonusBean lb = getItem(position-1);
				if (lb.isChecked()){
					holder.lineUp.setBackgroundResource(R.color.txt_red);
				}
				else{
					holder.lineUp.setBackgroundResource(R.color.txt_time);
				}
			}
		}else{
			// Unchecked rows keep the gray lines set by the reset above.
			holder.circleIcon.setImageResource(R.drawable.circle_gray);
		}
		
		if (position == selectedPosition)
			holder.reachIcon.setVisibility(View.VISIBLE);
		else
			holder.reachIcon.setVisibility(View.INVISIBLE);
		
		Drawable drawable= getContext().getResources().getDrawable(lbb.getIconRes());
		// setCompoundDrawables draws nothing unless bounds are set. The minimum width is used for
		// both sides, which gives a square icon.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
		holder.bonusNum.setCompoundDrawables(null, null, drawable, null);
		// The int is turned into a String because setText(int) would treat it as a string resource
		// id.
		holder.bonusNum.setText(String.valueOf(lbb.getBonusNum()));
		holder.description.setText(lbb.getDescription());
		return convertView;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
}
