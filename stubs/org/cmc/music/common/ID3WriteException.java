/*
 * Stand-in for MyID3's ID3WriteException (org.cmc.music, not served by any registry): part of the
 * small MyID3 replacement that hands reading and writing of ID3 tags on to mp3agic.
 */
package org.cmc.music.common;

public class ID3WriteException extends Exception {

    public ID3WriteException(String message, Throwable cause) {
        super(message, cause);
    }
}
