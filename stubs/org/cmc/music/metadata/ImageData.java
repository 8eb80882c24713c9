/*
 * Stand-in for MyID3's ImageData (org.cmc.music, not served by any registry): one picture to write
 * into the tag. Part of the small MyID3 replacement that hands on to mp3agic.
 */
package org.cmc.music.metadata;

public class ImageData {
    public final byte[] imageData;
    public final String mimeType;
    public final String description;
    public final int pictureType;

    public ImageData(byte[] imageData, String mimeType, String description, int pictureType) {
        this.imageData = imageData;
        this.mimeType = mimeType;
        this.description = description;
        this.pictureType = pictureType;
    }
}
