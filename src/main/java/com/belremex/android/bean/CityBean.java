package com.belremex.android.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * An open city (or province) from the system settings, stored in the city table. getArea_id and
 * getAreaId are two names for the same area id.
 */
@Table(name = "city")
public class CityBean extends EntityBase {

	private static final long serialVersionUID = 1L;

	private String alphaChar;
	private String areaId;
	private String pid;
	private String title;
	private int open;
	private int level;

	public String getAlphaChar() {
		return alphaChar;
	}

	public void setAlphaChar(String alphaChar) {
		this.alphaChar = alphaChar;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getArea_id() {
		return areaId;
	}

	public void setArea_id(String areaId) {
		this.areaId = areaId;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setPid(int pid) {
		this.pid = String.valueOf(pid);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
