/*
 * Plain holder for one exchangeable prize: numeric id, image, name and its diamond price as text.
 */
package com.belremex.android.bean.exchange;

/**
 * A prize that diamonds can be exchanged for (item_id, pic, title, diamond).
 */
public class ProductInfo {

	private int id;
	private String image;
	private String name;
	private String price;

	public int getId() {
		return id;
	}

	/**
	 * Takes an Integer but stores an int, so passing null throws a NullPointerException on
	 * unboxing.
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
