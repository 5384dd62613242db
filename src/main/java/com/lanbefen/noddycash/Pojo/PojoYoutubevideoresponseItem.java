/*
 * Holds an id together with a content-details object and a statistics object. Each is read and
 * written through a plain getter and setter that does no checking, so any field stays null until
 * it is set.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoYoutubevideoresponseItem {

	String id;
	PojoYoutubeContentDetalis contentDetails;
	Pojoyoutubestatistics statistics;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public PojoYoutubeContentDetalis getContentDetails() {
		return contentDetails;
	}
	public void setContentDetails(PojoYoutubeContentDetalis contentDetails) {
		this.contentDetails = contentDetails;
	}
	public Pojoyoutubestatistics getStatistics() {
		return statistics;
	}
	public void setStatistics(Pojoyoutubestatistics statistics) {
		this.statistics = statistics;
	}

	
	
}
