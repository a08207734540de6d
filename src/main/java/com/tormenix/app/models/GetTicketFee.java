/*
 * Holds the fee quote returned by the GetTicketFee endpoint of ServiceListener, filled in by Gson
 * from JSON through the converter that WebServiceHelper installs. Each field maps to one JSON key
 * through @SerializedName and has a plain getter and setter, so the class only carries data and
 * does no arithmetic on the amounts.
 */
package com.tormenix.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTicketFee {

    /**
     * The key is matched literally, angle brackets included, so a differently spelled key in the
     * response leaves this field null.
     */
    @SerializedName("<ErrorMessage>k__BackingField")
    @Expose
    private String errorMessage;
    @SerializedName("<IsSuccess>k__BackingField")
    @Expose
    private Boolean isSuccess;
    /**
     * Typed as Object, so Gson fills it with whatever shape the JSON has, such as a map, list,
     * string, number or null, and callers must check the type before using it.
     */
    @SerializedName("Discounts")
    @Expose
    private Object discounts;
    @SerializedName("PaidUntil")
    @Expose
    private String paidUntil;
    /**
     * Amounts are kept as the strings the server sent, so any parsing or rounding is left to the
     * caller.
     */
    @SerializedName("ParkingFee")
    @Expose
    private String parkingFee;
    @SerializedName("Taxes")
    @Expose
    private Object taxes;
    @SerializedName("TotalDiscounts")
    @Expose
    private String totalDiscounts;
    @SerializedName("TotalFee")
    @Expose
    private String totalFee;
    @SerializedName("TotalTaxes")
    @Expose
    private String totalTaxes;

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

    public Object getDiscounts() {
        return discounts;
    }

    public void setDiscounts(Object discounts) {
        this.discounts = discounts;
    }

    public String getPaidUntil() {
        return paidUntil;
    }

    public void setPaidUntil(String paidUntil) {
        this.paidUntil = paidUntil;
    }

    public String getParkingFee() {
        return parkingFee;
    }

    public void setParkingFee(String parkingFee) {
        this.parkingFee = parkingFee;
    }

    public Object getTaxes() {
        return taxes;
    }

    public void setTaxes(Object taxes) {
        this.taxes = taxes;
    }

    public String getTotalDiscounts() {
        return totalDiscounts;
    }

    public void setTotalDiscounts(String totalDiscounts) {
        this.totalDiscounts = totalDiscounts;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getTotalTaxes() {
        return totalTaxes;
    }

    public void setTotalTaxes(String totalTaxes) {
        this.totalTaxes = totalTaxes;
    }

}
