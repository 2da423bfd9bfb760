/*
 * Holds one task's values and moves them between Android components as a Parcelable. writeToParcel
 * flattens the fields into a Parcel in a fixed sequence. CREATOR rebuilds an instance through the
 * package-private Parcel constructor, which reads the same sequence back. The two sides share no
 * key names and work only because each read matches the type and position of the write at the same
 * step. Other code fills and reads the fields through plain setters and getters.
 */
package com.belremex.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskList implements Parcelable
{
    private int uid;
    private int taskId;
    private int templateId;
    private int status;
    private int duration;
    private int bidPrice;
    private int joinCount;
    private int joinMax;
    private int createTime;
    private int validTime;
    private int verifyTime;
    private int selectTime;
    private int endTime;
    private int girlStatus;
    private int rank;
    private int type;
    /**
     * The title field has accessors named getTitleText and setTitleText, not getTitle and
     * setTitle.
     */
    private String tagList;
    private String nickname;
    private String avatar;
    private String title;
    private String description;
    private String videoId;
    private String fileId;
    private String server;
    private String extraText;
    private String vid;
    private String girlFileId;
    private String girlVid;
    
    public String getGirlVid() {
        return girlVid;
    }

    public void setGirlVid(String girlVid) {
        this.girlVid = girlVid;
    }
    
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getValidTime() {
        return validTime;
    }

    public void setValidTime(int validTime) {
        this.validTime = validTime;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public int getVerifyTime() {
        return verifyTime;
    }

    public void setVerifyTime(int verifyTime) {
        this.verifyTime = verifyTime;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getSelectTime() {
        return selectTime;
    }

    public void setSelectTime(int selectTime) {
        this.selectTime = selectTime;
    }

    public String getGirlFileId() {
        return girlFileId;
    }

    public void setGirlFileId(String girlFileId) {
        this.girlFileId = girlFileId;
    }

    public String getNickname()
    {
        return nickname;
    }
    
    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public String getVideoId()
    {
        return videoId;
    }
    
    public void setVideoId(String videoId)
    {
        this.videoId = videoId;
    }
    
    public int getJoinMax()
    {
        return joinMax;
    }
    
    public void setJoinMax(int joinMax)
    {
        this.joinMax = joinMax;
    }
    
    public String getFileId()
    {
        return fileId;
    }
    
    public void setFileId(String fileId)
    {
        this.fileId = fileId;
    }
    
    public String getServer()
    {
        return server;
    }
    
    public void setServer(String server)
    {
        this.server = server;
    }
    
    public int getCreateTime()
    {
        return createTime;
    }
    
    public void setCreateTime(int createTime)
    {
        this.createTime = createTime;
    }
    
    public String getTagList()
    {
        return tagList;
    }
    
    public void setTagList(String tagList)
    {
        this.tagList = tagList;
    }
    
    public int getUid()
    {
        return uid;
    }
    
    public void setUid(int uid)
    {
        this.uid = uid;
    }
    
    public int getTaskId()
    {
        return taskId;
    }
    
    public void setTaskId(int taskId)
    {
        this.taskId = taskId;
    }
    
    public int getTemplateId()
    {
        return templateId;
    }
    
    public void setTemplateId(int templateId)
    {
        this.templateId = templateId;
    }
    
    public int getStatus()
    {
        return status;
    }
    
    public void setStatus(int status)
    {
        this.status = status;
    }
    
    public int getDuration()
    {
        return duration;
    }
    
    public void setDuration(int duration)
    {
        this.duration = duration;
    }
    
    public int getBidPrice()
    {
        return bidPrice;
    }
    
    public void setBidPrice(int bidPrice)
    {
        this.bidPrice = bidPrice;
    }
    
    public int getJoinCount()
    {
        return joinCount;
    }
    
    public void setJoinCount(int joinCount)
    {
        this.joinCount = joinCount;
    }
    
    public String getAvatar()
    {
        return avatar;
    }
    
    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }
    
    public String getTitleText()
    {
        return title;
    }
    
    public void setTitleText(String title)
    {
        this.title = title;
    }
    
    /**
     * Returning 0 tells Android the parcel carries no file descriptors; every value written is an
     * int or a String.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    /**
     * Writes 27 values, ints with writeInt and strings with writeString, in an order the Parcel
     * constructor must mirror exactly. A new field needs a write here and a read at the same
     * position there. A null string is written as null and reads back as null. flags is not
     * consulted.
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // tagList comes first, so the reader's first call must be readString. Swapping it with uid
        // would make readInt consume string data and shift every later value.
        out.writeString(this.tagList);
        out.writeInt(this.uid);
        out.writeInt(this.taskId);
        out.writeInt(this.templateId);
        out.writeInt(this.status);
        out.writeInt(this.duration);
        out.writeInt(this.bidPrice);
        out.writeInt(this.joinCount);
        out.writeString(this.nickname);
        out.writeString(this.avatar);
        out.writeString(this.title);
        out.writeString(this.description);
        out.writeString(this.videoId);
        out.writeInt(this.joinMax);
        out.writeString(this.fileId);
        out.writeString(this.server);
        out.writeInt(this.createTime);
        out.writeInt(this.validTime);
        out.writeString(this.extraText);
        out.writeInt(this.verifyTime);
        out.writeString(this.vid);
        out.writeInt(this.selectTime);
        out.writeString(this.girlFileId);
        out.writeInt(this.girlStatus);
        out.writeInt(this.rank);
        out.writeInt(this.type);
        // endTime is written last, after type, though the fields declare it earlier; the reader
        // follows this write order, not declaration order.
        out.writeInt(this.endTime);
    }
    
    /** 普通的 构造 */
    public TaskList()
    {
    }
    
    /** 通过Parcel 来实现这个接口的用 */
    public static final Parcelable.Creator<TaskList> CREATOR = new Parcelable.Creator<TaskList>()
    {
        @Override
        public TaskList createFromParcel(Parcel in)
        {
            return new TaskList(in);
        }
        
        // Returns an array of the given size with every slot null, for Parcel to fill when it
        // reads typed arrays.
        @Override
        public TaskList[] newArray(int size)
        {
            return new TaskList[size];
        }
    };
    
    /** 在read中获取该对象的数据 构造 */
    TaskList(Parcel in)
    {
        // Reads follow writeToParcel step for step: a string, seven ints, five strings, an int,
        // two strings, two ints, then string, int, string, int, string, and four ints. For
        // example, the fourteenth value read is joinMax, matching the fourteenth write.
        tagList = in.readString();
        uid = in.readInt();
        taskId = in.readInt();
        templateId = in.readInt();
        status = in.readInt();
        duration = in.readInt();
        bidPrice = in.readInt();
        joinCount = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
        title = in.readString();
        description = in.readString();
        videoId = in.readString();
        joinMax = in.readInt();
        fileId = in.readString();
        server = in.readString();
        createTime = in.readInt();
        validTime = in.readInt();
        extraText = in.readString();
        verifyTime = in.readInt();
        vid = in.readString();
        selectTime = in.readInt();
        girlFileId = in.readString();
        girlStatus = in.readInt();
        rank = in.readInt();
        type = in.readInt();
        endTime = in.readInt();
    }
}
