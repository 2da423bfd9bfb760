package com.belremex.android.bean.gift;

/**
 * Parameters of the gift-shop requests (buy a gift, give flowers, read the flower count). The
 * names are generic; BusinessHelper reads them as: content = vid, remark = v_uid (video owner),
 * recipient = gid, sender = num, message = comment (optional), title = uid, imageUrl = token,
 * giftId = the request code of the reply.
 */
public class ShopGiftRequestParams {

	private String content;
	private String remark;
	private String recipient;
	private String sender;
	private String message;
	private String title;
	private String imageUrl;
	private int giftId;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}
}
