/*
 * Looks up a level's colour or name in a plist-style XML asset, choosing the girl or boy file.
 * readPlistDicts reopens and parses the asset on every call and turns each dict into a
 * ContentValues. The getters then pick the entry whose list position matches the level.
 */
package com.belremex.android.util;

import android.content.ContentValues;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LevelUtil {

	public static String getLevelColor(int level, boolean isGirl, Context context) {

		// Levels above 5 are capped at 5, and level 1 maps to index 0, so level 7 reads the fifth
		// dict; the level must be at least 1 and the asset must hold enough dicts, or get throws.
		if (level > 5) {
			level = 5;
		}
		String key = isGirl ? "girlLevelList.xml" : "boyLevelList.xml";
		ArrayList<ContentValues> dicts = readPlistDicts(context, key);
		return dicts.get(level - 1).getAsString("color");
	}

	// Same lookup as getLevelColor, giving the level's "level_name".
	public static String getLevelName(int level, boolean isGirl, Context context) {

		if (level > 5) {
			level = 5;
		}
		String key = isGirl ? "girlLevelList.xml" : "boyLevelList.xml";
		ArrayList<ContentValues> dicts = readPlistDicts(context, key);
		return dicts.get(level - 1).getAsString("level_name");
	}

	// Reads every <dict> of a plist asset into a ContentValues of its key/string pairs.
	public static ArrayList<ContentValues> readPlistDicts(Context context,
			String fileName) {
		ArrayList<ContentValues> list = new ArrayList<ContentValues>();
		InputStream in = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();

			in = context.getAssets().open(fileName);
			xmlPullParser.setInput(in, "UTF-8");

			int event = xmlPullParser.getEventType();
			ContentValues map = null;
			String currentTag = null;
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Each <dict> start begins a fresh map, which is added to the list only at its
					// end tag.
					if (xmlPullParser.getName().equals("dict")) {
						map = new ContentValues();
					}
					if (xmlPullParser.getName().equals("key")) {
						// The text of a <key> names the value of the next <string>; value tags of
						// other names are not stored.
						currentTag = xmlPullParser.nextText();
					}
					if (xmlPullParser.getName().equals("string")) {
						map.put(currentTag, xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (xmlPullParser.getName().equals("dict")) {
						list.add(map);
					}
					break;
				}
				event = xmlPullParser.next();
			}

		} catch (Exception e) {
			// On any open or parse failure the error is printed and the dicts collected so far are
			// returned, which may be an empty list.
			e.printStackTrace();
		} finally {
			// The asset stream is closed in finally whether parsing succeeded or not.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;

	}

}
