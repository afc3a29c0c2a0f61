/*
 * Holds an ordered list of Photo objects under a name, which defaults to "sd", and can add photos
 * at either end.
 */
package pelnetra.ehappyenjoy.frame.widget.photo;

import java.util.ArrayList;
import java.util.List;

public class Album {
    private String name = "sd";
    private List<Photo> photoList = new ArrayList<Photo>();

    public void setName(String name) {
        this.name = name;
    }

    public void pushBack(Photo newPhoto) {
        photoList.add(newPhoto);
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null rather than throwing when the album is empty.
     */
    public Photo getFirstPhoto() {
        return photoList.size() > 0 ? photoList.get(0) : null;
    }

    /**
     * Returns the internal list itself, so changes made through it alter this album.
     */
    public List<Photo> getPhotoList() {
        return photoList;
    }

    public int size() {
        return photoList.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a location outside 0 to size()-1.
     */
    public Photo get(int location) {
        return photoList.get(location);
    }

    public void pushFront(Photo newPhoto) {
        // Inserting at index 0 shifts every existing photo up by one, so the new photo becomes
        // getFirstPhoto.
        photoList.add(0, newPhoto);
    }
}
