/*
 * Carries one gallery entry as package-private string fields for the sub-button and sub-item, int
 * fields ShowDownload, ShowSend, ShowShare and ShowCopy, and SubButtonUrl2. Classes in this
 * package can read the fields directly, bypassing the getters. Two static lists of string maps
 * belong to the class rather than to any entry, so every caller of getGalleryData or getData sees
 * the same list, and a setter replaces it for everyone.
 */
package com.welmevan.app.object;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryDetails {
	String SubButtonItemCode;
	String SubButtonURL;
	String SubButtonBG;
	String SubButtonFont;
	String SubButtonHideShow;
	
	String SubItemType;
	String SubItemTypeN;
	String SubItemLink;
	String SubItemThumbnail;
	String SubItemTitle;
	String SubItemCode;
	String SubItemDate;
	
	/**
	 * These ints are 0 until their setters run.
	 */
	int ShowDownload;
	int ShowSend ;
	int ShowShare;
	int ShowCopy;

	String SubButtonUrl2;

	/**
	 * Starts as an empty list, so getGalleryData returns a usable list before any setGalleryData
	 * call.
	 */
	private static ArrayList<HashMap<String, String>> galleryData = new ArrayList<HashMap<String, String>>();

	/**
	 * Shared across all instances in the same way as galleryData and starts empty.
	 */
	private static ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	public String getSubButtonUrl2() {
		return SubButtonUrl2;
	}

	public void setSubButtonUrl2(String subButtonUrl2) {
		SubButtonUrl2 = subButtonUrl2;
	}


	/**
	 * Returns the shared list itself, so additions made through it are seen by every other reader.
	 */
	public static ArrayList<HashMap<String, String>> getGalleryData() {
		return galleryData;
	}

	/**
	 * Swaps the shared reference; anyone still holding the old list keeps reading the old
	 * contents.
	 */
	public static void setGalleryData(ArrayList<HashMap<String, String>> galleryData) {
		GalleryDetails.galleryData = galleryData;
	}

	public static ArrayList<HashMap<String, String>> getData() {
		return data;
	}

	/**
	 * Same reference swap as setGalleryData, for the second shared list.
	 */
	public static void setData(ArrayList<HashMap<String, String>> data) {
		GalleryDetails.data = data;
	}

	public String getSubButtonItemCode() {
		return SubButtonItemCode;
	}

	public void setSubButtonItemCode(String subButtonItemCode) {
		SubButtonItemCode = subButtonItemCode;
	}

	public String getSubButtonURL() {
		return SubButtonURL;
	}

	public void setSubButtonURL(String subButtonURL) {
		SubButtonURL = subButtonURL;
	}

	public String getSubButtonBG() {
		return SubButtonBG;
	}

	public void setSubButtonBG(String subButtonBG) {
		SubButtonBG = subButtonBG;
	}

	public String getSubButtonFont() {
		return SubButtonFont;
	}

	public void setSubButtonFont(String subButtonFont) {
		SubButtonFont = subButtonFont;
	}

	public String getSubButtonHideShow() {
		return SubButtonHideShow;
	}

	public void setSubButtonHideShow(String subButtonHideShow) {
		SubButtonHideShow = subButtonHideShow;
	}

	public String getSubItemType() {
		return SubItemType;
	}

	public void setSubItemType(String subItemType) {
		SubItemType = subItemType;
	}

	public String getSubItemTypeN() {
		return SubItemTypeN;
	}

	public void setSubItemTypeN(String subItemTypeN) {
		SubItemTypeN = subItemTypeN;
	}

	public String getSubItemLink() {
		return SubItemLink;
	}

	public void setSubItemLink(String subItemLink) {
		SubItemLink = subItemLink;
	}

	public String getSubItemThumbnail() {
		return SubItemThumbnail;
	}

	public void setSubItemThumbnail(String subItemThumbnail) {
		SubItemThumbnail = subItemThumbnail;
	}

	public String getSubItemTitle() {
		return SubItemTitle;
	}

	public void setSubItemTitle(String subItemTitle) {
		SubItemTitle = subItemTitle;
	}

	public String getSubItemCode() {
		return SubItemCode;
	}

	public void setSubItemCode(String subItemCode) {
		SubItemCode = subItemCode;
	}

	public String getSubItemDate() {
		return SubItemDate;
	}

	public void setSubItemDate(String subItemDate) {
		SubItemDate = subItemDate;
	}

	public int getShowDownload() {
		return ShowDownload;
	}

	public void setShowDownload(int showDownload) {
		ShowDownload = showDownload;
	}

	public int getShowSend() {
		return ShowSend;
	}

	public void setShowSend(int showSend) {
		ShowSend = showSend;
	}

	public int getShowShare() {
		return ShowShare;
	}

	public void setShowShare(int showShare) {
		ShowShare = showShare;
	}

	public int getShowCopy() {
		return ShowCopy;
	}

	public void setShowCopy(int showCopy) {
		ShowCopy = showCopy;
	}


}
