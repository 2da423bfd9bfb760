/*
 * Holds one order template row: template id, title, description and an isUsed flag kept as text.
 * The xUtils Table annotation maps it to the orderStyle table, and every field is read and written
 * only through plain getters and setters.
 */
package com.belremex.android.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * A custom-video order template ("订制类型") from the system settings (task_template_list),
 * stored in the orderStyle table.
 */
@Table(name = "orderStyle")
public class OrderStyle extends EntityBase {

	private static final long serialVersionUID = 1L;

	private String templateId;
	private String title;
	private String description;
	/**
	 * Kept as a String, not a boolean, so any text, including null, passes through the setter
	 * unchanged.
	 */
	private String isUsed;

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIsUsed() {
		return isUsed;
	}

	public void setIsUsed(String isUsed) {
		this.isUsed = isUsed;
	}
}
