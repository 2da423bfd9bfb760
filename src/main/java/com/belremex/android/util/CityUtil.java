/*
 * Reads the cities.xml asset into a list of key-value maps and looks up city titles by numeric
 * area id. The XML is read as plist-style dicts, and getCityName parses the whole file again on
 * every call.
 */
package com.belremex.android.util;

import android.content.ContentValues;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CityUtil {
	/*
	 * 从本地城市数据配置文件表读取数据
	 */
	public static ArrayList<ContentValues> loadCities(Context context) {
		ArrayList<ContentValues> params = new ArrayList<ContentValues>();

		XmlPullParserFactory factory;
		InputStream in = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			in = context.getAssets().open("cities.xml");
			parser.setInput(in,
					"UTF-8");
			int eventType = parser.getEventType();
			ContentValues values = null;
			String key = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT: {
					break;
				}

				// A dict opens a new map. A key element's text is held until the next string
				// element stores its own text under that key.
				case XmlPullParser.START_TAG: {
					if (parser.getName().equals("dict")) {
						values = new ContentValues();
					}
					if (parser.getName().equals("key")) {
						key = parser.nextText();
					}
					if (parser.getName().equals("string")) {
						values.put(key, parser.nextText());
					}
					break;
				}
				case XmlPullParser.END_TAG: {
					// A map joins the list only when its dict closes.
					if (parser.getName().equals("dict")) {
						// 一个XML DICT结束标志,将上个DICT对象，加到列表中
						params.add(values);
					}

					break;
				}
				}

				eventType = parser.next();

			}
		} catch (Exception e) {
			// Any parse or IO error is only logged, and the cities parsed before it are still
			// returned.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return params;

	}
	
	public static String getCityName(Context context,int city_num){
		if (city_num!=0) {
			for (ContentValues cv : loadCities(context)) {
				String cName = (String)cv.get("area_id");
				// Each dict must have a numeric area_id, otherwise Integer.valueOf throws. A
				// city_num of 0, or no match, returns an empty string.
				int num = Integer.valueOf(cName);
				if (num==city_num) {
					return (String)cv.get("title");
				}
			}
			return "";
		}else {
			return "";
		}
	}
}
