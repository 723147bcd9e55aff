/*
 * Holds a folder's display name, its subtitle and an optional cover Bitmap. The two-argument
 * constructor leaves the cover null, and each field can be replaced through its setter.
 */
package com.dalbetix.myclothes.model;

import android.graphics.Bitmap;

/*
 * 의류 폴더 정보를 가지는 클래스
 */
public class ClothesFolder {
	private Bitmap coverImage;					//표지 이미지
	private String folderName, subName;			//폴더이름, 부제목
	
	public ClothesFolder(String folderName, String subName) {
		super();
		this.folderName = folderName;
		this.subName = subName;
	}
	
	public ClothesFolder(String folderName, String subName, Bitmap coverImage) {
		// Both constructors set the names through this one path; only the three-argument form sets
		// a cover.
		this(folderName, subName);
		this.coverImage = coverImage;
	}

	public Bitmap getCoverImage() {
		return coverImage;
	}

	public String getFolderName() {
		return folderName;
	}

	public String getSubName() {
		return subName;
	}

	public void setCoverImage(Bitmap coverImage) {
		this.coverImage = coverImage;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}
}
