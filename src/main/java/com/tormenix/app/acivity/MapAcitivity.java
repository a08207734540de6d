/*
 * Shows PickUpLocationMapsFragment in the frame layout and passes it the bus location list from
 * the launching intent as its arguments. The exit button returns to ClickhereScreen and finishes
 * this screen.
 */
package com.tormenix.app.acivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.tormenix.app.R;
import com.tormenix.app.appconstants.AppConstantStrings;
import com.tormenix.app.common.BaseActivity;
import com.tormenix.app.fragment.PickUpLocationMapsFragment;
import com.tormenix.app.models.GetBusLocationParcelable;

import java.util.ArrayList;

public class MapAcitivity extends BaseActivity implements View.OnClickListener {

    private Button exit_btn;
    private WebView webView;
    private ArrayList<GetBusLocationParcelable> busLocationArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_acitivity);

        findViewById();

        // The list from the intent replaces the initial empty one. If the extra is absent the call
        // returns null, and that null is what the fragment receives.
        busLocationArray = getIntent().getParcelableArrayListExtra(AppConstantStrings.KEY_PARCELABLE_DATA);

        PickUpLocationMapsFragment pickUpLocationMapsFragment = new PickUpLocationMapsFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(AppConstantStrings.KEY_PARCELABLE_DATA, busLocationArray);


        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.framelayout, pickUpLocationMapsFragment);
        // The arguments are attached before commit, so they are in place when the fragment is
        // created.
        pickUpLocationMapsFragment.setArguments(bundle);
        fragmentTransaction.commit();
    }

    private void findViewById() {
        exit_btn = findViewById(R.id.exit_btn);
        exit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_btn:
                Intent mClickhereScreenIntent = new Intent(getApplicationContext(), ClickhereScreen.class);
                startActivity(mClickhereScreenIntent);
                // finish() removes this map screen, so going back from the new ClickhereScreen
                // does not return here.
                finish();
                break;
        }
    }

}
