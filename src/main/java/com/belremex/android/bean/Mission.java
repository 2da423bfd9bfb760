/*
 * Plain holder for a mission record: id, title, description, coin reward, icon address, progress
 * and status, with no parsing or checks, so setters accept any value.
 */
package com.belremex.android.bean;

public class Mission {
	private int missionId;
 private String title;
 private String description;
 private int rewardCoins;
 private String iconUrl;
 /**
  * Progress and status are bare ints; the class sets no range for them and gives their values no
  * meaning.
  */
 private int progress;
 private int status;
public int getStatus() {
	return status;
}
public void setStatus(int status) {
	this.status = status;
}
public int getMissionId() {
	return missionId;
}
public void setMissionId(int missionId) {
	this.missionId = missionId;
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
public int getRewardCoins() {
	return rewardCoins;
}
public void setRewardCoins(int rewardCoins) {
	this.rewardCoins = rewardCoins;
}
public String getIconUrl() {
	return iconUrl;
}
public void setIconUrl(String iconUrl) {
	this.iconUrl = iconUrl;
}
public int getProgress() {
	return progress;
}
public void setProgress(int progress) {
	this.progress = progress;
}
 
}
