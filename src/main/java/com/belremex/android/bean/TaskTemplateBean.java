/*
 * Holds a task template's id, title, use flag and description, all as strings, and builds them
 * from JSON in two ways. The JSON constructor reads only the keys that are present and accepts a
 * null object. The static parseList demands all four keys on every element.
 */
package com.belremex.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskTemplateBean {
    private String templateId;
    private String title;
    private String used;
    private String description;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    /**
     * A null json gives a bean with all four fields null, and absent keys leave their fields null.
     * getString stores a numeric value such as template_id 7 as the string "7".
     */
    public TaskTemplateBean(JSONObject json, int level) throws JSONException {
        if (json != null) {
            if (json.has("template_id")) {
                this.templateId = json.getString("template_id");
            }
            if (json.has("title")) {
                this.title = json.getString("title");
            }
            if (json.has("is_used")) {
                this.used = json.getString("is_used");
            }
            if (json.has("description")) {
                this.description = json.getString("description");
            }
        }
    }
    
    public TaskTemplateBean(){
    }
    
    /**
     * Static, unlike the parseList methods of the other beans. A missing key in any element throws
     * JSONException, and no list is returned.
     */
    public static ArrayList<TaskTemplateBean> parseList(JSONArray array) throws JSONException{
        ArrayList<TaskTemplateBean> list = new ArrayList<TaskTemplateBean>();
        for (int i = 0; i < array.length(); i++) {
            TaskTemplateBean bean = new TaskTemplateBean();
            bean.setTitle(array.getJSONObject(i).getString("title"));
            bean.setDescription(array.getJSONObject(i).getString("description"));
            bean.setUsed(array.getJSONObject(i).getString("is_used"));
            bean.setTemplateId(array.getJSONObject(i).getString("template_id"));
            list.add(bean);
        }
        return list;
    }
}
