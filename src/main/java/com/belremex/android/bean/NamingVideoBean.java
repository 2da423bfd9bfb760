/*
 * Holds one ranked entry of a list as nine string values, and builds a list of such entries from a
 * JSON reply. parseList reads the array under "data" and turns each object into a fresh bean
 * through the setters. It returns the beans in array order and leaves the bean it is called on
 * unchanged. Numeric JSON fields are read as ints and stored as their decimal text.
 */
package com.belremex.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NamingVideoBean
{
    private String uid;
    private String nickname;
    private String avatar;
    private String level;
    private String totalCount;
    private String passCount;
    private String bidPrice;
    private String bidTime;
    private String contribution;
    
    public NamingVideoBean()
    {
        
    }

    /**
     * Sets all nine fields in one call and stores each argument as given, null included. Every
     * parameter is a String, so two swapped arguments still compile; the order must match the
     * parameter list.
     */
    public NamingVideoBean(String uid, String nickname, String avatar,
            String level, String totalCount, String passCount, String bidPrice,
            String bidTime, String contribution)
    {
        super();
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = avatar;
        this.level = level;
        this.totalCount = totalCount;
        this.passCount = passCount;
        this.bidPrice = bidPrice;
        this.bidTime = bidTime;
        this.contribution = contribution;
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public String getLevel()
    {
        return level;
    }

    public void setLevel(String level)
    {
        this.level = level;
    }

    public String getTotalCount()
    {
        return totalCount;
    }

    public void setTotalCount(String totalCount)
    {
        this.totalCount = totalCount;
    }

    public String getPassCount()
    {
        return passCount;
    }

    public void setPassCount(String passCount)
    {
        this.passCount = passCount;
    }

    public String getBidPrice()
    {
        return bidPrice;
    }

    public void setBidPrice(String bidPrice)
    {
        this.bidPrice = bidPrice;
    }

    public String getBidTime()
    {
        return bidTime;
    }

    public void setBidTime(String bidTime)
    {
        this.bidTime = bidTime;
    }

    public String getContribution()
    {
        return contribution;
    }

    public void setContribution(String contribution)
    {
        this.contribution = contribution;
    }
    
    /**
     * Requires a "data" key holding an array, else getJSONArray throws JSONException; an empty
     * array yields an empty list. Each element must be an object carrying all nine keys. Otherwise
     * the whole call fails with JSONException and no partial list is returned.
     */
    public List<NamingVideoBean> parseList(JSONObject jsonData) throws JSONException
    {
        List<NamingVideoBean> list = new ArrayList<NamingVideoBean>();
        JSONArray array = jsonData.getJSONArray("data");
        for(int i = 0; i < array.length() ; i++)
        {
            NamingVideoBean post = new NamingVideoBean();
            
            // The id comes from the key "n_uid". getInt turns a JSON value 1024 into the int 1024,
            // which String.valueOf stores as "1024". A missing key, or a value that cannot be read
            // as an int, throws.
            post.setUid(String.valueOf(((JSONObject)array.get(i)).getInt("n_uid")));
            post.setNickname(((JSONObject)array.get(i)).getString("nickname"));
            post.setAvatar(((JSONObject)array.get(i)).getString("avatar"));
            post.setLevel(String.valueOf(((JSONObject)array.get(i)).getInt("level")));
            post.setTotalCount(String.valueOf(((JSONObject)array.get(i)).getInt("totalcount")));
            post.setPassCount(String.valueOf(((JSONObject)array.get(i)).getInt("passcount")));
            // bid_price and bid_time also pass through getInt, so a fractional price such as 9.5
            // is cut to 9 and stored as "9".
            post.setBidPrice(String.valueOf(((JSONObject)array.get(i)).getInt("bid_price")));
            post.setBidTime(String.valueOf(((JSONObject)array.get(i)).getInt("bid_time")));
            post.setContribution(String.valueOf(((JSONObject)array.get(i)).getInt("contribution")));
            list.add(post);
        }
        return list;
    }
}
