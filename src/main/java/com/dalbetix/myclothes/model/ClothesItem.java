/*
 * One clothing picture in memory: its decoded Bitmap, the path of its image file, its folder and
 * type names, and favorite and checked flags. removeBitmap frees the Bitmap and deletes the file
 * at clothesPath, so the item cannot be shown after that.
 */
package com.dalbetix.myclothes.model;

import android.graphics.Bitmap;

import java.io.File;

public class ClothesItem {

	/**
	 * TypeManager.deleteType compares type with equals to decide whether a type is still in use.
	 */
	private String type, clothesPath, folderName;
	private Bitmap clothes;
	/**
	 * checked is not a constructor parameter, so every new item starts unchecked.
	 */
	private boolean favorite = false, checked = false;
	
	public ClothesItem(Bitmap clothes, String clothesPath, String folderName, String type, boolean favorite) {
		super();
		this.clothes = clothes;
		this.clothesPath = clothesPath;
		this.folderName = folderName;
		this.type = type;
		this.favorite = favorite;
	}
	
	public Bitmap getClothes() {
		return clothes;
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
	
	public boolean isChecked() {
		return checked;
	}
	
	public boolean isFavorite() {
		return favorite;
	}

	//이 의류객체가 필요가 없어지면 메모리에서 삭제해야한다.
	public void removeBitmap() {
		// The pixel memory is released first, then the reference is dropped.
		clothes.recycle();
		clothes = null;
		//비트맵을 삭제한 후 저장되어 있는 이미지도 삭제해준다
		File file = new File(clothesPath);
		// The boolean that File.delete returns is ignored, so a failed delete goes unnoticed.
		file.delete();
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setClothes(Bitmap clothes) {
		this.clothes = clothes;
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
