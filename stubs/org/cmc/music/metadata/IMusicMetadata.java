/*
 * Stand-in for MyID3's IMusicMetadata (org.cmc.music, not served by any registry): the tag values
 * the app reads. Part of the small MyID3 replacement that hands on to mp3agic.
 */
package org.cmc.music.metadata;

public interface IMusicMetadata {

    String getSongTitle();

    String getArtist();

    String getAlbum();

    String getGenre();

    String getYear();

    String getTrackNumber();
}
