/*
 * Immutable holder of a song's id, title, artist and album id; the constructor sets all four once
 * and they are only read afterwards.
 */
package com.obverex.chutkule.model;

public class Song {
    private final long id;
    private final String title;
    private final String artist;
    private final long albumId;

    public Song(long id, String title, String artist, long albumId) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.albumId = albumId;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public long getAlbumId() {
        return albumId;
    }
}
