package com.tormenix.app.appconstants;

import android.content.Context;
import android.widget.Toast;

import com.tormenix.app.common.Network;

public class AppConstantMethods {

    public static boolean isConnectedToInternet(Context context) {
        return Network.isNetworkAvailable(context);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}
