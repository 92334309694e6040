/*
 * A persistable record of eight String fields with getters and setters. Extending LitePal's
 * DataSupport lets an instance be saved and queried as a table row, and Serializable lets it
 * travel in an Intent or Bundle.
 */
package com.privavex.app.entity;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class Channel extends DataSupport implements Serializable {
    /**
     * None of the fields is initialized, so each getter returns null until its setter runs.
     */
    private String cataId;
    private String name;
    private String sortId;
    private String cataType;
    private String specialPic;
    private String channelId;
    private String catasPic;
    private String pId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCatasPic() {
        return catasPic;
    }

    public void setCatasPic(String catasPic) {
        this.catasPic = catasPic;
    }

    public String getCataId() {
        return cataId;
    }

    public String getCataType() {
        return cataType;
    }

    public String getName() {
        return name;
    }

    public String getSortId() {
        return sortId;
    }

    public String getSpecialPic() {
        return specialPic;
    }

    public void setCataId(String cataId) {
        this.cataId = cataId;
    }

    public void setCataType(String cataType) {
        this.cataType = cataType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public void setSpecialPic(String specialPic) {
        this.specialPic = specialPic;
    }

    /**
     * The accessor names keep the field's lowercase p, so bean-style tools see the property as
     * pId.
     */
    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    @Override
    public String toString() {
        // Lists six of the eight fields. channelId and catasPic are not printed, so log output
        // cannot tell apart two instances that differ only in those two fields.
        return "Channel{" +
                "cataId='" + cataId + '\'' +
                ", pId='" + pId + '\'' +
                ", name='" + name + '\'' +
                ", sortId='" + sortId + '\'' +
                ", cataType='" + cataType + '\'' +
                ", specialPic='" + specialPic + '\'' +
                '}';
    }
}
