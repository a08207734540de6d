/*
 * Lets a rider enter or scan a ticket number, checks it with the web service, fetches its fee and
 * opens the pick-up location screen. A ticket arrives from the text field (Done, Enter or the
 * submit button) or from a ZXing scan that returns in onActivityResult. Both paths build the same
 * comma-joined request and call getTicketResponse. For a valid ticket not yet requested, that
 * method stores the property id and express-pay flag in Preference and chains into getTicketFee.
 * The ticket number is also saved to SharedPreferences, where later screens read it back, and a
 * stored hour marker decides whether the bus location button shows.
 */
package com.tormenix.app.acivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.stetho.Stetho;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tormenix.app.R;
import com.tormenix.app.appconstants.AppConstantMethods;
import com.tormenix.app.appconstants.AppConstantStrings;
import com.tormenix.app.common.Preference;
import com.tormenix.app.common.SharedPreferences;
import com.tormenix.app.models.GetTicketFee;
import com.tormenix.app.models.ValidTicketResponse;
import com.tormenix.app.servicehelper.ServiceListener;
import com.tormenix.app.servicehelper.WebServiceHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClickhereScreen extends AppCompatActivity implements View.OnClickListener {
    private ImageView mheaderback_img;
    private Button showbuslocation_btn, submit, scanBtn;
    private EditText mticketvalue_edt;

    private boolean canExpressPay = false;
    private ProgressDialog loader;
    private Context mContext;
    private String ticketID;
    private String postData;
    private Preference preference;
    private String getStoredTime = "";
    private String[] splittedTime;
    private String[] splittedTimert;
    private Button cancel;
    private String scanTicket;
    SharedPreferences sharedPreferences;
    private static final int REQ_CODE_PERMISSION = 0x1111;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clickhere_screen);
        Stetho.initializeWithDefaults(this);

        // The table is opened ahead of the getInstance() and getStringValue() reads just below.
        Preference.createOrOpenPreferences(this, AppConstantStrings.KEY_TABLE_NAME);
        sharedPreferences = new SharedPreferences(ClickhereScreen.this);
        preference = Preference.getInstance();
        // Get and Split one hour completed Time
        getStoredTime = preference.getStringValue(AppConstantStrings.KEY_ONE_HOUR_COMPLETED);
        // The stored marker is split on "/" into a date part and an hour part. A null marker
        // leaves splittedTime unset, and the visibility check further down tests for null before
        // using it.
        if (getStoredTime != null) {
            splittedTime = getStoredTime.split("/");
        }
        // The current time is formatted in the same date/hour layout, so after the split index 0
        // is the date and index 1 the two-digit hour, such as "14".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd/HH");
        String times = sdf.format(new Date());
        splittedTimert = times.split("/");
        // initViews sets mContext and the loader. findViewById has to run before the next three
        // calls, because each of them touches the views it looks up.
        initViews();
        findViewById();
        setToggleSoftListener();
        getValues();
        onClickListeners();
        // The button is only toggled when a marker exists and its date equals today's. With a
        // stored hour of 15 and a current hour of 14, 14 < 15, so the button shows; at hour 15 or
        // later it is hidden. On another date, or with no marker, the layout's own visibility
        // stays.
        if (getStoredTime != null && splittedTime[0].equals(splittedTimert[0])) {
            int hour = Integer.parseInt(splittedTime[1]);
            int hourCrt = Integer.parseInt(splittedTimert[1]);
            if (hourCrt < hour) {
                //show the button
                showbuslocation_btn.setVisibility(View.VISIBLE);
            } else {
                showbuslocation_btn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * mContext is what the network callbacks and toasts use, and the loader cannot be cancelled,
     * so it blocks the screen until a callback dismisses it.
     */
    private void initViews() {
        mContext = this;
        Preference.createOrOpenPreferences(mContext, AppConstantStrings.KEY_TABLE_NAME);
        loader = new ProgressDialog(mContext);
        loader.setMessage("Loading...");
        loader.setCancelable(false);
    }

    private void findViewById() {
        mticketvalue_edt = findViewById(R.id.ticketvalue_edt);
        submit = findViewById(R.id.submit_btn);
        scanBtn = findViewById(R.id.scan_btn);

        showbuslocation_btn = findViewById(R.id.showbuslocation_btn);
        mheaderback_img = findViewById(R.id.headerback_img);
        mheaderback_img.setVisibility(View.GONE);

    }

    private void onClickListeners() {
        mheaderback_img.setOnClickListener(this);
        submit.setOnClickListener(this);
        scanBtn.setOnClickListener(this);
        showbuslocation_btn.setOnClickListener(this);
    }

    /**
     * Prefills the field from the launching intent's ticket id extra. With no extras the bundle is
     * null, and the resulting exception is caught and printed, so the field stays empty.
     */
    private void getValues() {
        Bundle bundle = getIntent().getExtras();
        try {
            ticketID = bundle.getString(AppConstantStrings.KEY_TICKET_ID);
            if (ticketID != null && ticketID.length() > 0)
                mticketvalue_edt.setText(ticketID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setToggleSoftListener() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        mticketvalue_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key or the keyboard's Done action submits the ticket. Returning
                // false leaves the event unconsumed, so the editor's default handling still runs.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    checkAndCallService();
                }
                return false;
            }
        });
    }


    private void checkAndCallService() {
        ticketID = mticketvalue_edt.getText().toString();
        // The value is saved before the empty check, so even an empty string overwrites the stored
        // ticket id that getTicketResponse and ExpressPayScreen read back.
        sharedPreferences.mSaveString("" + AppConstantStrings.KEY_TICKET_ID, "" + ticketID);
        if (ticketID.length() > 0) {
            if (AppConstantMethods.isConnectedToInternet(mContext)) {
                // The request is caller id, property id and ticket number joined by commas, for
                // example "<caller>,<property>,12345".
                postData = AppConstantStrings.SERVICE_CALLER_ID + "," + AppConstantStrings.STATIC_PROPERTY_ID + "," + ticketID;
                getTicketResponse(postData);
            } else {
                AppConstantMethods.showToast(mContext, "No internet connection !");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                checkAndCallService();
                break;

            case R.id.scan_btn:
                newScanner();
                break;

            case R.id.showbuslocation_btn:
                startActivity(new Intent(this, MapAcitivity.class));
                break;

            case R.id.headerback_img:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                Intent intent = new Intent(this, ScanIntegratedScreen.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * The camera screen is SmallCaptureActivity with orientation left free; the result comes back
     * through onActivityResult.
     */
    private void newScanner() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setOrientationLocked(false);
        integrator.setCaptureActivity(SmallCaptureActivity.class);
        integrator.initiateScan();
    }
    private void setScanner() {
        // instantiate ZXing integration class
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        // start scanning
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        scanIntegrator.setCameraId(0);
        scanIntegrator.setOrientationLocked(false);
        scanIntegrator.setCaptureActivity(ScanTicketScreen.class);
        scanIntegrator.initiateScan();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Checks the ticket. The loader is shown here and dismissed first thing in every callback. A
     * missing body or a network failure gives "Try Again !", and a body with success false is
     * reported as invalid.
     */
    private void getTicketResponse(String postData) {
        loader.show();
        ServiceListener serviceListener = WebServiceHelper.getInstance().create(ServiceListener.class);
        Call<ValidTicketResponse> callBack = serviceListener.getValidTicketInfo(postData);
        callBack.enqueue(new Callback<ValidTicketResponse>() {
            @Override
            public void onResponse(Call<ValidTicketResponse> call, Response<ValidTicketResponse> response) {
                loader.dismiss();
                // An error status gives no body.
                if (response.body() == null) {
                    AppConstantMethods.showToast(mContext, "Try Again !");
                    return;
                }
                boolean isSuccess = response.body().getIsSuccessKBackingField();
                String requestedDateTime = response.body().getRequestDateTime();
                // A success with a non-null request time means the ticket was already requested,
                // so the flow stops at a toast. Only a null request time goes on to the fee
                // lookup.
                if (isSuccess) {
                    if (requestedDateTime != null){
                        AppConstantMethods.showToast(mContext,"Ticket already requested !");
                    }else{
                        AppConstantMethods.showToast(mContext, "Scanned Ticket is Valid !");
                        // Reloads the id that checkAndCallService or onActivityResult just saved.
                        // It then stores the property id and the express-pay flag that
                        // ExpressPayScreen reads from Preference.
                        ticketID = sharedPreferences.ReadString(AppConstantStrings.KEY_TICKET_ID);
                        preference.setValue(AppConstantStrings.KEY_PROPERTY_ID, String.valueOf(response.body().getPropertyId()));
                        preference.setValue(AppConstantStrings.CAN_EXPRESS_PAY, response.body().getCanExpressPay().booleanValue());
                        getTicketFee(postData);
                    }

                } else {
                    AppConstantMethods.showToast(mContext, "Ticket number is invalid !");
                }
            }

            @Override
            public void onFailure(Call<ValidTicketResponse> call, Throwable t) {
                loader.dismiss();
                AppConstantMethods.showToast(mContext, "Try Again !");
            }
        });
    }
    private void moveToNextScreen() {
        Intent mPickUpLocationScreenIntent = new Intent(getApplicationContext(), PickUpLocationScreen.class);
        startActivity(mPickUpLocationScreenIntent);
    }
    /**
     * The total fee is written to Preference before the success check, so it is stored even when
     * the server reports failure. On success the fee is also passed to PickUpLocationScreen as the
     * "totalFee" extra.
     */
    private void getTicketFee(String postData) {
        loader.show();
        ServiceListener serviceListener = WebServiceHelper.getInstance().create(ServiceListener.class);
        Call<GetTicketFee> callBack = serviceListener.ticketFee(postData);
        callBack.enqueue(new Callback<GetTicketFee>() {
            @Override
            public void onResponse(Call<GetTicketFee> call, Response<GetTicketFee> response) {
                loader.dismiss();

                if (response.body() != null) {
                    boolean isSuccess = response.body().getIsSuccessKBackingField();
                    String fee = response.body().getTotalFee();
                    preference.setValue(AppConstantStrings.KEY_TOTAL_FEE, response.body().getTotalFee());
                    if (isSuccess) {
                        Intent toPickLoc = new Intent(mContext, PickUpLocationScreen.class);
                        toPickLoc.putExtra("totalFee", fee);
                        startActivity(toPickLoc);
                    } else {
                        AppConstantMethods.showToast(mContext, "Ticket number is invalid !");
                    }
                } else {
                    AppConstantMethods.showToast(mContext, "Try Again !");
                }
            }

            @Override
            public void onFailure(Call<GetTicketFee> call, Throwable t) {
                loader.dismiss();
                AppConstantMethods.showToast(mContext, "Try Again !");
            }
        });

    }
    /**
     * parseActivityResult gives null when the result is not a scan from the integrator; the screen
     * then shows a toast and finishes. A non-null result with null contents means the scanner was
     * left without a code, which is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //retrieve scan result

        super.onActivityResult(requestCode, resultCode, intent);
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            if (scanningResult.getContents() != null) {
                //we have a result
                String scanContent = scanningResult.getContents();

                // The scanned text replaces the stored ticket id and is read straight back, so the
                // request uses the same value later screens read. This local ticketID shadows the
                // field.
                sharedPreferences.mSaveString("" + AppConstantStrings.KEY_TICKET_ID, "" + scanContent);
                String ticketID = sharedPreferences.ReadString(AppConstantStrings.KEY_TICKET_ID);
                Log.i("mmm KEY_TICKET_ID", "" + ticketID);
                postData = AppConstantStrings.SERVICE_CALLER_ID + "," + AppConstantStrings.STATIC_PROPERTY_ID + "," + ticketID;
                getTicketResponse(postData);
            } else {
                System.out.println("scaningScan cancelled!");
            }
        } else {
            System.out.println("scaningNo scan data received!");
            Toast.makeText(getApplicationContext(), "No scan data received!", Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
