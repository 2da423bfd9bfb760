/*
 * Models one credit history entry that Gson fills from JSON by field name, together with the reply
 * wrapper GetData that nests a page of entries. fromCursor rebuilds an entry from a cursor row's
 * json column and keeps it in a static map keyed by ctime. fromJson parses a single entry
 * directly, without the map.
 */
package com.belremex.android.volley.model;

import android.database.Cursor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class CreditDetails extends BaseType {

    /**
     * Field names must match the JSON keys exactly, since Gson maps by name with no annotations.
     */
    private String ctime;
    private String description;
    private int coin, diamond;

    /**
     * Static, so Gson skips it when serializing; entries are never removed, so the map grows with
     * each row stored.
     */
    private static final HashMap<String, CreditDetails> CACHE = new HashMap<String, CreditDetails>();

    /**
     * 添加到缓存
     */
    private static void addToCache(CreditDetails detail) {
        // Keyed by ctime, so two entries with the same ctime leave only the later one; a null
        // ctime is allowed as a HashMap key.
        CACHE.put(detail.getCtime(), detail);
    }

    /**
     * 从缓存中取
     * 
     */
    private static CreditDetails getFromCache(long id) {
        return CACHE.get(id);
    }

    public static CreditDetails fromJson(String json) {
        return new Gson().fromJson(json, CreditDetails.class);
    }

    /**
     * The cursor must be positioned on a row and have _id and json columns; when getFromCache
     * gives null, the json text is parsed and the result stored under its ctime.
     */
    public static CreditDetails fromCursor(Cursor cursor) {
        // 查缓存
        CreditDetails credits = getFromCache(cursor.getLong(cursor.getColumnIndex("_id")));
        if (credits == null) {
            // 从json创建对象
            credits = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), CreditDetails.class);
            addToCache(credits);
        }
        return credits;
    }


    /**
     * Top-level reply shape: msg and ret as strings, the page in data, and newCompleteMission as a
     * string.
     */
    public static class GetData{
        
        private String msg;
        private String ret;
        private Detail data;
        private String newCompleteMission;
        
        public Detail getData() {
            return data;
        }
        public void setData(Detail data) {
            this.data = data;
        }
        public String getNewCompleteMission() {
            return newCompleteMission;
        }
        public void setNewCompleteMission(String newCompleteMission) {
            this.newCompleteMission = newCompleteMission;
        }
        public String getMsg() {
            return msg;
        }
        public void setMsg(String msg) {
            this.msg = msg;
        }
        public String getRet() {
            return ret;
        }
        public void setRet(String ret) {
            this.ret = ret;
        }

        public static class Detail{
            
            /**
             * next_page_index is the page to request next, and money is a total sent alongside the
             * entries of this page.
             */
            private int next_page_index,money;
            private ArrayList<CreditDetails> credit_details;
            
            public ArrayList<CreditDetails> getCredit_details() {
                return credit_details;
            }
            public void setCredit_details(ArrayList<CreditDetails> credit_details) {
                this.credit_details = credit_details;
            }
            public int getNext_page_index() {
                return next_page_index;
            }
            public void setNext_page_index(int next_page_index) {
                this.next_page_index = next_page_index;
            }
            public int getMoney() {
                return money;
            }
            public void setMoney(int money) {
                this.money = money;
            }
        }
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

}
