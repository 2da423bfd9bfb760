/*
 * Handles the "com.current.city" broadcast. It takes the located city name from the "city" extra,
 * looks it up among all cities stored in the database, saves the match's title and area id to
 * preferences and asks the activity to refresh. receiverMode picks the preference keys: 0 writes
 * cityname/cityid, and any other value writes titlecityname/titlecityid. When no stored city
 * matches, 北京 with area id "2" is saved instead. When the extra is null or empty, only a toast is
 * shown and nothing is saved.
 */
package com.belremex.android.util.location;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belremex.android.activity.BaseActivity;
import com.belremex.android.bean.CityBean;
import com.belremex.android.helper.CURDHelper;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GetCityInfo extends BroadcastReceiver {
	private static final String TITLE_KEY = "title";

    private static final String ALPHA_CHAR_KEY = "alpha_char";

    private static final String AREA_ID_KEY = "area_id";

	private BaseActivity activity;

	private int receiverMode;


	public GetCityInfo(BaseActivity activity, int mode) {
		this.activity = activity;
		this.receiverMode = mode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is compared before extras are read, so other actions delivered to this
		// receiver are ignored.
		if(intent.getAction().equals("com.current.city")){
            // getExtras() is dereferenced directly, so the sender must attach extras.
            String currentCity = intent.getExtras().getString("city");
            if (currentCity != null && !currentCity.equals("")) {
                // The full located name is matched first; if that fails, a trailing "市" is dropped,
                // so a located name such as "北京市" is looked up as "北京".
                List<ContentValues> cityList = loadCityValues();
                ContentValues cityValues = findCityValues(currentCity, cityList);
                if (cityValues == null && currentCity.endsWith("市")) {
                    currentCity = currentCity.substring(0, currentCity.length() - 1);
                    cityValues = findCityValues(currentCity, cityList);
                }
                if (cityValues != null) {
                    if (receiverMode == 0) {
                        saveCityToPrefs(cityValues.getAsString(TITLE_KEY), cityValues.getAsString(AREA_ID_KEY));
                    } else {
                        saveTitleCityToPrefs(cityValues.getAsString(TITLE_KEY), cityValues.getAsString(AREA_ID_KEY));
                    }
                    // 刷新界面
                    activity.refreshCityData(currentCity);
                } else {
                    // 没有找到城市数据
                    ToastUtils.showToast(activity, "没有对应的开放城市数据喔,默认北京喔!", Toast.LENGTH_SHORT);
                    // The fallback goes through the same mode switch as a match, so the chosen
                    // preference keys still apply.
                    if (receiverMode == 0) {
                        saveCityToPrefs("北京", "2");
                    } else {
                        saveTitleCityToPrefs("北京", "2");
                    }
                    activity.refreshCityData("北京");
                }
            } else {
                ToastUtils.showToast(activity, "沒有定位到对应的城市数据", Toast.LENGTH_SHORT);
            }
		}
	}

	public void saveCityToPrefs(String title, String areaId) {
		SharedPrefUtil.setStringByKey(activity, "cityname", title);

		SharedPrefUtil.setPreferenceValue(activity, "cityid", areaId);
	}

	public void saveTitleCityToPrefs(String title, String areaId) {
		SharedPrefUtil.setPrefString(activity, "titlecityname", title);
		SharedPrefUtil.setStoredString(activity, "titlecityid", areaId);
	}

	/**
	 * 匹配城市名匹配
	 *
	 * @param cityName
	 * @param cityList
	 * @return ContentValues的城市对象
	 */
	private ContentValues findCityValues(String cityName,
			List<ContentValues> cityList) {
		// The scan does not stop at a match, so when several entries share the title the last one
		// wins. Null entries are skipped, and a null list or no match returns null.
		ContentValues cityValues = null;
		if (cityList != null) {
			for (int i = 0; i < cityList.size(); i++) {
				ContentValues city = cityList.get(i);
				if (city != null) {
					String cityTitle = city.getAsString(TITLE_KEY);
					if (cityTitle.equals(cityName)) {
						// A new ContentValues is filled, so the caller gets the four keys in its
						// own object rather than the list entry.
						cityValues = new ContentValues();
						cityValues.put(TITLE_KEY, cityTitle);
						cityValues.put(ALPHA_CHAR_KEY,
								city.getAsString(ALPHA_CHAR_KEY));
						cityValues.put(AREA_ID_KEY,
								city.getAsString(AREA_ID_KEY));
						cityValues.put("pid", city.getAsString("pid"));
					}
				}
			}
		}
		return cityValues;
	}

	/**
	 * 从数据库中取出城市列表
	 *
	 * @return Content Values list
	 */
	public List<ContentValues> loadCityValues() {
		// Queries every stored city on each call, and onReceive calls it on every broadcast.
		CURDHelper<CityBean> curdHelper = new CURDHelper<CityBean>(
				CityBean.class, activity);
		List<CityBean> list = curdHelper.findAllCities();
		List<ContentValues> cityList = new ArrayList<ContentValues>();
		// A null result from the helper leaves the list empty, which makes every lookup fail and
		// leads to the 北京 fallback.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ContentValues values = new ContentValues();
				values.put(TITLE_KEY, list.get(i).getTitle());
				values.put(ALPHA_CHAR_KEY, list.get(i).getAlphaChar());
				values.put(AREA_ID_KEY, list.get(i).getAreaId());
				values.put("pid", list.get(i).getPid());
				cityList.add(values);
			}
		}
		return cityList;
	}

}
