/*
 * Serializable holder for a tag: id and name, usage count, sort order, weight and a selected flag,
 * with no logic beyond getters and setters.
 */
package com.belremex.android.bean;

import java.io.Serializable;

public class Tag implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized tags readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 2684657309332033242L;
	private boolean selected;
	private int usageCount;
	private int tagId;
	private String name;
	private int sortOrder;
	private int weight;

	public Tag() {
		super();
	}

	/**
	 * Sets only the id and name; selected starts false and the counts start at 0.
	 */
	public Tag(int tagId, String name) {
		super();
		this.tagId = tagId;
		this.name = name;
	}

	public int getUsageCount() {
		return usageCount;
	}

	public int getTagId() {
		return tagId;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public int getWeight() {
		return weight;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setUsageCount(int usageCount) {
		this.usageCount = usageCount;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setName(String name) {
		this.name = name;
	}

}
