package com.belremex.android.bean.cardShoot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift attached to a card (Gson, keys gid, icon, value, num). Parcelable, as the gift list is
 * passed to the card dialog in an Intent.
 */
public class Gift implements Parcelable {

	private String gid;
	private String icon;
	private String value;
	private String num;

	public Gift() {
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getValue() {
		return value;
	}

	public void setNum(String num) {
		this.num = num;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(gid);
		dest.writeString(icon);
		dest.writeString(value);
		dest.writeString(num);
	}

	protected Gift(Parcel in) {
		gid = in.readString();
		icon = in.readString();
		value = in.readString();
		num = in.readString();
	}

	public static final Parcelable.Creator<Gift> CREATOR = new Parcelable.Creator<Gift>() {
		@Override
		public Gift createFromParcel(Parcel source) {
			return new Gift(source);
		}

		@Override
		public Gift[] newArray(int size) {
			return new Gift[size];
		}
	};
}
