/*
 * Holds a post id and banner text, fills them from a JSON object, and builds lists of such posts
 * from a JSON array. The class is Serializable, so instances can go through Java serialization.
 */
package com.belremex.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostBean implements Serializable
{
    protected String postId;
    protected String banner;
    
    public String getPostId()
    {
        return postId;
    }
    
    public void setPostId(String postId)
    {
        this.postId = postId;
    }
    
    public String getBanner()
    {
        return banner;
    }
    
    public void setBanner(String banner)
    {
        this.banner = banner;
    }
    
    /**
     * Both keys are required, and getString throws JSONException when either is missing. If only
     * banner is absent, post_id has already been set before the throw.
     */
    public void readFromJson(JSONObject jsonData) throws JSONException
    {
        this.setPostId(jsonData.getString("post_id"));
        this.setBanner(jsonData.getString("banner"));
    }
    
    /**
     * Reads the array in order and returns new beans, one per element; this instance is neither
     * read nor changed.
     */
    public ArrayList<PostBean> parseList(JSONArray jsonData) throws JSONException
    {
        ArrayList<PostBean> list = new ArrayList<PostBean>();
        for (int i = 0; i < jsonData.length(); i++)
        {
            PostBean post = new PostBean();
            post.readFromJson(jsonData.getJSONObject(i));
            list.add(post);
        }
        return list;
    }
}
