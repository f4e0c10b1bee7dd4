/*
 * Serializable photo group: an id and a list of image strings in Img.
 */
package com.raltalor.housekeeping.business.model;

import java.util.List;
import java.io.Serializable;

public class WashPhotoItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public List<String> Img;
}
