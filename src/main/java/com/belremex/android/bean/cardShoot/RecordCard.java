/*
 * Card record that adds sender and receiver details such as nicknames, avatars, levels and uids,
 * plus a factory method that builds a list of RecordCard objects from a JSON array. getData
 * creates a fresh RecordCard for each array entry, fills its fields straight from the entry's keys
 * and keeps only the entries that parse completely.
 */
package com.belremex.android.bean.cardShoot;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class RecordCard extends Card{

	String createTime;

    public String getCreateTime( ) {
		return createTime;
	}

	public void setCreateTime( String createTime ) {
		this.createTime = createTime;
	}



	// Hides Card.vid; the accessors below use this field
	String vid;

	/**
	 * Because getVid and setVid are overridden, calls through a Card reference also use this
	 * class's vid, while the inherited Card.vid stays null.
	 */
	@Override
    public String getVid( ) {
		return vid;
	}

	@Override
	public void setVid( String vid ) {
		this.vid = vid;
	}

	String sendUid;

	public String getSendUid( ) {
		return sendUid;
	}

	public void setSendUid( String sendUid ) {
		this.sendUid = sendUid;
	}

	String recUid;

	/**
	 * recUid has no setter; outside this package only getData fills it.
	 */
	public String getRecUid( ) {
		return recUid;
	}

	String status;

    public String getStatus( ) {
		return status;
	}

	public void setStatus( String status ) {
		this.status = status;
	}

	String sendAvatar;

    public String getSendAvatar( ) {
		return sendAvatar;
	}

	public void setSendAvatar( String sendAvatar ) {
		this.sendAvatar = sendAvatar;
	}


	String recLevel;

    public String getRecLevel( ) {
		return recLevel;
	}

	public void setRecLevel( String recLevel ) {
		this.recLevel = recLevel;
	}

	String recIsgirl;

    public String getRecIsgirl( ) {
		return recIsgirl;
	}

	public void setRecIsgirl( String recIsgirl ) {
		this.recIsgirl = recIsgirl;
	}


	String sendIsgirl;

    public String getSendIsgirl( ) {
		return sendIsgirl;
	}

	public void setSendIsgirl( String sendIsgirl ) {
		this.sendIsgirl = sendIsgirl;
	}

    String recAvatar;

    public String getRecAvatar( ) {
		return recAvatar;
	}

	public void setRecAvatar( String recAvatar ) {
		this.recAvatar = recAvatar;
	}

    String sendNickname;

    public String getSendNickname( ) {
		return sendNickname;
	}

	public void setSendNickname( String sendNickname ) {
		this.sendNickname = sendNickname;
	}

	String sendLevel;

    public String getSendLevel( ) {
		return sendLevel;
	}

	public void setSendLevel( String sendLevel ) {
		this.sendLevel = sendLevel;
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



	String recNickname;

    public String getRecNickname( ) {
		return recNickname;
	}

	public void setRecNickname( String recNickname ) {
		this.recNickname = recNickname;
	}

	/**
	 * These read and write the inherited Card.cardDescr, unlike vid, which is redeclared in this
	 * class.
	 */
	@Override
    public String getCardDescr( ) {
		return cardDescr;
	}

	@Override
    public void setCardDescr( String cardDescr ) {
		this.cardDescr = cardDescr;
	}

	/**
	 * Does not use this object's state, so it can be called on any RecordCard, for example new
	 * RecordCard().getData(array); it returns a new list each time, empty for an empty array.
	 */
	public ArrayList<RecordCard> getData( JSONArray jsonArray ) {
		ArrayList<RecordCard> recordCards = new ArrayList<RecordCard>();
		// Entries with a missing key are skipped
		for ( int i = 0; i < jsonArray.length(); i++ ) {
			// A new card per entry keeps a failed entry's partly set fields out of the other
			// cards.
			RecordCard card = new RecordCard();
			
			try {
				// getString throws JSONException when a key is absent, so all eighteen keys are
				// required; fields such as cardDescr, purl and server are not read and stay null.
				card.cardID = jsonArray.getJSONObject( i ).getString( "cardID" );
				card.sendNickname = jsonArray.getJSONObject( i ).getString( "sendNickname" );
				card.recNickname = jsonArray.getJSONObject( i ).getString( "recNickname" );
				card.sendLevel = jsonArray.getJSONObject( i ).getString( "sendLevel" );
				card.finishTime = jsonArray.getJSONObject( i ).getString( "finishTime" );
				card.bonus = jsonArray.getJSONObject( i ).getString( "bonus" );
				card.recUid = jsonArray.getJSONObject( i ).getString( "recUid" );
				card.vid = jsonArray.getJSONObject( i ).getString( "vid" );
				card.sendUid = jsonArray.getJSONObject( i ).getString( "sendUid" );
				card.status = jsonArray.getJSONObject( i ).getString( "status" );
				card.cardType = jsonArray.getJSONObject( i ).getString( "cardType" );
				card.cardSubject = jsonArray.getJSONObject( i ).getString( "cardSubject" );
				card.sendAvatar = jsonArray.getJSONObject( i ).getString( "sendAvatar" );
				card.recLevel = jsonArray.getJSONObject( i ).getString( "recLevel" );
				card.recIsgirl = jsonArray.getJSONObject( i ).getString( "recIsgirl" );
				card.sendIsgirl = jsonArray.getJSONObject( i ).getString( "sendIsgirl" );
				card.recAvatar = jsonArray.getJSONObject( i ).getString( "recAvatar" );
				card.createTime = jsonArray.getJSONObject( i ).getString( "createTime" );
                // Reached only after all reads succeed; for a three-entry array whose second entry
                // lacks "bonus", the list holds the first and third cards.
                recordCards.add( card );
			} catch ( JSONException e ) {
				e.printStackTrace();
			}
		}

		return recordCards;
	}

}
