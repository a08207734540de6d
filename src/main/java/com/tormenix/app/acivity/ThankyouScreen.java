package com.tormenix.app.acivity;

import android.os.Bundle;

import com.tormenix.app.R;
import com.tormenix.app.appconstants.AppConstantStrings;
import com.tormenix.app.common.BaseActivity;
import com.tormenix.app.common.Preference;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Ends every request and opens the one-hour window in which the entry screen shows the bus
 * locations button.
 */
public class ThankyouScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thankyou_screen);
        // Same "yyyy:MM:dd/HH" format that ClickhereScreen compares the present time against.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd/HH");
        // 60 * 60 * 1000 ms is one hour, and the format keeps only the hour. At 14:30 the stored
        // value ends in "/15". At 23:30 the date part rolls over to the next day.
        String oneHourLater = sdf.format(new Date(System.currentTimeMillis() + 60 * 60 * 1000));
        // Reopens the shared instance on KEY_TABLE_NAME before writing, so the value lands in that
        // file whatever file was open before.
        Preference.createOrOpenPreferences(this, AppConstantStrings.KEY_TABLE_NAME);
        Preference.getInstance().setValue(AppConstantStrings.KEY_ONE_HOUR_COMPLETED, oneHourLater);
    }

}
