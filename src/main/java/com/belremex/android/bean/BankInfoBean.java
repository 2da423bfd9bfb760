/*
 * Holds one bank card record for a user: owner uid, real name, identification, opening bank,
 * account number, mobile number and three status flags, all kept as strings. parseBankInfoList
 * reads the "bank_info" array of a JSON object and builds one new bean for each element. On the
 * way it turns the integer fields uid, verified, frozen and is_checked into decimal strings. The
 * method never reads the fields of the instance it is called on, so any instance, including one
 * from the empty constructor, can act as the parser.
 */
package com.belremex.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankInfoBean {

	private String uid;

	private String realName;

	private String identification;

	private String openingBank;

	private String accountNumber;

	private String mobileNumber;

	/**
	 * verified, frozen and isChecked hold the decimal text of JSON integers; for example, 1
	 * becomes "1".
	 */
	private String verified;

	private String frozen;
	
	private String isChecked;
	
	public BankInfoBean() {
		
	}
	
	/**
	 * Takes all nine values in field order, starting with uid and ending with isChecked, and
	 * stores them unchanged.
	 */
	public BankInfoBean(String uid, String realName, String identification,
			String openingBank, String accountNumber, String mobileNumber,
			String verified, String frozen, String isChecked) {
		this.uid = uid;
		this.realName = realName;
		this.identification = identification;
		this.openingBank = openingBank;
		this.accountNumber = accountNumber;
		this.mobileNumber = mobileNumber;
		this.verified = verified;
		this.frozen = frozen;
		this.isChecked = isChecked;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	/**
	 * @return the identification
	 */
	public String getIdentification() {
		return identification;
	}

	/**
	 * @param identification
	 *            the identification to set
	 */
	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public String getOpeningBank() {
		return openingBank;
	}

	public void setOpeningBank(String openingBank) {
		this.openingBank = openingBank;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	/**
	 * @return the mobileNumber
	 */
	public String getMobileNumber() {
		return mobileNumber;
	}

	/**
	 * @param mobileNumber
	 *            the mobileNumber to set
	 */
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	/**
	 * @return the verified
	 */
	public String getVerified() {
		return verified;
	}

	/**
	 * @param verified
	 *            the verified to set
	 */
	public void setVerified(String verified) {
		this.verified = verified;
	}

	/**
	 * @return the frozen
	 */
	public String getFrozen() {
		return frozen;
	}

	/**
	 * @param frozen
	 *            the frozen to set
	 */
	public void setFrozen(String frozen) {
		this.frozen = frozen;
	}
	

	/**
	 * @return the isChecked
	 */
	public String getIsChecked() {
		return isChecked;
	}

	/**
	 * @param isChecked
	 *            the isChecked to set
	 */
	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * 解析json中 bank_info 数组的银行卡信息到bean里
	 * @param data
	 * @return 银行卡信息列表
	 */
	public ArrayList<BankInfoBean> parseBankInfoList(JSONObject data)
			throws JSONException {

		ArrayList<BankInfoBean> bankInfoBeans = new ArrayList<BankInfoBean>();
		// getJSONArray throws JSONException when "bank_info" is missing or is not an array; each
		// getInt and getString below also throws on a missing key, so one bad element aborts the
		// whole parse and no partial list is returned.
		JSONArray jsonArray = data.getJSONArray("bank_info");

		// Each element is cast to JSONObject on every read, so an element that is not an object
		// throws ClassCastException.
		for (int j = 0; j < jsonArray.length(); j++) {
			BankInfoBean bankInfoBean = new BankInfoBean();
			
			// The uid is read as an int and stored as its decimal string; for example, 1024
			// becomes "1024".
			bankInfoBean.setUid(String.valueOf(((JSONObject) jsonArray.get(j)).getInt("uid")));
			bankInfoBean.setRealName(((JSONObject) jsonArray.get(j)).getString("real_name"));
			bankInfoBean.setIdentification(((JSONObject) jsonArray.get(j)).getString("identification"));
			bankInfoBean.setOpeningBank(((JSONObject) jsonArray.get(j)).getString("opening_bank"));
			bankInfoBean.setAccountNumber(((JSONObject) jsonArray.get(j)).getString("account_number"));
			bankInfoBean.setMobileNumber(((JSONObject) jsonArray.get(j)).getString("mobile_number"));
			bankInfoBean.setVerified(String.valueOf(((JSONObject) jsonArray.get(j)).getInt("verified")));
			bankInfoBean.setFrozen(String.valueOf(((JSONObject) jsonArray.get(j)).getInt("frozen")));
			bankInfoBean.setIsChecked(String.valueOf(((JSONObject) jsonArray.get(j)).getInt("is_checked")));
			// The list keeps the order of the JSON array.
			bankInfoBeans.add(bankInfoBean);
		}

		// An empty "bank_info" array gives an empty list, never null.
		return bankInfoBeans;

	}

}
