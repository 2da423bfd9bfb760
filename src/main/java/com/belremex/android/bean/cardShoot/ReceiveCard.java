/*
 * Extends Card with the extra fields of a received card and makes the whole object Parcelable, so
 * it can be passed between Android components. writeToParcel flattens this class's fields, then
 * the inherited Card fields, then the nested UserInfoCard and the two image ids; the Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence. GetData and its
 * Detail class are separate holders that group lists of ReceiveCard under a ret code and a
 * message.
 */
package com.belremex.android.bean.cardShoot;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ReceiveCard extends Card  implements Parcelable {

	String createTime;

    public String getCreateTime( ) {
		return createTime;
	}

	public void setCreateTime( String createTime ) {
		this.createTime = createTime;
	}

	String ispublic;

    public String getIspublic( ) {
		return ispublic;
	}

	public void setIspublic( String ispublic ) {
		this.ispublic = ispublic;
	}

	String status;

    public String getStatus( ) {
		return status;
	}

	public void setStatus( String status ) {
		this.status = status;
	}

	String cid;

    public String getCid( ) {
		return cid;
	}

	public void setCid( String cid ) {
		this.cid = cid;
	}

	String recUid;

    public String getRecUid( ) {
		return recUid;
	}

	public void setRecUid( String recUid ) {
		this.recUid = recUid;
	}

	String bonusFrom;

    public String getBonusFrom( ) {
		return bonusFrom;
	}

	public void setBonusFrom( String bonusFrom ) {
		this.bonusFrom = bonusFrom;
	}

	String finishTime;

    public String getFinishTime( ) {
		return finishTime;
	}

	public void setFinishTime( String finishTime ) {
		this.finishTime = finishTime;
	}


	String bonus;

    public String getBonus( ) {
		return bonus;
	}

	public void setBonus( String bonus ) {
		this.bonus = bonus;
	}


	String  nickname;

    public String getNickname( ) {
		return nickname;
	}

	public void setNickname( String nickname ) {
		this.nickname = nickname;
	}

	String avatar;

    public String getAvatar( ) {
		return avatar;
	}

	public void setAvatar( String avatar ) {
		this.avatar = avatar;
	}

	String level;

    public String getLevel( ) {
		return level;
	}

	public void setLevel( String level ) {
		this.level = level;
	}

	String is_girl;

    public String getIs_girl( ) {
		return is_girl;
	}

	public void setIs_girl( String is_girl ) {
		this.is_girl = is_girl;
	}

	public String getSendUid( ) {
		return sendUid;
	}

	public void setSendUid( String sendUid ) {
		this.sendUid = sendUid;
	}

	String sendUid;

	/**
	 * countType has no accessors; apart from code in this package it is set only when a card is
	 * rebuilt from a Parcel.
	 */
	String countType;

	int    resouceId;

    public int getResouceId( ) {
		return resouceId;
	}

	public void setResouceId( int resouceId ) {
		this.resouceId = resouceId;
	}

	/**
	 * Defaults to false and travels through the Parcel as a single byte.
	 */
	boolean isSelect;

    public boolean isSelect( ) {
		return isSelect;
	}

	public void setSelect( boolean select ) {
		isSelect = select;
	}

	public String getBonusSurplus( ) {
		return bonusSurplus;
	}

	public void setBonusSurplus( String bonusSurplus ) {
		this.bonusSurplus = bonusSurplus;
	}

	String bonusSurplus;

	public String getCardBonuesObject( ) {
		return cardBonuesObject;
	}

	public void setCardBonuesObject( String cardBonuesObject ) {
		this.cardBonuesObject = cardBonuesObject;
	}

	String cardBonuesObject;



	/**
	 * Returns 0 because nothing written into the Parcel is a file descriptor.
	 */
	@Override
    public int describeContents() {
        return 0;
    }

    // Write order must match the read order in ReceiveCard(Parcel)
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This class's own fields go first; a field added to the class must be written and read at
        // the same position, or every later value is read into the wrong field.
        dest.writeString(this.createTime);
        dest.writeString(this.ispublic);
        dest.writeString(this.status);
        dest.writeString(this.cid);
        dest.writeString(this.recUid);
        dest.writeString(this.bonusFrom);
        dest.writeString(this.finishTime);
        dest.writeString(this.bonus);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.level);
        dest.writeString(this.is_girl);
        dest.writeString(this.sendUid);
        dest.writeString(this.countType);
        // Booleans are encoded as 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.resouceId);
        dest.writeString(this.bonusSurplus);
		dest.writeString(this.cardBonuesObject);
        // From here on the values come from Card and are taken straight from its protected fields,
        // not through getters.
        dest.writeString(this.cardWeight);
        dest.writeString(this.cardDescr);
        dest.writeString(this.purl);
        dest.writeString(this.cardID);
        dest.writeString(this.file_id);
        dest.writeString(this.cardSubject);
        dest.writeString(this.server);
        dest.writeString(this.vid);
        dest.writeString(this.cardType);
		dest.writeInt(this.MyCardType);
		dest.writeByte(this.SendCardType ? (byte) 1 : (byte) 0);
		dest.writeString(this.bonusObject);
        // A null userinfo is written as null and reads back as null; the reader uses
        // UserInfoCard's class loader to find the type.
        dest.writeParcelable(this.userinfo,0);
		dest.writeInt(this.bgImgId);
		dest.writeInt(this.faceImgId);
    }

    /**
     * Leaves every field at its default; the Parcel constructor below is the other way a
     * ReceiveCard gets filled in bulk.
     */
    public ReceiveCard() {
		super();

	}

	/**
	 * Package-private, so outside code rebuilds cards through CREATOR; Card's no-argument
	 * constructor runs first, then every parceled field is overwritten.
	 */
	ReceiveCard(Parcel in) {
		this.createTime = in.readString();
		this.ispublic = in.readString();
		this.status = in.readString();
		this.cid = in.readString();
		this.recUid = in.readString();
		this.bonusFrom = in.readString();
		this.finishTime = in.readString();
		this.bonus = in.readString();
		this.nickname = in.readString();
		this.avatar = in.readString();
		this.level = in.readString();
		this.is_girl = in.readString();
		this.sendUid = in.readString();
		this.countType = in.readString();
		this.isSelect = in.readByte() != 0;
		this.resouceId = in.readInt();
		this.bonusSurplus = in.readString();
		this.cardBonuesObject = in.readString();
		this.cardWeight = in.readString();
		this.cardDescr = in.readString();
        this.purl = in.readString();
        this.cardID = in.readString();
        this.file_id = in.readString();
        this.cardSubject = in.readString();
        this.server = in.readString();
        this.vid = in.readString();
        this.cardType = in.readString();
		this.MyCardType = in.readInt();
		this.SendCardType = in.readByte() != 0;
		this.bonusObject = in.readString();
        // Must stay in the same slot as writeParcelable in writeToParcel, between bonusObject and
        // bgImgId.
        this.userinfo = in.readParcelable(UserInfoCard.class.getClassLoader());
		this.bgImgId = in.readInt();
		this.faceImgId = in.readInt();
    }

    /**
     * Android looks up this public static field by name when unparceling, so it must keep the name
     * CREATOR.
     */
    public static final Parcelable.Creator<ReceiveCard> CREATOR = new Parcelable.Creator<ReceiveCard>() {
        @Override
        public ReceiveCard createFromParcel(Parcel source) {
            return new ReceiveCard(source);
        }

        // Returns an array of the requested size filled with nulls, used when a typed array of
        // cards is unparceled.
        @Override
        public ReceiveCard[] newArray(int size) {
            return new ReceiveCard[size];
        }
    };


	/**
	 * Plain holder with no Parcelable support: a ret code, a message, the integers flowerTask and
	 * newCompleteMission, and a Detail with three ReceiveCard lists; all start at 0 or null.
	 */
	public static class GetData {

        private int flowerTask;

        public int getFlowerTask() {
            return flowerTask;
        }

        public void setFlowerTask(int flowerTask) {
            this.flowerTask = flowerTask;
        }

        /**
         * Groups three separate ReceiveCard lists; each is null until its setter runs and is kept
         * by reference.
         */
        public static class Detail{

			private  ArrayList<ReceiveCard> getUndoneCard;

			/**
			 * The accessor name repeats get because the field itself is called getUndoneCard.
			 */
			public ArrayList<ReceiveCard> getGetUndoneCard( ) {
				return getUndoneCard;
			}

			public void setGetUndoneCard( ArrayList<ReceiveCard> getUndoneCard ) {
				this.getUndoneCard = getUndoneCard;
			}

			private ArrayList<ReceiveCard> availaCards;

            public ArrayList<ReceiveCard> getAvailaCards() {
                return availaCards;
            }

            public void setAvailaCards(ArrayList<ReceiveCard> availaCards) {
                this.availaCards = availaCards;
            }


            public ArrayList<ReceiveCard> getActivitycards() {
                return activitycards;
            }

            public void setActivitycards(ArrayList<ReceiveCard> activitycards) {
                this.activitycards = activitycards;
            }

            private ArrayList<ReceiveCard> activitycards;

        }


        private int ret;
        private int newCompleteMission;
        private String msg;
        private Detail data;

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public int getNewCompleteMission() {
            return newCompleteMission;
        }

        public void setNewCompleteMission(int newCompleteMission) {
            this.newCompleteMission = newCompleteMission;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public  Detail getData() {
            return data;
        }

        public void setData( Detail data) {
            this.data = data;
        }



    }






}
