/*
 * An OrmLite-mapped record of one feed entry that the feed parser fills in and that is stored with
 * its url as the primary key, so two entries with the same url share one row. Geo coordinates are
 * kept as the strings found in the feed. The status and date columns are not set by RssFeedParser.
 */
package com.cyvotia.app330374.feed.components;

import com.cyvotia.app330374.db.Identifiable;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One feed entry, stored in the Entity table under its url. Status 1 marks an entry that has left
 * the feed; it stays stored but is no longer listed.
 */
@DatabaseTable(tableName = "Entity")
public class Entity implements Identifiable {
	/**
	 * This is the primary key and also what getIdentifier returns. RssFeedParser fills it from
	 * link or guid and drops items with neither, so parsed entries always have a url.
	 */
	@DatabaseField(columnName = "url", id = true)
	private String url;

	@DatabaseField(columnName = "title")
	private String title;

	@DatabaseField(columnName = "summary")
	private String summary;

	@DatabaseField(columnName = "author_name")
	private String authorName;

	/**
	 * Null when the feed's pubDate is missing or fails to parse.
	 */
	@DatabaseField(columnName = "pubdate")
	private Date pubdate;

	/**
	 * Set from an enclosure or media:content whose type starts with image, and the last such tag
	 * in the item wins.
	 */
	@DatabaseField(columnName = "image_url")
	private String imageUrl;

	/**
	 * Taken from media:thumbnail's url attribute, so it is null when that tag has no url.
	 */
	@DatabaseField(columnName = "thumbnail_url")
	private String thumbnailUrl;

	/**
	 * Set from an enclosure or media:content whose type starts with audio.
	 */
	@DatabaseField(columnName = "playable_audio_url")
	private String playableAudioUrl;

	/**
	 * Set from an enclosure or media:content whose type starts with video.
	 */
	@DatabaseField(columnName = "playable_video_url")
	private String playableVideoUrl;

	/**
	 * The text of geo:lat or the first part of georss:point, stored as is without parsing it as a
	 * number.
	 */
	@DatabaseField(columnName = "geo_point_lat")
	private String geoPointLat;

	@DatabaseField(columnName = "geo_point_long")
	private String geoPointLong;

	/**
	 * Defaults to 0, and the class comment gives 1 for an entry that has left the feed.
	 */
	@DatabaseField(columnName = "status")
	private int status;

	/**
	 * The parser does not assign this, so it is null until something sets it.
	 */
	@DatabaseField(columnName = "date_created")
	private Date dateCreated;

	@DatabaseField(columnName = "date_modified")
	private Date dateModified;

	/**
	 * OrmLite needs a no-argument constructor to build objects from rows.
	 */
	public Entity() {
	}

	/**
	 * Returns the url, so the identifier stays null until setUrl is called.
	 */
	public final Object getIdentifier() {
		return url;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getAuthorName() {
		return authorName;
	}

	public final void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public final Date getPubdate() {
		return pubdate;
	}

	public final void setPubdate(Date pubdate) {
		this.pubdate = pubdate;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public final void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public final String getPlayableAudioUrl() {
		return playableAudioUrl;
	}

	public final void setPlayableAudioUrl(String playableAudioUrl) {
		this.playableAudioUrl = playableAudioUrl;
	}

	public final String getPlayableVideoUrl() {
		return playableVideoUrl;
	}

	public final void setPlayableVideoUrl(String playableVideoUrl) {
		this.playableVideoUrl = playableVideoUrl;
	}

	public final String getGeoPointLat() {
		return geoPointLat;
	}

	public final void setGeoPointLat(String geoPointLat) {
		this.geoPointLat = geoPointLat;
	}

	public final String getGeoPointLong() {
		return geoPointLong;
	}

	public final void setGeoPointLong(String geoPointLong) {
		this.geoPointLong = geoPointLong;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final Date getDateCreated() {
		return dateCreated;
	}

	public final void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public final Date getDateModified() {
		return dateModified;
	}

	public final void setDateModified(Date dateModified) {
		this.dateModified = dateModified;
	}
}
