/*
 * Groups a gallery's photo list with the time it was recorded and a lifespan, which the
 * constructor takes as its age argument.
 */
package com.zenneria.sport.framework.databases;

import java.util.ArrayList;
import java.util.Calendar;

public class GalleryPhotosEntry {

    public ArrayList<GalleryPhoto> photos;
    public Calendar timestamp;
    public int lifespan;

    GalleryPhotosEntry(ArrayList<GalleryPhoto> photos, Calendar timestamp, int age) {
        this.photos = photos;
        this.timestamp = timestamp;
        this.lifespan = age;
    }
}
