/*
 * Carries one bus's id, name, property and position, all as strings, so it can cross between
 * screens inside a Bundle through Android's Parcel mechanism. Values go in through the setters,
 * writeToParcel writes them in a fixed field order, and the Parcel constructor that CREATOR calls
 * reads them back in that same order.
 */
package com.tormenix.app.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One bus position, handed on between screens in a Bundle.
 */
public class GetBusLocationParcelable implements Parcelable {

    private String busId;
    private String busName;
    private String propertyId;
    private String latitude;
    private String longitude;

    public GetBusLocationParcelable() {
    }

    /**
     * Reads the five strings in exactly the order writeToParcel writes them; changing the order on
     * one side alone would put each value into the wrong field.
     */
    protected GetBusLocationParcelable(Parcel in) {
        busId = in.readString();
        busName = in.readString();
        propertyId = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    /**
     * Parcelable requires this field: Android uses it to rebuild single instances and arrays from
     * a Parcel.
     */
    public static final Creator<GetBusLocationParcelable> CREATOR = new Creator<GetBusLocationParcelable>() {
        @Override
        public GetBusLocationParcelable createFromParcel(Parcel in) {
            return new GetBusLocationParcelable(in);
        }

        @Override
        public GetBusLocationParcelable[] newArray(int size) {
            return new GetBusLocationParcelable[size];
        }
    };

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public void setBusName(String busName) {
        this.busName = busName;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(busId);
        dest.writeString(busName);
        dest.writeString(propertyId);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

}
