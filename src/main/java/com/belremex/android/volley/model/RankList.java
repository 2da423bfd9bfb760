/*
 * Models one ranking row (user id, nickname, avatar, level, rank and gift or flower totals) that
 * Gson fills by field name, with the GetData wrapper holding a page of rows and the caller's own
 * rank. fromCursor rebuilds a row from a cursor's json column and keeps it in a static map keyed
 * by uid. fromJson parses one row directly.
 */
package com.belremex.android.volley.model;

import android.database.Cursor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class RankList extends BaseType {

    /**
     * All four are strings, so JSON numbers or strings both fill them; rank below must be numeric
     * in the JSON.
     */
    private String value, gift, is_girl, uid;
    private int rank;
    /**
     * level is kept as text and only converted to a number when read through getLevel.
     */
    private String level, avatar, flower, nickname;

    /**
     * Static, so toJson leaves it out; rows stay in it for the life of the process.
     */
    private static final HashMap<String, RankList> CACHE = new HashMap<String, RankList>();

    /**
     * 添加到缓存
     */
    private static void addToCache(RankList rankList) {
        // Rows are keyed by uid, so a user seen again on another page replaces the earlier row.
        CACHE.put(rankList.getUid(), rankList);
    }

    /**
     * 从缓存中取
     * 
     */
    private static RankList getFromCache(long id) {
        return CACHE.get(id);
    }

    public static RankList fromJson(String json) {
        return new Gson().fromJson(json, RankList.class);
    }

    /**
     * Requires _id and json columns on the current row; when getFromCache gives null, the json is
     * parsed and stored under the row's uid.
     */
    public static RankList fromCursor(Cursor cursor) {
        // 查缓存
        RankList rankList = getFromCache(cursor.getLong(cursor.getColumnIndex("_id")));
        if (rankList == null) {
            // 从json创建对象
            rankList = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), RankList.class);
            addToCache(rankList);
        }
        return rankList;
    }

    /**
     * ret and newCompleteMission are numbers here, where CreditDetails' wrapper reads
     * newCompleteMission as a string.
     */
    public static class GetData {
        private String msg;
        private int ret, newCompleteMission;
        private Detail data;

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public int getNewCompleteMission() {
            return newCompleteMission;
        }

        public void setNewCompleteMission(int newCompleteMission) {
            this.newCompleteMission = newCompleteMission;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public Detail getData() {
            return data;
        }

        public void setData(Detail data) {
            this.data = data;
        }

        /**
         * ranklist is the current page, and next_page_index is the page number to request next.
         */
        public static class Detail {
            private ArrayList<RankList> ranklist;
            /**
             * MyRank is a separate type rather than a RankList, so the caller's own entry has its
             * own JSON shape.
             */
            private MyRank myrank;
            private int next_page_index;

            public ArrayList<RankList> getRanklist() {
                return ranklist;
            }

            public void setRanklist(ArrayList<RankList> ranklist) {
                this.ranklist = ranklist;
            }

            public MyRank getMyrank() {
                return myrank;
            }

            public void setMyrank(MyRank myrank) {
                this.myrank = myrank;
            }

            public int getNext_page_index() {
                return next_page_index;
            }

            public void setNext_page_index(int next_page_index) {
                this.next_page_index = next_page_index;
            }
        }
    }

    public String getIs_girl() {
        return is_girl;
    }

    public void setIs_girl(String is_girl) {
        this.is_girl = is_girl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFlower() {
        return flower;
    }

    public void setFlower(String flower) {
        this.flower = flower;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Parses the stored text on every call, e.g. "12" gives 12; a null or non-numeric level throws
     * NumberFormatException.
     */
    public int getLevel() {
        return Integer.valueOf(level);
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

}
