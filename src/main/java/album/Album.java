/*
 * Holds one album's key, name, path, cover Uri and its photos in list order; addPhoto appends a
 * photo and insertPhoto places it at a given position.
 */
package album;

import android.net.Uri;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public class Album {
    public String name;
    public String key;
    public String path;
    public Uri coverUri;
    public ArrayList<Photo> photos;

    Album(String key, String name, String path, Uri coverUri) {
        this.key = key;
        this.name = name;
        this.path = path;
        this.coverUri = coverUri;
        this.photos = new ArrayList<>();
    }

    /**
     * atIdx must lie within 0..size, otherwise ArrayList.add throws IndexOutOfBoundsException.
     */
    public void insertPhoto(int atIdx, Photo createdPhoto) {
        this.photos.add(atIdx, createdPhoto);
    }

    public void addPhoto(Photo createdPhoto) {
        this.photos.add(createdPhoto);
    }
}
