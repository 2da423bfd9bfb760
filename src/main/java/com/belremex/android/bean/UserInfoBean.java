package com.belremex.android.bean;

import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The user's editable profile (the stored "user info"). JSON keys and request parameter names:
 * nickname, introduce (sign), birthday (unix seconds), astro (constellation), location (city
 * name), city (city id), province (province id), school, interest, photos (photo ids joined
 * with commas). The edit screen sets the birthday as "yyyy-MM-dd"; it is compared by date and
 * stored and sent as unix seconds.
 */
public class UserInfoBean {

	private String nickname;
	private String sign;
	private String birthday;
	private String constellation;
	private String cityName;
	private String cityId;
	private String provinceId;
	private String school;
	private String interest;
	private String photos;

	/** Fills the fields from the stored user info; a missing key gives "". */
	public void fromJson(JSONObject json) {
		if (json == null) {
			return;
		}
		nickname = json.optString("nickname", "");
		sign = json.optString("introduce", "");
		birthday = json.optString("birthday", "");
		constellation = json.optString("astro", "");
		cityName = json.optString("location", "");
		cityId = json.optString("city", "");
		provinceId = json.optString("province", "");
		school = json.optString("school", "");
		interest = json.optString("interest", "");
		photos = json.optString("photos", "");
	}

	/** Same as fromJson. */
	public void jsonToBean(JSONObject json) {
		fromJson(json);
	}

	/** The fields as the JSON text stored as the user info. */
	public String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			json.put("nickname", nickname);
			json.put("introduce", sign);
			json.put("birthday", toSeconds(birthday));
			json.put("astro", constellation);
			json.put("location", cityName);
			json.put("city", cityId);
			json.put("province", provinceId);
			json.put("school", school);
			json.put("interest", interest);
			json.put("photos", photos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** Parameters for user/modifyUserInfo: each field that differs from original. */
	public RequestParams toRequestParams(UserInfoBean original) {
		if (original == null) {
			original = new UserInfoBean();
		}
		RequestParams params = new RequestParams();
		addIfChanged(params, "nickname", nickname, original.nickname);
		addIfChanged(params, "introduce", sign, original.sign);
		if (birthday != null && !same(toDate(birthday), toDate(original.birthday))) {
			params.addQueryStringParameter("birthday", toSeconds(birthday));
		}
		addIfChanged(params, "astro", constellation, original.constellation);
		addIfChanged(params, "location", cityName, original.cityName);
		addIfChanged(params, "city", cityId, original.cityId);
		addIfChanged(params, "province", provinceId, original.provinceId);
		addIfChanged(params, "school", school, original.school);
		addIfChanged(params, "interest", interest, original.interest);
		addIfChanged(params, "photos", photos, original.photos);
		return params;
	}

	private static void addIfChanged(RequestParams params, String name, String value,
			String before) {
		if (value != null && !same(value, before)) {
			params.addQueryStringParameter(name, value);
		}
	}

	/** Same values in every field (birthdays compared by date). */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof UserInfoBean)) {
			return false;
		}
		UserInfoBean other = (UserInfoBean) o;
		return same(nickname, other.nickname) && same(sign, other.sign)
				&& same(toDate(birthday), toDate(other.birthday))
				&& same(constellation, other.constellation) && same(cityName, other.cityName)
				&& same(cityId, other.cityId) && same(provinceId, other.provinceId)
				&& same(school, other.school) && same(interest, other.interest)
				&& same(photos, other.photos);
	}

	@Override
	public int hashCode() {
		String date = toDate(birthday);
		return ((nickname == null ? "" : nickname) + "|" + (sign == null ? "" : sign) + "|" + date
				+ "|" + (cityId == null ? "" : cityId) + "|" + (photos == null ? "" : photos))
				.hashCode();
	}

	/** Empty and null count as the same value. */
	private static boolean same(String a, String b) {
		return (a == null ? "" : a).equals(b == null ? "" : b);
	}

	/** A birthday as "yyyy-MM-dd": unix seconds are converted, other text is kept. */
	private static String toDate(String value) {
		if (value == null) {
			return "";
		}
		try {
			long seconds = Long.parseLong(value.trim());
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000L));
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/** A birthday as unix seconds: "yyyy-MM-dd" is converted (local midnight), other text kept. */
	private static String toSeconds(String value) {
		if (value == null) {
			return "";
		}
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value.trim());
			return String.valueOf(date.getTime() / 1000L);
		} catch (ParseException e) {
			return value;
		}
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}
}
