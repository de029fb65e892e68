/*
 * Holds at most one MediaMetadataCompat, the one from the latest createMediaMetadataCompat call.
 * It offers that metadata to the media service directly, and also as a browsable list under a
 * fixed root id.
 */
package info.radio.global.MediaPlayer;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The media that the service offers: the station that was last described.
 */
public class MusicLibrary {

    private static final String ROOT = "root";
    private static MediaMetadataCompat sMetadata;

    public static String getRoot() {
        return ROOT;
    }

    public static void createMediaMetadataCompat(String mediaId, String title, String artist,
                                                 String album, String genre) {
        // Each call replaces the previous metadata; none are kept.
        sMetadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre)
                .build();
    }

    public static MediaMetadataCompat getMetadata() {
        return sMetadata;
    }

    public static List<MediaBrowserCompat.MediaItem> getMediaItems() {
        List<MediaBrowserCompat.MediaItem> result = new ArrayList<>();
        // Before any metadata exists the list is empty; otherwise it holds exactly one playable
        // item, and a new list is built on each call.
        if (sMetadata != null) {
            result.add(new MediaBrowserCompat.MediaItem(
                    sMetadata.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        return result;
    }
}
