/*
 * Stand-in for MyID3 (org.cmc.music, not served by any registry): a small replacement that hands
 * reading and writing of the ID3 title, artist, album, genre, year and picture on to mp3agic
 * (com.mpatric:mp3agic). Only the members the app calls.
 */
package org.cmc.music.myid3;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.NotSupportedException;
import com.mpatric.mp3agic.UnsupportedTagException;

import java.io.File;
import java.io.IOException;

import org.cmc.music.common.ID3WriteException;
import org.cmc.music.metadata.ImageData;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;

public class MyID3 {

    /** The tags of an MP3 file, or null when mp3agic finds no MPEG audio in it. */
    public MusicMetadataSet read(File file) throws IOException {
        Mp3File mp3;
        try {
            mp3 = new Mp3File(file);
        } catch (InvalidDataException | UnsupportedTagException e) {
            return null;
        }
        MusicMetadata merged = new MusicMetadata("merged");
        ID3v1 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.getId3v1Tag();
        if (tag != null) {
            merged.setSongTitle(tag.getTitle());
            merged.setArtist(tag.getArtist());
            merged.setAlbum(tag.getAlbum());
            merged.setGenre(tag.getGenreDescription());
            merged.setYear(tag.getYear());
            merged.setTrackNumber(tag.getTrack());
            if (tag instanceof ID3v2 && ((ID3v2) tag).getAlbumImage() != null) {
                ID3v2 v2 = (ID3v2) tag;
                merged.addPicture(new ImageData(v2.getAlbumImage(), v2.getAlbumImageMimeType(), "", 3));
            }
        }
        return new MusicMetadataSet(merged);
    }

    /**
     * Writes the file's tag anew as ID3v2.4: each value of {@code values} that is not null, the one
     * read into {@code set} otherwise; the first picture of {@code values} replaces the old one.
     */
    public void update(File file, MusicMetadataSet set, MusicMetadata values)
            throws IOException, ID3WriteException {
        Mp3File mp3;
        try {
            mp3 = new Mp3File(file);
        } catch (InvalidDataException | UnsupportedTagException e) {
            throw new ID3WriteException("not an MP3 file: " + file, e);
        }
        MusicMetadata old = set.merged;
        ID3v24Tag tag = new ID3v24Tag();
        String title = pick(values.getSongTitle(), old.getSongTitle());
        String artist = pick(values.getArtist(), old.getArtist());
        String album = pick(values.getAlbum(), old.getAlbum());
        String genre = pick(values.getGenre(), old.getGenre());
        String year = pick(values.getYear(), old.getYear());
        if (title != null) tag.setTitle(title);
        if (artist != null) tag.setArtist(artist);
        if (album != null) tag.setAlbum(album);
        if (genre != null) tag.setGenreDescription(genre);
        if (year != null) tag.setYear(year);
        if (old.getTrackNumber() != null) tag.setTrack(old.getTrackNumber());
        ImageData picture = !values.getPictures().isEmpty() ? values.getPictures().get(0)
                : old.getPictures().isEmpty() ? null : old.getPictures().get(0);
        if (picture != null) {
            tag.setAlbumImage(picture.imageData, picture.mimeType, (byte) picture.pictureType,
                    picture.description);
        }
        mp3.setId3v2Tag(tag);
        // mp3agic writes a new file; it then takes the place of the old one.
        File saved = new File(file.getParentFile(), file.getName() + ".id3tmp");
        try {
            mp3.save(saved.getPath());
        } catch (NotSupportedException e) {
            saved.delete();
            throw new ID3WriteException("can't write the tag of " + file, e);
        }
        if (!file.delete() || !saved.renameTo(file)) {
            throw new ID3WriteException("can't replace " + file, null);
        }
    }

    /** The new value, or the old one when there is none; null when neither has text. */
    private static String pick(String value, String old) {
        String v = value != null ? value : old;
        return v == null || v.isEmpty() ? null : v;
    }
}
