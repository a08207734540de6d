/*
 * Carries only the success flag and error text that the ProcessPaymentAndRequest call returns,
 * deserialized by Gson through the keys named on each field.
 */
package com.tormenix.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProcessPaymentReqResponse {

    @SerializedName("<ErrorMessage>k__BackingField")
    @Expose
    private String errorMessage;
    /**
     * A Boolean wrapper rather than boolean, so it stays null when the key is absent, and unboxing
     * it without a check throws.
     */
    @SerializedName("<IsSuccess>k__BackingField")
    @Expose
    private Boolean isSuccess;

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

}
