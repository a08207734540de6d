/*
 * Holds endpoint addresses, preference keys and request parameter values as public static fields.
 * Two of them, KEY_SELECTED_RC and IS_SELECTED, change at run time and carry the pickup choice
 * from the adapter to the pickup screen.
 */
package com.tormenix.app.appconstants;

public class AppConstantStrings {

    /**
     * Written when the chosen row is bound, and appended after "RequestComments=" in the request
     * body.
     */
    public static String KEY_SELECTED_RC;
   public static String BASE_URL = "https://api.backend.example/Requests/RequestServiceGateway.svc/";

    public static String MAP_URL = "https://gpstest.backend.example/Positioning/";
    public static String STATIC_PROPERTY_ID = "1999998";
    public static String SERVICE_CALLER_ID = "300";

    /**
     * The table name that the pickup screen opens before reading fee and express-pay values.
     */
    public static String KEY_TABLE_NAME = "TormeNixTable";

    public static String KEY_PROPERTY_ID = "property_id";

    public static String KEY_TICKET_ID = "ticket_id";

    public static String CAN_EXPRESS_PAY = "can_express_pay";

    public static String KEY_PARCELABLE_DATA = "parcelable_data";

    public static String KEY_ONE_HOUR_COMPLETED = "one_hour_complete";

    public static String KEY_STORED_PROPERTY_ID = "stored_property_id";

    public static String KEY_REQUEST_COMMENT = "request_commnet";

    public static String PARAM_REQUEST_COMMENT = "RequestComments";

    public static String KEY_PAYMENTS = "Payments";

    public static String PAYMENT_VALUE = "PaymentType$1|Amount$130|ConvenienceFee$0|TipAmount$0|IsExpressPay$true";

    public static String KEY_TOTAL_FEE = "TotalFee";

    /**
     * Set true by a row tap, and reset to false by the pickup screen on each accepted request
     * press.
     */
    public static boolean IS_SELECTED = false;

}
