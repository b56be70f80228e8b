/*
 * One image of a prescription request, holding the full image string, a thumbnail string and an
 * int id that reads 0 when absent.
 */
package com.alteto.welfareassistant.models.prescriptionlist;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("ALL")
public class ImagesItem {

    @SerializedName("image")
    private String image;

    @SerializedName("thumb")
    private String thumb;

    @SerializedName("id")
    private int id;

    public String getImage() {
        return image;
    }

    public String getThumb() {
        return thumb;
    }

    public int getId() {
        return id;
    }
}
