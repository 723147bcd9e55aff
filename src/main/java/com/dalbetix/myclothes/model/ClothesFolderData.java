/*
 * Serializable form of ClothesFolder: it stores the cover as a byte array instead of a Bitmap, so
 * folder data can go through Java object serialization. The two-argument constructor leaves
 * coverImageData null.
 */
package com.dalbetix.myclothes.model;

import java.io.Serializable;

public class ClothesFolderData implements Serializable {
	/**
	 * The array is kept as given, not copied, so later changes the caller makes to it show up
	 * here.
	 */
	private byte[] coverImageData;					//표지 이미지의 바이트배열
	private String folderName, subName;			//폴더이름, 부제목
	
	public ClothesFolderData(String folderName, String subName) {
		super();
		this.folderName = folderName;
		this.subName = subName;
	}
	
	public ClothesFolderData(String folderName, String subName, byte[] coverImageData) {
		this(folderName, subName);
		this.coverImageData = coverImageData;
	}

	public byte[] getCoverImageData() {
		return coverImageData;
	}

	public String getFolderName() {
		return folderName;
	}

	public String getSubName() {
		return subName;
	}

	public void setCoverImageData(byte[] coverImageData) {
		this.coverImageData = coverImageData;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}
}
