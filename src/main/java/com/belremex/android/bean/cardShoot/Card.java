/*
 * Holds the fields shared by card records as a plain mutable bean: every value starts null, 0 or
 * false and is changed only through setters or by subclasses, with no checks on what is stored.
 * ReceiveCard and RecordCard extend it and write the protected fields directly, ReceiveCard when
 * rebuilding itself from a Parcel and RecordCard when filling itself from JSON.
 */
package com.belremex.android.bean.cardShoot;

public class Card  {


    /**
     * Fields are protected rather than private so subclasses can assign them without the setters;
     * renaming one means changing ReceiveCard's parcel code and RecordCard.getData as well.
     */
    protected String cardType;

    public String getCardType( ) {
		return cardType;
	}

	public void setCardType( String cardType ) {
		this.cardType = cardType;
	}

	protected String vid;

    public String getVid( ) {
		return vid;
	}

	public void setVid( String vid ) {
		this.vid = vid;
	}

	protected  String server;

    public String getServer( ) {
		return server;
	}

	public void setServer( String server ) {
		this.server = server;
	}

    protected  String cardSubject;

    public String getCardSubject( ) {
		return cardSubject;
	}

	public void setCardSubject( String cardSubject ) {
		this.cardSubject = cardSubject;
	}

    protected  String file_id;

    public String getFile_id( ) {
		return file_id;
	}

	public void setFile_id( String file_id ) {
		this.file_id = file_id;
	}

    protected  String cardID;

    public String getCardID( ) {
		return cardID;
	}

	public void setCardID( String cardID ) {
		this.cardID = cardID;
	}

    protected  String purl;

    public String getPurl( ) {
		return purl;
	}

	public void setPurl( String purl ) {
		this.purl = purl;
	}

    protected  String cardDescr;

    public String getCardDescr( ) {
		return cardDescr;
	}

	public void setCardDescr( String cardDescr ) {
		this.cardDescr = cardDescr;
	}

    protected  String cardWeight;

    public String getCardWeight( ) {
		return cardWeight;
	}

	public void setCardWeight( String cardWeight ) {
		this.cardWeight = cardWeight;
	}

	/**
	 * Unlike the other fields this one is public, so callers can change it without going through
	 * setSendCardType; it is false until set.
	 */
	public boolean SendCardType;

    public boolean isSendCardType( ) {
		return SendCardType;
	}

	public void setSendCardType( boolean sendCardType ) {
		SendCardType = sendCardType;
	}

	protected  int MyCardType;

    public int getMyCardType( ) {
		return MyCardType;
	}

	public void setMyCardType( int myCardType ) {
		MyCardType = myCardType;
	}

    /**
     * ReceiveCard passes this to Parcel.writeParcelable, so UserInfoCard has to stay Parcelable
     * for that code to compile.
     */
    protected UserInfoCard userinfo;

    public UserInfoCard getUserinfo( ) {
		return userinfo;
	}

	public void setUserinfo( UserInfoCard userinfo ) {
		this.userinfo = userinfo;
	}

	protected int faceImgId;

    public int getFaceImgId( ) {
		return faceImgId;
	}

	public void setFaceImgId( int faceImgId ) {
		this.faceImgId = faceImgId;
	}


	protected int bgImgId;

    public int getBgImgId( ) {
		return bgImgId;
	}

	public void setBgImgId( int bgImgId ) {
		this.bgImgId = bgImgId;
	}


	protected  String bonusObject;

	public String getBonusObject() {
		return bonusObject;
	}

	public void setBonusObject(String bonusObject) {
		this.bonusObject = bonusObject;
	}

}
