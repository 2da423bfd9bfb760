/*
 * Describes each entry of a bonus list: amount, type, description, a checked flag and the drawable
 * shown for it. parseList builds the entries from a JSON array. It sets each checked flag from the
 * character at the same index of a states string, and picks the icon from the type.
 */
package com.belremex.android.bean;

import com.belremex.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginBonusBean {
	private String description;
	private int bonusNum;
	private int type;
	private boolean checked;
	private int iconRes;

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getBonusNum() {
		return bonusNum;
	}
	public void setBonusNum(int bonusNum) {
		this.bonusNum = bonusNum;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getIconRes() {
		return iconRes;
	}
	public void setIconRes(int res) {
		this.iconRes = res;
	}
	
	/**
	 * 类型：1、金币，2、经验
	 */
	public static ArrayList<LoginBonusBean> parseList(JSONArray jsonArray, String states, int currentPosition) throws JSONException {
		ArrayList<LoginBonusBean> beans = new ArrayList<LoginBonusBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			LoginBonusBean bean = new LoginBonusBean();
			bean.setBonusNum(jsonObject.getInt("bonus_num"));
			bean.setType(jsonObject.getInt("type"));
			bean.setDescription(jsonObject.getString("description"));
			// states must be non-null. Entry i is checked only when states has a '1' at index i.
			// Any other character, or an index past the end, leaves it unchecked. For example,
			// states "110" with 5 entries gives checked, checked, unchecked, unchecked, unchecked.
			if (i < states.length()) {
				if (states.charAt(i) == '1') {
					bean.setChecked(true);
				} else {
					bean.setChecked(false);
				}
			} else {
				bean.setChecked(false);
			}
			// Only type 1 gets the coin icon. Type 2 and any other value, including unexpected
			// ones, get the experience icon.
			if (bean.type == 1) {
				bean.setIconRes(R.drawable.gold_coin_icon);
			} else {
				bean.setIconRes(R.drawable.icon_experience);
			}
			beans.add(bean);
		}
		return beans;
	}
}
