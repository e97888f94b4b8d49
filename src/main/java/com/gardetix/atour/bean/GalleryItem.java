/*
 * Flat gallery entry built from one ad or from each image of a spot. The factories catch
 * exceptions: the single-ad one returns null, while the list ones return whatever was built before
 * the failure, an empty list at worst, never null.
 */
package com.gardetix.atour.bean;

import java.util.ArrayList;
import java.util.List;

public class GalleryItem {
	private String data;
	private String image;
	private String title;
	private int type;
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Copies ads.getRef() into data; a null ads throws inside the try and yields null.
	 */
	public static GalleryItem fromAds(TAds ads) {
		GalleryItem item  = new GalleryItem();
		try {
			item.setData(ads.getRef());
			item.setImage(ads.getImage());
			item.setTitle(ads.getTitle());
			item.setType(ads.getType());
		}
		catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return item;
	}
	
	/**
	 * Skips null results, so two ads where one fails give a one-item list.
	 */
	public static List<GalleryItem> fromAds(List<TAds> ads) {
		List<GalleryItem> list = new ArrayList<GalleryItem>();
		try {
			for(TAds ad : ads) {
				GalleryItem item = GalleryItem.fromAds(ad);
				if(item != null)
					list.add(item);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * One item per image file, used as both image and data; title is keywords.toString() when
	 * keywords exist, and type is always 0.
	 */
	public static List<GalleryItem> fromSpot(TSpot spot) {
		List<GalleryItem> list = new ArrayList<GalleryItem>();
		try {
			List<String> imgs = spot.getImg_files();
			for(int i = 0; i < imgs.size(); i++) {
				GalleryItem item = new GalleryItem();
				item.setImage(imgs.get(i));
				item.setData(imgs.get(i));
				if(spot.getKeywords() != null) {
					item.setTitle(spot.getKeywords().toString());
				}
				item.setType(0);
				list.add(item);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
