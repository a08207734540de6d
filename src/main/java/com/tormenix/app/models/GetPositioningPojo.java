package com.tormenix.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response body of GetPositioning: an error flag and the buses of the property asked for.
 */
public class GetPositioningPojo {

    @SerializedName("Error")
    @Expose
    private Boolean error;
    @SerializedName("Result")
    @Expose
    private List<GetPositioningResultPojo> result;

    public Boolean getError() {
        return error;
    }

    /**
     * Null when the response has no Result field, because Gson leaves missing fields unset.
     */
    public List<GetPositioningResultPojo> getResult() {
        return result;
    }

}
