/*
 * Serializable form of ClothesItem. It carries the image as raw bytes instead of a Bitmap and has
 * no checked flag, so only the type, path, folder name, bytes and favorite state are saved.
 */
package com.dalbetix.myclothes.model;

import java.io.Serializable;

public class ClothesItemData implements Serializable {
	private String type, clothesPath, folderName;
	/**
	 * The constructor and the setter keep the caller's array itself rather than a copy.
	 */
	private byte[] clothesByte;
	private boolean favorite = false;
	
	public ClothesItemData(byte[] clothesByte, String clothesPath, String folderName, String type, boolean favorite) {
		super();
		this.clothesByte = clothesByte;
		this.clothesPath = clothesPath;
		this.folderName = folderName;
		this.type = type;
		this.favorite = favorite;
	}
	
	public byte[] getClothesByte() {
		return clothesByte;
	}
	public String getClothesPath() {
		return clothesPath;
	}
	public String getFolderName() {
		return folderName;
	}
	public String getType() {
		return type;
	}
	public boolean isFavorite() {
		return favorite;
	}
	
	public void setClothesByte(byte[] clothesByte) {
		this.clothesByte = clothesByte;
	}

	public void setClothesPath(String clothesPath) {
		this.clothesPath = clothesPath;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public void setType(String type) {
		this.type = type;
	}
}
