/*
 * Carries the user shown on a card: uid, nickname, avatar, level and the is_girl flag, all as
 * strings. The class is Parcelable. writeToParcel writes the five fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so the two must
 * always change together.
 */
package com.belremex.android.bean.cardShoot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user a card comes from or goes to (card "userinfo"; Gson keys uid, nickname, avatar,
 * level, is_girl). Parcelable, as cards and the level screen pass it in Intents.
 */
public class UserInfoCard implements Parcelable {

	private String uid;
	private String nickname;
	private String avatar;
	private String level;
	private String is_girl;

	public UserInfoCard() {
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getIs_girl() {
		return is_girl;
	}

	public void setIs_girl(String is_girl) {
		this.is_girl = is_girl;
	}

	@Override
	public int describeContents() {
		// Nothing special such as a file descriptor is written, so zero is returned.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(nickname);
		dest.writeString(avatar);
		dest.writeString(level);
		dest.writeString(is_girl);
	}

	/**
	 * Must read in exactly the order writeToParcel writes; a new field has to go at the same
	 * position in both, or every later field is read into the wrong slot.
	 */
	protected UserInfoCard(Parcel in) {
		uid = in.readString();
		nickname = in.readString();
		avatar = in.readString();
		level = in.readString();
		is_girl = in.readString();
	}

	public static final Parcelable.Creator<UserInfoCard> CREATOR = new Parcelable.Creator<UserInfoCard>() {
		@Override
		public UserInfoCard createFromParcel(Parcel source) {
			return new UserInfoCard(source);
		}

		@Override
		public UserInfoCard[] newArray(int size) {
			return new UserInfoCard[size];
		}
	};
}
