package com.mobile.slidetolovecn.model;

import java.io.Serializable;

/**
 * Serializable, since lists of images are passed between screens as Intent extras.
 */
public class ImageFile implements Serializable {
	/**
	 * Server photo idx, used to update or delete an uploaded photo; 0 for a new
	 * image.
	 */
	private int fileSeq;
	/**
	 * "A" shows the image plainly; any other value blurs it.
	 */
	private String isPhotoStatus;
	/**
	 * Local path of the picked file.
	 */
	private String originalPath;
	private String oriPath;
	/**
	 * Local path of the resized copy, or a full http:// URL for a photo already on
	 * the server.
	 */
	private String resizePath;
	/**
	 * When true, viewers show originalPath instead of resizePath. No caller in this
	 * tree sets it.
	 */
	private boolean isGif;
	private boolean isCheck;

	/**
	 * A value of 0 means the image is not on the server yet, so it is uploaded rather than updated
	 * or deleted.
	 */
	public int getFileSeq() {
		return fileSeq;
	}

	public void setFileSeq(int fileSeq) {
		this.fileSeq = fileSeq;
	}

	public String getIsPhotoStatus() {
		return isPhotoStatus;
	}

	public void setIsPhotoStatus(String isPhotoStatus) {
		this.isPhotoStatus = isPhotoStatus;
	}

	/**
	 * Viewers read this when isGif is true, so it must name the untouched file, not the resized
	 * one.
	 */
	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

	public void setOriPath(String oriPath) {
		this.oriPath = oriPath;
	}

	public String getResizePath() {
		return resizePath;
	}

	public void setResizePath(String resizePath) {
		this.resizePath = resizePath;
	}

	public boolean isGif() {
		return isGif;
	}

	public void setGif(boolean isGif) {
		this.isGif = isGif;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
