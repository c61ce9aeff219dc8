/*
 * Keeps albums in insertion order in a list for access by index and in a key map for lookup. This
 * class fills both through insertAlbum and empties both in clear, so the two stay in step.
 */
package album;

import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AlbumList {
    public ArrayList<Album> albums;
    private LinkedHashMap<String, Album> albumsByKey;

    public AlbumList() {
        albums = new ArrayList<>();
        albumsByKey = new LinkedHashMap<>();
    }

    private void insertAlbum(Album album) {
        albumsByKey.put(album.key, album);
        albums.add(album);
    }

    /**
     * A key that is already present leaves the existing album unchanged, so a repeat call's name,
     * path and cover are ignored and no duplicate is added.
     */
    public void addAlbum(String albumKey, String albumName, String albumPath, Uri coverUri) {
        Album album = albumsByKey.get(albumKey);
        if (album == null) {
            insertAlbum(new Album(albumKey, albumName, albumPath, coverUri));
        }
    }

    public void clear() {
        albums.clear();
        albumsByKey.clear();
    }

    public Album getAlbum(int idx) {
        return albums.get(idx);
    }

    public Album findByKey(String key) {
        return albumsByKey.get(key);
    }

    public boolean isEmpty() {
        return albums.isEmpty();
    }
}
