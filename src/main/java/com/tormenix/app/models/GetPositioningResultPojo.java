/*
 * Gson binds each bus entry of a GetPositioning response into this class by its capitalised JSON
 * keys. The ids are Integer, so they stay null when a key is absent, and latitude and longitude
 * stay as the server sent them, for callers to parse.
 */
package com.tormenix.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One bus of a GetPositioning response; the position stays as the server's strings.
 */
public class GetPositioningResultPojo {

    @SerializedName("BusId")
    @Expose
    private Integer busId;
    @SerializedName("BusName")
    @Expose
    private String busName;
    @SerializedName("PropertyId")
    @Expose
    private Integer propertyId;
    @SerializedName("Latitude")
    @Expose
    private String latitude;
    @SerializedName("Longitude")
    @Expose
    private String longitude;

    public Integer getBusId() {
        return busId;
    }

    public String getBusName() {
        return busName;
    }

    public Integer getPropertyId() {
        return propertyId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

}
