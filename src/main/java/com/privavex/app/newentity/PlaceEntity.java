/*
 * Carries five string properties with plain accessors and is Serializable so it can be passed
 * through Java serialization.
 */
package com.privavex.app.newentity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
 * changing a field makes earlier serialized instances fail to load.
 */
public class PlaceEntity implements Serializable {
    private String title;
    private String startId;
    private String catasPic;
    private String sortId;
    private String placeId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartId() {
        return startId;
    }

    public void setStartId(String startId) {
        this.startId = startId;
    }

    public String getCatasPic() {
        return catasPic;
    }

    public void setCatasPic(String catasPic) {
        this.catasPic = catasPic;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
}
