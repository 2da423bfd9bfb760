package com.belremex.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * A girl's profile as edited on the profile screens. Each field has a setter and a getter; the
 * JSON key of each is listed with the field. The nickname is kept URL-encoded in the stored JSON;
 * fromJson reads the stored or server JSON, toJsonString writes it, toRequestParams gives the
 * path-style parameters of the fields that changed.
 */
public class GirlInfoBean {

	/** Field JSON keys, in field order. */
	private static final String[] KEYS = {
			"introduce", "nickname", "location", "city", "birthday", "weight",
			"achievement", "foot", "qq_weixin", "chest", "waist", "hip",
			"personal_tag", "height", "school", "astro", "interest", "butt" };

	/** Index of the nickname, the one field stored URL-encoded. */
	private static final int NICKNAME = 1;

	/** Values, in field order. */
	private final String[] values = new String[KEYS.length];

	/** Sets the introduce / sign text (et_sign) ("introduce"). */
	public void setIntroduce(String value) {
		values[0] = value;
	}

	/** The introduce / sign text (et_sign) ("introduce"). */
	public String getIntroduce() {
		return values[0];
	}

	/** Sets the nickname ("nickname"). */
	public void setNickname(String value) {
		values[1] = value;
	}

	/** The nickname ("nickname"). */
	public String getNickname() {
		return values[1];
	}

	/** Sets the location (city name) ("location"). */
	public void setLocation(String value) {
		values[2] = value;
	}

	/** The location (city name) ("location"). */
	public String getLocation() {
		return values[2];
	}

	/** Sets the city id ("city"). */
	public void setCity(String value) {
		values[3] = value;
	}

	/** Sets the birthday, unix seconds ("birthday"). */
	public void setBirthday(String value) {
		values[4] = value;
	}

	/** The birthday, unix seconds ("birthday"). */
	public String getBirthday() {
		return values[4];
	}

	/** Sets the weight ("weight"). */
	public void setWeight(String value) {
		values[5] = value;
	}

	/** The weight ("weight"). */
	public String getWeight() {
		return values[5];
	}

	/** Sets the achievement ("achievement"). */
	public void setAchievement(String value) {
		values[6] = value;
	}

	/** The achievement ("achievement"). */
	public String getAchievement() {
		return values[6];
	}

	/** Sets the foot size ("foot"). */
	public void setFoot(String value) {
		values[7] = value;
	}

	/** The foot size ("foot"). */
	public String getFoot() {
		return values[7];
	}

	/** Sets the contact (QQ / WeChat) ("qq_weixin"). */
	public void setQqWeixin(String value) {
		values[8] = value;
	}

	/** The contact (QQ / WeChat) ("qq_weixin"). */
	public String getQqWeixin() {
		return values[8];
	}

	/** Sets the chest ("chest"). */
	public void setChest(String value) {
		values[9] = value;
	}

	/** The chest ("chest"). */
	public String getChest() {
		return values[9];
	}

	/** Sets the waist ("waist"). */
	public void setWaist(String value) {
		values[10] = value;
	}

	/** The waist ("waist"). */
	public String getWaist() {
		return values[10];
	}

	/** Sets the hip ("hip"). */
	public void setHip(String value) {
		values[11] = value;
	}

	/** The hip ("hip"). */
	public String getHip() {
		return values[11];
	}

	/** Sets the personal tags ("personal_tag"). */
	public void setPersonalTag(String value) {
		values[12] = value;
	}

	/** The personal tags ("personal_tag"). */
	public String getPersonalTag() {
		return values[12];
	}

	/** Sets the height ("height"). */
	public void setHeight(String value) {
		values[13] = value;
	}

	/** The height ("height"). */
	public String getHeight() {
		return values[13];
	}

	/** Sets the school ("school"). */
	public void setSchool(String value) {
		values[14] = value;
	}

	/** The school ("school"). */
	public String getSchool() {
		return values[14];
	}

	/** Sets the constellation ("astro"). */
	public void setAstro(String value) {
		values[15] = value;
	}

	/** The constellation ("astro"). */
	public String getAstro() {
		return values[15];
	}

	/** Sets the interest ("interest"). */
	public void setInterest(String value) {
		values[16] = value;
	}

	/** The interest ("interest"). */
	public String getInterest() {
		return values[16];
	}

	/** Sets the butt ("butt"). */
	public void setButt(String value) {
		values[17] = value;
	}

	/** The butt ("butt"). */
	public String getButt() {
		return values[17];
	}

	/** Fills every field from the JSON; a missing key gives "". */
	public void fromJson(JSONObject json) {
		for (int i = 0; i < KEYS.length; i++) {
			values[i] = json.optString(KEYS[i], "");
		}
	}

	/**
	 * Path-style parameters ("/key/value/...", values URL-encoded) of the fields that differ from
	 * original, then uid and token; the one element is what the modify request appends to its
	 * path.
	 */
	public String[] toRequestParams(String uid, String token, GirlInfoBean original) {
		StringBuilder params = new StringBuilder();
		for (int i = 0; i < KEYS.length; i++) {
			String value = plain(i, values[i]);
			String before = original == null ? null : plain(i, original.values[i]);
			if (value != null && !value.equals(before)) {
				params.append('/').append(KEYS[i]).append('/').append(encode(value));
			}
		}
		params.append("/uid/").append(encode(uid)).append("/token/").append(encode(token));
		return new String[] { params.toString() };
	}

	/** The set fields as the JSON text that is stored as the girl info. */
	public String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < KEYS.length; i++) {
				if (values[i] != null) {
					json.put(KEYS[i], i == NICKNAME ? encode(plain(i, values[i])) : values[i]);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** Same values in every field (nicknames compared decoded). */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof GirlInfoBean)) {
			return false;
		}
		GirlInfoBean other = (GirlInfoBean) o;
		for (int i = 0; i < KEYS.length; i++) {
			String mine = plain(i, values[i]);
			String theirs = plain(i, other.values[i]);
			if (mine == null ? theirs != null : !mine.equals(theirs)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 1;
		for (int i = 0; i < KEYS.length; i++) {
			String v = plain(i, values[i]);
			hash = 31 * hash + (v == null ? 0 : v.hashCode());
		}
		return hash;
	}

	/** The value as typed: the nickname URL-decoded, other fields as they are. */
	private static String plain(int index, String value) {
		if (index != NICKNAME || value == null) {
			return value;
		}
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
