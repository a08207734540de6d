/*
 * Offers express payment for a ticket that has been checked, and sends either a payment request or
 * a plain single request to the web service, opening ThankyouScreen when the server accepts. Yes
 * builds a payment request whose amount is the total fee stored in Preference. No, and any
 * rejected payment, sends the single request instead. The ticket id is read from
 * SharedPreferences, where the ticket screen saved it. The static isFromError is cleared in
 * onCreate and set only when a payment fails with a declined-card message.
 */
package com.tormenix.app.acivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tormenix.app.R;
import com.tormenix.app.appconstants.AppConstantMethods;
import com.tormenix.app.appconstants.AppConstantStrings;
import com.tormenix.app.common.BaseActivity;
import com.tormenix.app.common.Preference;
import com.tormenix.app.common.SharedPreferences;
import com.tormenix.app.models.ProcessPaymentReqResponse;
import com.tormenix.app.models.SingleRequestResponse;
import com.tormenix.app.servicehelper.ServiceListener;
import com.tormenix.app.servicehelper.WebServiceHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExpressPayScreen extends BaseActivity implements View.OnClickListener {

    private Button yes_btn, no_btn;
    private boolean canExpressPay = false;
    private String ticketID = "";
    SharedPreferences sharedPreferences;
    String feeValue;
    private String postData = "";
    private Context mContext;
    private ProgressDialog loader;
    /**
     * Being static, it keeps its value across instances until the next onCreate resets it.
     */
    public static boolean isFromError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_pay_screen);
        mContext = this;
        sharedPreferences = new SharedPreferences(ExpressPayScreen.this);
        loader = new ProgressDialog(mContext);
        loader.setMessage("Loading...");
        loader.setCancelable(false);
        isFromError = false;
        Preference.createOrOpenPreferences(mContext, AppConstantStrings.KEY_TABLE_NAME);
        canExpressPay = Preference.getInstance().getBooleanValue(AppConstantStrings.CAN_EXPRESS_PAY);
        // The fee was written by the ticket fee lookup and becomes the Amount in the payment
        // request.
        feeValue = Preference.getInstance().getStringValue(AppConstantStrings.KEY_TOTAL_FEE);
        findViewById();
    }

    private void findViewById() {
        yes_btn = findViewById(R.id.yesbtn);
        yes_btn.setOnClickListener(this);
        no_btn = findViewById(R.id.nobtn);
        no_btn.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yesbtn:
                checkAndCallProcessPayService();
                break;
            case R.id.nobtn:
                checkAndCallSingleReqService();
                break;
        }
    }

    /**
     * A missing or empty ticket id does nothing, and no toast is shown. The body is caller id,
     * property id, ticket and a request-comment pair, for example
     * "<caller>,<property>,12345,<comment key>=<comment value>".
     */
    private void checkAndCallSingleReqService() {
        ticketID = sharedPreferences.ReadString(AppConstantStrings.KEY_TICKET_ID);
        if (ticketID != null && ticketID.length() > 0) {
            if (AppConstantMethods.isConnectedToInternet(mContext)) {
                postData = AppConstantStrings.SERVICE_CALLER_ID + "," + AppConstantStrings.STATIC_PROPERTY_ID + "," + ticketID + "," + AppConstantStrings.PARAM_REQUEST_COMMENT + "=" + AppConstantStrings.KEY_SELECTED_RC;
                getSingleRequestResponse(postData);

            } else {
                AppConstantMethods.showToast(mContext, "No internet connection !");
            }
        }
    }

    private void getSingleRequestResponse(String postData) {
        loader.show();
        ServiceListener serviceListener = WebServiceHelper.getInstance().create(ServiceListener.class);
        Call<SingleRequestResponse> callBack = serviceListener.singleRequestResponse(postData);
        callBack.enqueue(new Callback<SingleRequestResponse>() {
            @Override
            public void onResponse(Call<SingleRequestResponse> call, Response<SingleRequestResponse> response) {
                loader.dismiss();
                // A null body only dismisses the loader, and no message is shown.
                if (response.body() != null) {
                    boolean isSuccess = response.body().getIsSuccessKBackingField();
                    // On success the server's message is toasted first. The flow then moves on,
                    // unless the message is exactly that null-reference text.
                    if (isSuccess) {
                        AppConstantMethods.showToast(mContext, response.body().getErrorMessageKBackingField());
                        if ("Object reference not set to an instance of an object.".equals(response.body().getErrorMessageKBackingField()))
                            AppConstantMethods.showToast(mContext, response.body().getErrorMessageKBackingField());
                        else
                            moveToNextActivity();

                    } else {

                        // A failed request whose message is a declined card, ignoring case, still
                        // leads to the thank-you screen. Any other failure only shows the message.
                        if ("credit card transaction was declined".equalsIgnoreCase(response.body().getErrorMessageKBackingField()))
                            moveToNextActivity();
                        else
                            AppConstantMethods.showToast(mContext, response.body().getErrorMessageKBackingField());
                    }
                }
            }

            @Override
            public void onFailure(Call<SingleRequestResponse> call, Throwable t) {
                loader.dismiss();
                AppConstantMethods.showToast(mContext, "Try Again !");
            }
        });
    }

    private void checkAndCallProcessPayService() {
        ticketID = sharedPreferences.ReadString(AppConstantStrings.KEY_TICKET_ID);
        if (ticketID != null && ticketID.length() > 0) {
            if (AppConstantMethods.isConnectedToInternet(mContext)) {
                // Extends the single-request body with a payments pair. With a fee of "12.50" the
                // tail reads "<payments
                // key>=PaymentType$1|Amount$12.50|ConvenienceFee$0|TipAmount$0|IsExpressPay$true".
                postData = AppConstantStrings.SERVICE_CALLER_ID + "," + AppConstantStrings.STATIC_PROPERTY_ID + "," + ticketID + "," + AppConstantStrings.PARAM_REQUEST_COMMENT + "=" + AppConstantStrings.KEY_SELECTED_RC + "," + AppConstantStrings.KEY_PAYMENTS + "=PaymentType$1|Amount$" + feeValue + "|ConvenienceFee$0|TipAmount$0|IsExpressPay$true";
                getPayProcessResponse(postData);
            } else {
                AppConstantMethods.showToast(mContext, "No internet connection !");
            }
        }
    }

    private void getPayProcessResponse(String postData) {
        loader.show();
        ServiceListener serviceListener = WebServiceHelper.getInstance().create(ServiceListener.class);
        Call<ProcessPaymentReqResponse> callBack = serviceListener.processPayment(postData);
        callBack.enqueue(new Callback<ProcessPaymentReqResponse>() {
            @Override
            public void onResponse(Call<ProcessPaymentReqResponse> call, Response<ProcessPaymentReqResponse> response) {
                loader.dismiss();
                if (response.body() != null) {
                    boolean isSuccess = response.body().getIsSuccessKBackingField();
                    if (isSuccess) {
                        // Every success reaches ThankyouScreen. A null or empty message goes there
                        // directly; any other text is also shown as a toast after the screen is
                        // started.
                        if (response.body().getErrorMessageKBackingField() != null) {

                            if (response.body().getErrorMessageKBackingField().equals("")) {
                                if (response.body().getErrorMessageKBackingField().equals("Object reference not set to an instance of an object."))
                                    AppConstantMethods.showToast(mContext, response.body().getErrorMessageKBackingField());
                                else
                                    moveToNextActivity();

                            } else {
                                moveToNextActivity();
                                AppConstantMethods.showToast(mContext, response.body().getErrorMessageKBackingField());
                            }
                        } else {
                            moveToNextActivity();
                        }
                    } else {
                        // A rejected payment always falls back to the single request without
                        // payment. Only a declined-card message sets isFromError first.
                        if ("credit card transaction was declined".equalsIgnoreCase(response.body().getErrorMessageKBackingField())) {
                            isFromError = true;
                            checkAndCallSingleReqService();
                        } else
                            checkAndCallSingleReqService();
                    }

                } else {
                    AppConstantMethods.showToast(mContext, "Try Again !");
                }
            }

            @Override
            public void onFailure(Call<ProcessPaymentReqResponse> call, Throwable t) {
                loader.dismiss();
                AppConstantMethods.showToast(mContext, "Try Again !");
            }
        });
    }

    private void moveToNextActivity() {
        Intent mThankyouScreen = new Intent(getApplicationContext(), ThankyouScreen.class);
        startActivity(mThankyouScreen);
    }

}
