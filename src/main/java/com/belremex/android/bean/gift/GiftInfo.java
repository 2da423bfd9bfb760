package com.belremex.android.bean.gift;

/**
 * A gift of the gift shop (Gson, keys gid, name, icon, price in gold coins).
 */
public class GiftInfo {

	private String gid;
	private String name;
	private String icon;
	private double price;

	public String getGid() {
		return gid;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public double getPrice() {
		return price;
	}
}
