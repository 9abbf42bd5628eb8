package model;

import android.graphics.drawable.Drawable;

/**
 * One avatar shown by EditProfile: a catalogue entry from gameavatars.json, or a camera or gallery
 * crop, which has price 0 and the file path as its file name.
 */
public class AvatarItem {
	private int id;
	private String fileName;
	private String gender;
	private int price;
	private Drawable drawable;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

}
