package com.belremex.android.bean.exchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One diamond exchange record: prize title, diamond balance, submit time (unix seconds) and
 * status ("0" 申请中, "1" 处理中, "2" 已处理, "3" 被拒绝, "-1" 失败, "-100" 待沟通).
 */
public class ProductExchangeHistory {

	private String title;
	private String balance;
	private String submitTime;
	private String status;

	/**
	 * The records of a user/exchangeHistory reply's data: data.exchange_list, an array of
	 * {title, balance, submit_time, status}. Empty when there is none.
	 */
	public static ArrayList<ProductExchangeHistory> parseWithdrawList(JSONObject data) {
		ArrayList<ProductExchangeHistory> list = new ArrayList<ProductExchangeHistory>();
		JSONArray items = data == null ? null : data.optJSONArray("exchange_list");
		if (items == null) {
			return list;
		}
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item == null) {
				continue;
			}
			ProductExchangeHistory history = new ProductExchangeHistory();
			history.title = item.optString("title");
			history.balance = item.optString("balance");
			history.submitTime = item.optString("submit_time");
			history.status = item.optString("status");
			list.add(history);
		}
		return list;
	}

	public String getTitle() {
		return title;
	}

	public String getBalance() {
		return balance;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public String getStatus() {
		return status;
	}
}
