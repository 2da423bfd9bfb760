/*
 * Lets the user pick a city from a list loaded by CityUtil, in one of three ways: by tapping a
 * row, by typing an exact name into the search box, or by confirming the city named in a
 * "com.current.city" broadcast. onCreate reads the request code, registers the broadcast receiver,
 * loads the list, builds the views and starts location, in that order, because the adapter is
 * built from the loaded list. The list adapter fills the shared letterPositions and sectionTitles,
 * which the letter index bar reads to jump to a section and show a floating letter overlay. Every
 * selection path ends in finishWithResult, which returns the city name, area id and pid to the
 * caller.
 */
package com.belremex.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belremex.android.CommonApplication;
import com.belremex.android.R;
import com.belremex.android.util.CityUtil;
import com.belremex.android.util.LocationUtils;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class CityChoiceActivity extends BaseActivity {

	/**
	 * Keys read from each city ContentValues; the same keys are written into the copies made by
	 * findCityByTitle.
	 */
	private static final String TITLE_KEY = "title"; 
	private static final String ALPHA_CHAR_KEY = "alpha_char"; 
	private static final String AREA_ID_KEY = "area_id"; 
	/**
	 * Compared with the requestCode extra to choose which pair of preference keys a selection is
	 * saved under, 101 for the plain city pair and 102 for the title city pair.
	 */
	static int REQUEST_CITY = 101;
	static int REQUEST_TITLE_CITY = 102;
	@ViewInject(R.id.rl_main)
	RelativeLayout rootLayout;
	@ViewInject(R.id.location_city_data)
	RelativeLayout locationCityLayout;

	private ListAdapter adapter;
	private ListView listView;
	private TextView overlayText;
	private MyLetterListView letterListView;
	/**
	 * Maps an upper-case section letter (or "#") to the index of the first city in that section;
	 * the ListAdapter constructor replaces it.
	 */
	private HashMap<String, Integer> letterPositions;
	/**
	 * Same length as the list the adapter was built from; only the index where a section starts
	 * holds its letter, and every other slot stays null.
	 */
	private String[] sectionTitles;
	private Handler handler;
	private OverlayThread overlayThread;
	private Activity activity;
	/**
	 * The list the row click listener reads by position; at first it is the same object as
	 * allCities, and a search replaces it with a one-item list.
	 */
	ArrayList<ContentValues> cities;
	private ArrayList<ContentValues> allCities;
	private RelativeLayout searchLayout;
	private ImageView searchIcon;
	private TextView searchText;
	private ImageView refreshIcon;
	private TextView cityNameText;
	private EditText searchEdit;
	private RelativeLayout cityLayout;
	private Animation refreshAnimation;
	private LocationClient locationClient;
	private GetCityData cityReceiver;
	private String currentCity;
	/**
	 * Sent as the result code to setResult, whatever the request code was.
	 */
	private int resultCode = 12;
	/**
	 * When false, a selection only returns its values to the caller and writes no preference.
	 */
	boolean saveToPrefs = false;
	int requestCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city_choice);
		activity = this;
		ViewUtils.inject(this);
		

		// Nothing here sets cityNameText, but onReceive uses it. Broadcasts registered this way
		// reach the receiver on the main thread, so the receiver cannot run before onCreate
		// returns and initViews has set that view.
		readRequestCode();
		registerCityReceiver();
		loadCities();
		initViews();
		startLocation();
	}

	/**
	 * Bundle.getInt gives 0 when the "requestCode" key is absent, which matches neither request
	 * constant, so no preference is saved.
	 */
	public void readRequestCode() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		requestCode = extras.getInt("requestCode");
	}

	public void registerCityReceiver() {
		cityReceiver = new GetCityData();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.current.city");
		registerReceiver(cityReceiver, filter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_ok_rel: {
			// Matching is exact and case-sensitive after trimming, so a partial name such as a
			// prefix finds nothing.
			String key = searchEdit.getText().toString().trim();
			if (!key.equals("")) {
				ContentValues city = findCityByTitle(key);
				if (city != null) {
					showFilteredCity(city);
				} else {
					showToast("没有相对应的城市数据喔!");
				}
			} else {
				showToast("没有相应的城市数据!");
			}
			break;
		}
		case R.id.city_name:
			confirmSelection();
			break;
		case R.id.city_refresh:
			startRefreshAnimation();
			if (locationClient != null) {
				// Restarts the location client so that a new broadcast can replace the label; the
				// label shows a placeholder until one arrives.
				locationClient.h();
			}
			cityNameText.setText("定位..");
			break;
		}
	}
	
	@OnClick(R.id.item_sure_textview)
	public void onConfirmClick(View view) {
		confirmSelection();
	}

	/**
	 * A touch that reaches the activity, not consumed by any view, closes the screen without
	 * setting a result.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	/**
	 * Scans the whole list without stopping early, so when two entries share a title the last one
	 * is returned. The result is a new ContentValues holding only the four copied keys, and null
	 * means no title matched.
	 */
	private ContentValues findCityByTitle(String key) {
		ContentValues cityFound = null;
		for (int i = 0; i < allCities.size(); i++) {
			ContentValues city = allCities.get(i);
			String title = city.getAsString(TITLE_KEY);
			if (title.equals(key)) {
				cityFound = new ContentValues();
				cityFound.put(TITLE_KEY, title);
				cityFound.put(ALPHA_CHAR_KEY, city.getAsString(ALPHA_CHAR_KEY));
				cityFound.put(AREA_ID_KEY, city.getAsString(AREA_ID_KEY));
				cityFound.put("pid", city.getAsString("pid"));
			}
		}

		return cityFound;
	}

	/**
	 * This replaces the list the adapter and the item click listener read, so both agree on
	 * positions. The full list is kept in allCities, and letterPositions still hold indexes into the
	 * full list.
	 */
	private void showFilteredCity(ContentValues city) {
		cities = new ArrayList<ContentValues>();
		cities.add(city);
		adapter.updateCities(cities);
	}

	private void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	private void initAdapter(ArrayList<ContentValues> cities) {
		adapter = new ListAdapter(this, cities);
		listView.setAdapter(adapter);
		// The listener reads the activity's cities field, not the adapter's list; showFilteredCity
		// passes the same object to both, so a row position always points at the city that row
		// shows.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String cityName = (String) CityChoiceActivity.this.cities
						.get(position).get(TITLE_KEY);
				String cityId = (String) CityChoiceActivity.this.cities
						.get(position).get(AREA_ID_KEY);
				String pid = (String) CityChoiceActivity.this.cities
						.get(position).get("pid");

				if (saveToPrefs) {
					if (requestCode == REQUEST_CITY) {
						saveCityName(cityName, cityId);
					} else if (requestCode == REQUEST_TITLE_CITY) {
						saveTitleCity(cityName, cityId);
					}
				}

				finishWithResult(cityName, cityId, pid);
			}
		});
	}


	public void saveCityName(String cityname, String cityid) {

		SharedPrefUtil.setStringByKey(this, "cityname", cityname);
		SharedPrefUtil.setPreferenceValue(this, "cityid", cityid);

	}

	public void saveTitleCity(String cityname, String cityid) {

		SharedPrefUtil.setPrefString(this, "titlecityname", cityname);
		SharedPrefUtil.setStoredString(this, "titlecityid", cityid);
	}

	final void finishWithResult(String cityName, String cityId, String pid) {
		Bundle bundle = new Bundle();
		bundle.putString("city", cityName);
		bundle.putString("cityId", cityId);
		bundle.putString("pid", pid);
		// Adds the values to the launching intent, which already holds its own extras, and returns
		// that intent instead of a new one.
		setResult(resultCode, getIntent().putExtras(bundle));
		finish();
	}

	public void initViews() {

		// Any exception is only logged, so the views after the failing step stay null; for
		// example, if loadCities failed, cities is null, the adapter constructor throws, and the
		// search, refresh and city name views are never found.
		try {
			listView = (ListView) findViewById(R.id.list_view);
			letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
			letterListView
					.setOnTouchingLetterChangedListener(new LetterListViewListener());
			letterPositions = new HashMap<String, Integer>();
			handler = new Handler();
			overlayThread = new OverlayThread();
			addOverlayView();
			initAdapter(cities);

			searchLayout = (RelativeLayout) findViewById(R.id.city_search);
			searchLayout.setOnClickListener(this);
			searchIcon = (ImageView) findViewById(R.id.search_icon);
			searchText = (TextView) findViewById(R.id.text_search);
			refreshIcon = (ImageView) findViewById(R.id.city_refresh);
			refreshIcon.setOnClickListener(this);
			createRefreshAnimation();
			// The spinner starts at once because location starts right after initViews; onReceive
			// or a new refresh tap is what stops or restarts it.
			startRefreshAnimation();
			cityNameText = (TextView) findViewById(R.id.city_name);
			cityNameText.setOnClickListener(this);
			locationCityLayout.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("belremex", e.toString());
		}

	}

	public void startRefreshAnimation() {
		if (refreshAnimation != null) {
			refreshIcon.startAnimation(refreshAnimation);
		}
	}

	public void stopRefreshAnimation() {
		refreshIcon.clearAnimation();
	}

	public void createRefreshAnimation() {
		// The tip animation is given a linear interpolator so the rotation runs at an even speed.
		refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		refreshAnimation.setInterpolator(lin);
	}

	public void loadCities() {
		getIntent();
		try {
			// On failure cities and allCities stay null, and the exception is only printed.
			cities = CityUtil.loadCities(this);
			allCities = cities;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The letter overlay goes straight into the window manager, not into the layout, so it floats
	 * above the list. FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE let touches and key input pass
	 * through it, and onDestroy removes it again.
	 */
	private void addOverlayView() throws Exception {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlayText = (TextView) inflater
				.inflate(R.layout.overlay, null);
		overlayText.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams paral = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlayText, paral);
	}

	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<ContentValues> cities;

		public ListAdapter(Context context, ArrayList<ContentValues> cities) {
			this.inflater = LayoutInflater.from(context);
			this.cities = cities;
			// Overwrites the activity's section map and titles, so they always describe the list
			// the adapter was first built from, even after updateCities.
			letterPositions = new HashMap<String, Integer>();
			sectionTitles = new String[this.cities.size()];

			for (int i = 0; i < cities.size(); i++) {
				// 当前城市拼音首字母
				String currentStr = getSectionLetter(cities.get(i).getAsString(
						ALPHA_CHAR_KEY));
				// 上一个城市拼音首字母，如果不存在为" "
				String previewStr = (i - 1) >= 0 ? getSectionLetter(cities.get(
						i - 1).getAsString(ALPHA_CHAR_KEY)) : " ";
				// Example: with alpha values "anqing", "anshan", "beijing" the map gets A to 0 and
				// B to 2, and sectionTitles becomes [A, null, B].
				if (!previewStr.equals(currentStr)) {
					String name = getSectionLetter(cities.get(i).getAsString(
							ALPHA_CHAR_KEY));
					letterPositions.put(name, i);
					sectionTitles[i] = name;
				}

			}
		}

		/**
		 * Only swaps the rows; the section map and titles still index the list given to the
		 * constructor.
		 */
		public void updateCities(ArrayList<ContentValues> cities) {
			this.cities = cities;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.city_list_item, null);
				holder = new ViewHolder();
				holder.alphaText = (TextView) view.findViewById(R.id.alpha);
				holder.nameText = (TextView) view.findViewById(R.id.name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			ContentValues city = cities.get(position);
			holder.nameText.setText(city.getAsString(TITLE_KEY));
			String currentStr = getSectionLetter(cities.get(position)
					.getAsString(ALPHA_CHAR_KEY));
			String previewStr = (position - 1) >= 0 ? getSectionLetter(cities
					.get(position - 1).getAsString(ALPHA_CHAR_KEY)) : " ";

			// A row shows its letter header only when its section letter differs from the row
			// above, and the first row always shows one, since " " never equals a real letter or
			// "#".
			if (!previewStr.equals(currentStr)) {
				holder.alphaText.setVisibility(View.VISIBLE);
				holder.alphaText.setText(currentStr);
			} else {
				holder.alphaText.setVisibility(View.GONE);
			}

			return view;
		}

		private class ViewHolder {
			TextView alphaText;
			TextView nameText;
		}
	}

	/**
	 * Returns the first non-blank character upper-cased when it is an ASCII letter, else "#". For
	 * example, " beijing" gives "B", "1abc" gives "#", and null or blank gives "#".
	 */
	private String getSectionLetter(String str) {
		String letter = "#";
		if (str == null) {
			return letter;
		}

		if ((str.trim()).length() == 0) {
			return letter;
		}

		char c = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			letter = (c + "").toUpperCase();
		}

		return letter;
	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		/*
		 * 触摸字母索引时，列表跳到对应位置并显示浮层字母
		 */
		@Override
		public void onTouchingLetterChanged(String s) {
			// Letters with no cities have no map entry and are ignored. For a letter that has one,
			// sectionTitles at its index is never null, because both are written at the same
			// index.
			if (letterPositions.get(s) != null) {
				int position = letterPositions.get(s);
				listView.setSelection(position);
				overlayText.setText(sectionTitles[position]);
				overlayText.setVisibility(View.VISIBLE);
				// Removing the pending hide before posting a new one means that fast touches keep
				// the overlay visible until 1.5 s after the last one.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}
		}

	}

	private class OverlayThread implements Runnable {
		/*
		 * 实现Runable,隐藏overlayText
		 */
		@Override
		public void run() {
			// Skips the hide while the activity is finishing, when onDestroy may already have
			// taken the overlay out of the window.
			if (!isFinishing()) {
				overlayText.setVisibility(View.GONE);
			}
		}
	}

	public void startLocation() {
		if (!LocationUtils.isLocationOpen(this)) {
			LocationUtils.openLocation(this);
		}
		// The location client belongs to the application object, not to this activity; onPause and
		// onDestroy both call i() on it.
		CommonApplication application = (CommonApplication) getApplication();
		locationClient = application.locationClient;
		LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.a("gcj02");
		option.a(5000);
		option.a(true);
		option.d(true);
		locationClient.setLocOption(option);
		locationClient.h();

		locationClient.d();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared first because this runs each time the menu is prepared, and
		// inflating again without clearing would add the items twice.
		menu.clear();
		getMenuInflater().inflate(R.menu.common_data_submit, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.item_sure: {
			confirmSelection();
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void confirmSelection() {
		// currentCity is set only by GetCityData, so confirming before any location broadcast
		// shows the toast instead. A located name found under neither form leaves the screen open
		// with no message.
		if (currentCity != null && !(currentCity.equals(""))) {
			// The full located name is matched first; if that fails, a trailing "市" is dropped, so a
			// broadcast name such as "北京市" is looked up as "北京".
			ContentValues city = findCityByTitle(currentCity);
			if (city == null && currentCity.endsWith("市")) {
				city = findCityByTitle(currentCity.substring(0, currentCity.length() - 1));
			}
			if (city != null) {
				if (saveToPrefs) {
					if (requestCode == REQUEST_CITY) {
						saveCityName(city.getAsString(TITLE_KEY), city.getAsString(AREA_ID_KEY));
					} else if (requestCode == REQUEST_TITLE_CITY) {
						saveTitleCity(city.getAsString(TITLE_KEY), city.getAsString(AREA_ID_KEY));
					}
				}
				finishWithResult(city.getAsString(TITLE_KEY), city.getAsString(AREA_ID_KEY), city.getAsString("pid"));
			}

		} else {
			showToast("还没有定位到数据喔!");
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		locationClient.i();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationClient.i();
		// Pairs with registerCityReceiver in onCreate, so the receiver is released once per
		// activity instance.
		unregisterReceiver(cityReceiver);
		// The removal is wrapped because the overlay may never have been added if initViews failed
		// earlier.
		try {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(overlayText);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the located city name, shows it in cityNameText and stops the refresh spinner;
	 * confirmSelection later uses the stored name.
	 */
	class GetCityData extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.current.city")) {
				Bundle extras = intent.getExtras();
				// Overwrites any earlier value, so a refresh replaces the city that
				// confirmSelection will look up.
				currentCity = extras.getString("city");
				cityNameText.setText(currentCity);
				stopRefreshAnimation();
			}
		}

	}
}
