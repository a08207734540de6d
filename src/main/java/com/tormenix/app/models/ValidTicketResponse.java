/*
 * Holds the ValidateTicket reply that ServiceListener.getValidTicketInfo yields, with Gson copying
 * each JSON key named in @SerializedName into its field. Besides the shared success flag and error
 * text, it carries express-pay eligibility, a property id, the request time and a guest type, all
 * exposed through plain getters and setters.
 */
package com.tormenix.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidTicketResponse {

    @SerializedName("<ErrorMessage>k__BackingField")
    @Expose
    private String errorMessage;
    @SerializedName("<IsSuccess>k__BackingField")
    @Expose
    private Boolean isSuccess;
    /**
     * Null when the key is absent, so callers must not unbox it directly when testing it.
     */
    @SerializedName("CanExpressPay")
    @Expose
    private Boolean canExpressPay;
    @SerializedName("PropertyId")
    @Expose
    private Integer propertyId;
    /**
     * Kept as the raw string the server sent; no date parsing happens here.
     */
    @SerializedName("RequestDateTime")
    @Expose
    private String requestDateTime;
    /**
     * An integer code whose values are not defined in this class.
     */
    @SerializedName("SystemGuestType")
    @Expose
    private Integer systemGuestType;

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

    public Boolean getCanExpressPay() {
        return canExpressPay;
    }

    public void setCanExpressPay(Boolean canExpressPay) {
        this.canExpressPay = canExpressPay;
    }

    public Integer getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(Integer propertyId) {
        this.propertyId = propertyId;
    }

    public String getRequestDateTime() {
        return requestDateTime;
    }

    public void setRequestDateTime(String requestDateTime) {
        this.requestDateTime = requestDateTime;
    }

    public Integer getSystemGuestType() {
        return systemGuestType;
    }

    public void setSystemGuestType(Integer systemGuestType) {
        this.systemGuestType = systemGuestType;
    }

}
