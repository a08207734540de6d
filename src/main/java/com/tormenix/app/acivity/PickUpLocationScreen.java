/*
 * Shows a fixed list of curbside pickup spots and, once one is chosen, either opens express
 * payment or sends a single vehicle request to the web service. The choice reaches this screen
 * through the static fields IS_SELECTED and KEY_SELECTED_RC in AppConstantStrings, which the
 * adapter writes and onClick reads. onCreate loads the total fee and the express-pay flag from
 * Preference before any click can use them. The request body joins the caller id, property id,
 * stored ticket id and the chosen spot. Only a response flagged as successful leads on to the
 * thank-you screen.
 */
package com.tormenix.app.acivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.tormenix.app.R;
import com.tormenix.app.adapter.PickUpLocationAdapter;
import com.tormenix.app.appconstants.AppConstantMethods;
import com.tormenix.app.appconstants.AppConstantStrings;
import com.tormenix.app.common.BaseActivity;
import com.tormenix.app.common.Preference;
import com.tormenix.app.common.SharedPreferences;
import com.tormenix.app.models.SingleRequestResponse;
import com.tormenix.app.servicehelper.ServiceListener;
import com.tormenix.app.servicehelper.WebServiceHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PickUpLocationScreen extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    /**
     * Each entry becomes one row, and the tapped entry's text is what gets sent as the request
     * comment.
     */
    private String[] locationsNames = {"Curbside 1A", "Curbside 1B", "Curbside 1C", "Curbside 1D", "Curbside 3A", "Curbside 3B", "Curbside 3C", "Curbside 3D"};
    private ProgressDialog loader;
    private Button mrequestvehicle_btn;
    private Button mcancel_btn;
    SharedPreferences sharedPreferences;
    private RecyclerView mpickup_rcv;
    private RecyclerView.LayoutManager mvertical_lym;
    private PickUpLocationAdapter pickUpLocationAdapter;
    /**
     * Read once in onCreate, then parsed as a float and rounded on each request press to decide
     * whether a fee is due.
     */
    private String totalFeeStr;
    private String ticketID = "";
    private String postData = "";
    private String propertyID = "";
    /**
     * Only consulted when a fee is due, to choose between the express payment screen and a direct
     * request.
     */
    private boolean canExpressPay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up_location_screen);
        mContext = this;
        loader = new ProgressDialog(mContext);
        loader.setMessage("Loading...");
        loader.setCancelable(false);
        sharedPreferences = new SharedPreferences(this);
        // Opened before the Preference.getInstance() reads that follow.
        Preference.createOrOpenPreferences(mContext, AppConstantStrings.KEY_TABLE_NAME);

        canExpressPay = Preference.getInstance().getBooleanValue(AppConstantStrings.CAN_EXPRESS_PAY);
        totalFeeStr = Preference.getInstance().getStringValue(AppConstantStrings.KEY_TOTAL_FEE);

        // Views must be bound first, because setAdapter attaches the adapter to mpickup_rcv.
        findViewById();
        setAdapter();
    }

    private void findViewById() {
        mpickup_rcv = findViewById(R.id.pickup_rcv);
        mrequestvehicle_btn = findViewById(R.id.requestvehicle_btn);
        mcancel_btn = findViewById(R.id.cancel_btn);
        mrequestvehicle_btn.setOnClickListener(this);
        mcancel_btn.setOnClickListener(this);
    }

    private void setAdapter() {
        mvertical_lym = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mpickup_rcv.setLayoutManager(mvertical_lym);
        pickUpLocationAdapter = new PickUpLocationAdapter(this, locationsNames);
        mpickup_rcv.setAdapter(pickUpLocationAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.requestvehicle_btn:
                // The adapter sets this flag when a row is tapped. It is cleared here, so each
                // further press needs a fresh tap.
                if (AppConstantStrings.IS_SELECTED) {
                    AppConstantStrings.IS_SELECTED = false;
                    // The fee is rounded before the test. "0.4" rounds to 0, so the request goes
                    // straight out. "0.5" rounds to 1, so it takes the payment branch.
                    if (Math.round(Float.parseFloat(totalFeeStr)) > 0) {
                        if (canExpressPay) {
                            Intent mExpressPayScreenIntent = new Intent(mContext, ExpressPayScreen.class);
                            // Rebinding with IS_SELECTED now false draws every row with its arrow
                            // again, so no spot looks chosen on return.
                            notifyAdapter();
                            startActivity(mExpressPayScreenIntent);
                        } else {
                            checkAndCallSingleReqService();
                        }
                    } else {
                        checkAndCallSingleReqService();
                    }

                } else {
                    AppConstantMethods.showToast(mContext, "Select a pickup location !");
                }
                break;

            case R.id.cancel_btn:
                Intent mClickhereScreenIntent = new Intent(mContext, ClickhereScreen.class);
                startActivity(mClickhereScreenIntent);
                break;

        }
    }

    /**
     * Nothing is sent and no message is shown when the stored ticket id is null or empty.
     */
    public void checkAndCallSingleReqService() {
        ticketID = sharedPreferences.ReadString(AppConstantStrings.KEY_TICKET_ID);
        if (ticketID != null && ticketID.length() > 0) {
            if (AppConstantMethods.isConnectedToInternet(mContext)) {
                // For example, ticket "T1" and spot "Curbside 1A" give
                // "300,1999998,T1,RequestComments=Curbside 1A".
                postData = AppConstantStrings.SERVICE_CALLER_ID + "," + AppConstantStrings.STATIC_PROPERTY_ID + "," + ticketID + "," + AppConstantStrings.PARAM_REQUEST_COMMENT + "=" + AppConstantStrings.KEY_SELECTED_RC;
                getSingleRequestResponse(postData);
            } else {
                AppConstantMethods.showToast(mContext, "No internet connection !");
            }
        }
    }


    private void getSingleRequestResponse(final String postData) {
        // The loader was made non-cancelable in onCreate, so it blocks input until one of the
        // callbacks below dismisses it.
        loader.show();
        ServiceListener serviceListener = WebServiceHelper.getInstance().create(ServiceListener.class);
        Call<SingleRequestResponse> callBack = serviceListener.singleRequestResponse(postData);
        callBack.enqueue(new Callback<SingleRequestResponse>() {
            @Override
            public void onResponse(Call<SingleRequestResponse> call, Response<SingleRequestResponse> response) {
                loader.dismiss();
                // Retrofit leaves the body null for unsuccessful HTTP responses, and that case
                // gets the same message as a network failure.
                if (response.body() == null) {
                    AppConstantMethods.showToast(mContext, "Try Again !");
                    return;
                }
                // The server's message is shown whether or not the request succeeded.
                String message = response.body().getErrorMessageKBackingField();
                AppConstantMethods.showToast(mContext, message);
                if (response.body().getIsSuccessKBackingField())
                    moveToNextActivity();
            }

            @Override
            public void onFailure(Call<SingleRequestResponse> call, Throwable t) {
                loader.dismiss();
                AppConstantMethods.showToast(mContext, "Try Again !");
            }
        });
    }

    private void moveToNextActivity() {
        Intent mThankyouScreen = new Intent(getApplicationContext(), ThankyouScreen.class);
        startActivity(mThankyouScreen);
    }

    private void notifyAdapter() {
        pickUpLocationAdapter.notifyDataSetChanged();
    }
}
