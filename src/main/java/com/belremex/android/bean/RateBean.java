/*
 * Holds one recharge option read from server JSON, keeping every value, including coin and the rmb
 * price, as the string the server sends. parseJson fills all nine fields from fixed keys, and
 * parseList builds a new bean for each array entry, runs parseJson on it and keeps the array
 * order.
 */
package com.belremex.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值对象
 */
public class RateBean implements Serializable {
	private String body; // 商品描述,
	private String deleted; // 是否删除
	private String rateType; // 汇率类型
	private String productId; // 商品id
	private String payType; // 支付类型
	private String coin; // 彩币,
	private String rmb; // 费用（人民币）,
	private String description; // 商品说明,
	private String rateId; // ID

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public String getRateType() {
		return rateType;
	}

	public void setRateType(String rateType) {
		this.rateType = rateType;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getRmb() {
		return rmb;
	}

	public void setRmb(String rmb) {
		this.rmb = rmb;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRateId() {
		return rateId;
	}

	public void setRateId(String rateId) {
		this.rateId = rateId;
	}

	/**
	 * All nine keys are required: getString throws JSONException at the first missing one, and the
	 * fields assigned before it keep their new values.
	 */
	public void parseJson(JSONObject json) throws JSONException {
		body = json.getString("body");
		deleted = json.getString("is_deleted");
		rateType = json.getString("rate_type");
		productId = json.getString("product_id");
		payType = json.getString("pay_type");
		coin = json.getString("coin");
		rmb = json.getString("rmb");
		description = json.getString("description");
		rateId = json.getString("rate_id");
	}

	/**
	 * The calling bean is not changed; an empty array gives an empty list.
	 */
	public ArrayList<RateBean> parseList(JSONArray jarray) throws JSONException {
		ArrayList<RateBean> news = new ArrayList<RateBean>();
		for (int i = 0; i < jarray.length(); i++) {
			RateBean rateBean = new RateBean();
			// The cast needs every entry to be a JSON object; any other value throws
			// ClassCastException rather than JSONException.
			JSONObject jsonObject = (JSONObject) jarray.get(i);
			rateBean.parseJson(jsonObject);
			news.add(rateBean);
		}
		return news;
	}
}
