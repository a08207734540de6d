/*
 * Declares the HTTP GET calls that Retrofit turns into requests. Each method returns a Call that
 * sends nothing until it is executed or enqueued, and Gson maps the response body to the named
 * model.
 */
package com.tormenix.app.servicehelper;

import com.tormenix.app.models.GetPositioningPojo;
import com.tormenix.app.models.GetTicketFee;
import com.tormenix.app.models.ProcessPaymentReqResponse;
import com.tormenix.app.models.SingleRequestResponse;
import com.tormenix.app.models.ValidTicketResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ServiceListener {

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path, and it
     * URL-encodes the request string into the query parameter named request.
     */
    @GET("rest/ValidateTicket?")
    Call<ValidTicketResponse> getValidTicketInfo(@Query("request") String request);

    @GET("rest/GetTicketFee?")
    Call<GetTicketFee> ticketFee(@Query("request") String request);

    @GET("rest/ProcessPaymentAndRequest?")
    Call<ProcessPaymentReqResponse> processPayment(@Query("request") String request);

    @GET("rest/SingleRequest?")
    Call<SingleRequestResponse> singleRequestResponse(@Query("request") String request);

    @GET("GetPositioning?")
    Call<GetPositioningPojo> getBusPositioning(@Query("propertyId") String propertyId);

}
