/*
 * Models one gift or flower record, with value, flower and date as strings, filled by Gson from
 * JSON, plus the GetData reply wrapper that holds a page of records and the caller's own record.
 * fromCursor rebuilds a record from a cursor row's json column and keeps it in a static map keyed
 * by date. fromJson parses one record without touching the map.
 */
package com.belremex.android.volley.model;

import android.database.Cursor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftAndFlower extends BaseType {

    private String value;
    private String flower;
    private String date;

    /**
     * Gson does not serialize this static map, and nothing removes its entries.
     */
    private static final HashMap<String, GiftAndFlower> CACHE = new HashMap<String, GiftAndFlower>();

    /**
     * 添加到缓存
     */
    private static void addToCache(GiftAndFlower flowerDetail) {
        // Records sharing a date overwrite each other here, and the last one stored wins.
        CACHE.put(flowerDetail.getDate(), flowerDetail);
    }

    /**
     * 从缓存中取
     * 
     */
    private static GiftAndFlower getFromCache(long id) {
        return CACHE.get(id);
    }

    public static GiftAndFlower fromJson(String json) {
        return new Gson().fromJson(json, GiftAndFlower.class);
    }

    /**
     * Needs a cursor on a row with _id and json columns; when getFromCache gives null, the json is
     * parsed and the record stored under its date.
     */
    public static GiftAndFlower fromCursor(Cursor cursor) {
        // 查缓存
        GiftAndFlower flowerDetail = getFromCache(cursor.getLong(cursor.getColumnIndex("_id")));
        if (flowerDetail == null) {
            // 从json创建对象
            flowerDetail = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), GiftAndFlower.class);
            addToCache(flowerDetail);
        }
        return flowerDetail;
    }

    /**
     * Unlike CreditDetails' wrapper, ret is numeric here, and flowerTask is a number too, so the
     * JSON must carry numbers for Gson to fill them.
     */
    public static class GetData {

        private String msg;
        private int ret, flowerTask;
        private Detail data;

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public Detail getData() {
            return data;
        }

        public void setData(Detail data) {
            this.data = data;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getFlowerTask() {
            return flowerTask;
        }

        public void setFlowerTask(int flowerTask) {
            this.flowerTask = flowerTask;
        }



        /**
         * One page of records: giftlist holds the page and next_page_index names the page to fetch
         * next.
         */
        public static class Detail {
            private int next_page_index;
            private ArrayList<GiftAndFlower> giftlist;
            /**
             * The requesting user's own record, given in the same shape as list entries.
             */
            private GiftAndFlower mygift;

            public GiftAndFlower getMygift() {
                return mygift;
            }

            public void setMygift(GiftAndFlower mygift) {
                this.mygift = mygift;
            }

            public ArrayList<GiftAndFlower> getGiftlist() {
                return giftlist;
            }

            public void setGiftlist(ArrayList<GiftAndFlower> giftlist) {
                this.giftlist = giftlist;
            }

            public int getNext_page_index() {
                return next_page_index;
            }

            public void setNext_page_index(int next_page_index) {
                this.next_page_index = next_page_index;
            }
        }
    }

    public String getFlower() {
        return flower;
    }

    public void setFlower(String flower) {
        this.flower = flower;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
