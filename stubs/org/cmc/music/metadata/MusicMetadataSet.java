/*
 * Stand-in for MyID3's MusicMetadataSet (org.cmc.music, not served by any registry): what MyID3.read
 * found in a file. Part of the small MyID3 replacement that hands on to mp3agic.
 */
package org.cmc.music.metadata;

public class MusicMetadataSet {
    /** The values of the file's ID3v2 tag, or of its ID3v1 tag when it has no ID3v2 tag. */
    public final MusicMetadata merged;

    public MusicMetadataSet(MusicMetadata merged) {
        this.merged = merged;
    }

    public IMusicMetadata getSimplified() {
        return merged;
    }
}
