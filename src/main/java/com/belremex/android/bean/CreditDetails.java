/*
 * Holds values through getter and setter pairs, with no logic between them: each getter returns
 * the field as last set, and an unset field reads as 0 or null. The fields form two groups: a
 * general record with credit counters, and a history row. Nothing links the two groups or requires
 * either one to be filled.
 */
package com.belremex.android.bean;

public class CreditDetails {
	
	private int rank;

	private int count;
	private String code;
	private String note;
	private int level;
	
	private String title;
	private String remark;
	/**
	 * The four credit counters are independent ints. No setter checks their range or sign, so
	 * nothing keeps used, frozen or pending credits within the total.
	 */
	private int totalCredits;
	private int usedCredits;
	private int frozenCredits;
	private int pendingCredits;
	
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getTotalCredits() {
		return totalCredits;
	}
	public void setTotalCredits(int totalCredits) {
		this.totalCredits = totalCredits;
	}
	public int getUsedCredits() {
		return usedCredits;
	}
	public void setUsedCredits(int usedCredits) {
		this.usedCredits = usedCredits;
	}
	public int getFrozenCredits() {
		return frozenCredits;
	}
	public void setFrozenCredits(int frozenCredits) {
		this.frozenCredits = frozenCredits;
	}
	public int getPendingCredits() {
		return pendingCredits;
	}
	public void setPendingCredits(int pendingCredits) {
		this.pendingCredits = pendingCredits;
	}

	// One row of the gold/diamond history: its text, gold and diamond amounts and time.
	private String message;
	/**
	 * Gold and diamond amounts accept any int, negative values included.
	 */
	private int golds;
	private int diamonds;
	/**
	 * The time is stored exactly as the given string and is never parsed or checked here.
	 */
	private String time;

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getGolds() {
		return golds;
	}
	public void setGolds(int golds) {
		this.golds = golds;
	}
	public int getDiamonds() {
		return diamonds;
	}
	public void setDiamonds(int diamonds) {
		this.diamonds = diamonds;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
