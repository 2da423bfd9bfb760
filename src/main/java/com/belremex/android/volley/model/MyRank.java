package com.belremex.android.volley.model;

/**
 * The user's own row of a ranking (RankList data.myrank): rank position and ranked value.
 */
public class MyRank extends BaseType {

	private String rank;
	private String value;

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
