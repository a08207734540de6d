/*
 * Holds the SingleRequest reply: the same success flag and error text as the other responses, plus
 * an average wait time, each bound to its JSON key for Gson.
 */
package com.tormenix.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SingleRequestResponse {

    @SerializedName("<ErrorMessage>k__BackingField")
    @Expose
    private String errorMessage;
    @SerializedName("<IsSuccess>k__BackingField")
    @Expose
    private Boolean isSuccess;

    /**
     * Stays null when the key is missing; a JSON value with a fractional part, such as 2.5, makes
     * Gson fail the parse instead of rounding it.
     */
    @SerializedName("AverageWaitTime")
    @Expose
    private Integer averageWaitTime;

    public String getErrorMessageKBackingField() {
        return errorMessage;
    }

    public void setErrorMessageKBackingField(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Boolean getIsSuccessKBackingField() {
        return isSuccess;
    }

    public void setIsSuccessKBackingField(Boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public Integer getAverageWaitTime() {
        return averageWaitTime;
    }

    public void setAverageWaitTime(Integer averageWaitTime) {
        this.averageWaitTime = averageWaitTime;
    }

}
