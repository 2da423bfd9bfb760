/*
 * Holds one withdrawal entry (amount, balance, integer status and submit time) and turns JSON
 * withdrawal arrays into lists of them. The two parse methods share the per-item reads but expect
 * different nesting. parseWithdrawList looks for an object named withdraw_list that holds an array
 * of the same name, while parseWithdrawRecords reads the withdraw_list array directly.
 */
package com.belremex.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawBean {
	
	private double withdrawal;
	private double balance;
	private int status;
	private String submitTime;
	
	
	/**
	 * The parsers use this constructor and then fill each field through its setter.
	 */
	public WithDrawBean(){
		super();
	}

	public WithDrawBean(double withdrawal, double balance, int status,
			String submitTime) {
		super();
		this.withdrawal = withdrawal;
		this.balance = balance;
		this.status = status;
		this.submitTime = submitTime;
	}

	public double getWithdrawal() {
		return withdrawal;
	}

	public void setWithdrawal(double withdrawal) {
		this.withdrawal = withdrawal;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}
	
	/**
	 * 解析提现
	 * 
	 * @param ob
	 * @throws JSONException
	 */
	public   ArrayList<WithDrawBean> parseWithdrawList(JSONObject ob) throws JSONException {
		ArrayList<WithDrawBean> withdrawalList = new ArrayList<WithDrawBean>();
		// Expects {"withdraw_list":{"withdraw_list":[...]}}. A missing level or a value of the
		// wrong type throws JSONException.
		JSONObject obj=ob.getJSONObject("withdraw_list");
		JSONArray array=obj.getJSONArray("withdraw_list");
		if (array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				WithDrawBean bean = new WithDrawBean();
				// Each item needs all four keys, with withdrawal and balance numeric and status an
				// integer. One bad item throws and discards the whole list.
				bean.setWithdrawal(((JSONObject) array.get(i)).getDouble("withdrawal"));
				bean.setBalance(((JSONObject) array.get(i)).getDouble("balance"));
				bean.setSubmitTime(((JSONObject) array.get(i)).getString("submit_time"));
				bean.setStatus(((JSONObject) array.get(i)).getInt("status"));
				withdrawalList.add(bean);
			}

		}
		return withdrawalList;

	}


	
	/**
	 * 解析提现记录
	 * 
	 * @param obj
	 * @throws JSONException
	 */
	public ArrayList<WithDrawBean> parseWithdrawRecords(JSONObject obj) throws JSONException {
		ArrayList<WithDrawBean> recordList = new ArrayList<WithDrawBean>();
		 // Here withdraw_list must be the array itself, as in {"withdraw_list":[...]}. An empty
		 // array returns an empty list.
		 JSONArray array =obj.getJSONArray("withdraw_list");
			for (int i = 0; i < array.length(); i++) {
				WithDrawBean bean = new WithDrawBean();
				bean.setWithdrawal(((JSONObject) array.get(i)).getDouble("withdrawal"));
				bean.setBalance(((JSONObject) array.get(i)).getDouble("balance"));
				bean.setSubmitTime(((JSONObject) array.get(i)).getString("submit_time"));
				bean.setStatus(((JSONObject) array.get(i)).getInt("status"));
				
				recordList.add(bean);
			}

		return recordList;

	}
	
	
}
