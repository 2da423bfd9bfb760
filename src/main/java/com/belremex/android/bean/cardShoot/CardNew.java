/*
 * Serializable card record built mostly through its constructors, holding every value as a String;
 * only the eight-argument constructor applies a default, and only to the background type.
 */
package com.belremex.android.bean.cardShoot;

import java.io.Serializable;

public class CardNew implements Serializable{
	String cardDescr;

	public String getIs_forwarded( ) {
		return is_forwarded;
	}

	public void setIs_forwarded( String is_forwarded ) {
		this.is_forwarded = is_forwarded;
	}

	String ispublic;
	String gift;
	String status;
	String endTime;

	String is_forwarded;

	public String getBgType( ) {
		return bgType;
	}

	public void setBgType( String bgType ) {
		this.bgType = bgType;
	}

	String cid;

	/**
	 * Arguments are stored as given except bgType: null, an empty string or the text "null" all
	 * become "1000", while a value such as "3" is kept.
	 */
	public CardNew(String cardDescr, String ispublic, String gift, String status, String endTime, String cid, String bgType,String is_forwarded) {
		super();
		this.cardDescr = cardDescr;
		this.ispublic = ispublic;
		this.gift = gift;
		this.status = status;
		this.endTime = endTime;
		this.is_forwarded=is_forwarded;
		this.cid=cid;
		// A missing background type falls back to "1000"
		if ( bgType != null && ! bgType.equals("") && ! bgType.equals("null") ) {
			this.bgType = bgType;
		} else {
			this.bgType = "1000";
		}
	}

	/**
	 * Only the eight-argument constructor and setBgType assign this; setBgType stores whatever it
	 * gets, so the "1000" fallback does not apply there.
	 */
	String bgType;

	/**
	 * Leaves cid, bgType and is_forwarded null, so getBgType returns null rather than "1000" for
	 * objects made this way.
	 */
	public CardNew(String cardDescr, String ispublic, String gift, String status, String endTime) {
		super();
		this.cardDescr = cardDescr;
		this.ispublic = ispublic;
		this.gift = gift;
		this.status = status;
		this.endTime = endTime;
	}

	public CardNew() {
	}


	public String getCardDescr() {
		return cardDescr;
	}
	public void setCardDescr(String cardDescr) {
		this.cardDescr = cardDescr;
	}
	public String getIspublic() {
		return ispublic;
	}
	public void setIspublic(String ispublic) {
		this.ispublic = ispublic;
	}
	public String getGift() {
		return gift;
	}
	public void setGift(String gift) {
		this.gift = gift;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}



}
