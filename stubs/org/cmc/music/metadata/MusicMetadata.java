/*
 * Stand-in for MyID3's MusicMetadata (org.cmc.music, not served by any registry): the title, artist,
 * album, genre, year and pictures of one tag. A value left null is not changed by MyID3.update.
 * Part of the small MyID3 replacement that hands on to mp3agic.
 */
package org.cmc.music.metadata;

import java.util.ArrayList;
import java.util.List;

public class MusicMetadata implements IMusicMetadata {
    final String name;
    String songTitle, artist, album, genre, year, trackNumber;
    final List<ImageData> pictures = new ArrayList<>();

    public MusicMetadata(String name) {
        this.name = name;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(String trackNumber) {
        this.trackNumber = trackNumber;
    }

    public void addPicture(ImageData picture) {
        pictures.add(picture);
    }

    public List<ImageData> getPictures() {
        return pictures;
    }
}
