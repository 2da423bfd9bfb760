/*
 * Plain holder for one task's details. Numeric values such as bid price, pass count, times, rank,
 * type and status are ints, while tag, avatar, nickname, file id, vid and extra info are strings.
 * It has no parsing or copying logic, and every value goes in and out through its setter and
 * getter. Fields stay at Java defaults, 0 for ints and null for strings, until set.
 */
package com.belremex.android.bean;

public class TaskInfo
{
    /**
     * Text fields start null and numeric fields start at 0. Unlike TaskInfoBean, girlStatus here
     * has no -100 default, so a 0 read back may be a value never set.
     */
    private String tag;
    private int count;
    private int bidPrice;
    private int passCount;
    private int type;
    private int level;
    private String avatar;
    /**
     * bidTime, verifyTime, selectTime, endTime and validTime are plain ints; this class enforces
     * no unit or range on them.
     */
    private int bidTime;
    private int contribution;
    private int templateId;
    private String nickname;
    private int joinMax;
    private int validTime;
    private String fileId;
    private String vid;
    private int selectTime;
    private String extraInfo;
    private int verifyTime;
    private int endTime;
    private int girlStatus;
    private int rank;
    private int during;
    /**
     * uid is an int here, while NamingVideoBean keeps its id as a string, so a value moved between
     * the two needs an explicit conversion such as String.valueOf or Integer.parseInt.
     */
    private int uid;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getGirlStatus() {
        return girlStatus;
    }

    public void setGirlStatus(int girlStatus) {
        this.girlStatus = girlStatus;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * getDuring and setDuring keep the spelling of the "during" key that TaskInfoBean reads;
     * renaming them changes the accessor names that callers compile against.
     */
    public int getDuring() {
        return during;
    }

    public void setDuring(int during) {
        this.during = during;
    }

    public int getVerifyTime() {
        return verifyTime;
    }

    public void setVerifyTime(int verifyTime) {
        this.verifyTime = verifyTime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSelectTime() {
        return selectTime;
    }

    public void setSelectTime(int selectTime) {
        this.selectTime = selectTime;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getTag() {
        return tag;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getBidPrice()
    {
        return bidPrice;
    }

    public void setBidPrice(int bidPrice)
    {
        this.bidPrice = bidPrice;
    }

    public int getPassCount()
    {
        return passCount;
    }

    public void setPassCount(int passCount)
    {
        this.passCount = passCount;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public int getBidTime()
    {
        return bidTime;
    }

    public void setBidTime(int bidTime)
    {
        this.bidTime = bidTime;
    }

    public int getContribution()
    {
        return contribution;
    }

    public void setContribution(int contribution)
    {
        this.contribution = contribution;
    }

    public int getTemplateId()
    {
        return templateId;
    }

    public void setTemplateId(int templateId)
    {
        this.templateId = templateId;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public int getJoinMax()
    {
        return joinMax;
    }

    public void setJoinMax(int joinMax)
    {
        this.joinMax = joinMax;
    }

	public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getValidTime() {
        return validTime;
    }

    public void setValidTime(int validTime) {
        this.validTime = validTime;
    }

}
