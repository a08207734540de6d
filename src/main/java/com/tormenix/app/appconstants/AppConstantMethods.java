package com.tormenix.app.appconstants;

import android.content.Context;
import android.widget.Toast;

import com.tormenix.app.common.Network;

public class AppConstantMethods {

    /**
     * Reports only that a network is connected, not that the server answers.
     */
    public static boolean isConnectedToInternet(Context context) {
        return Network.isNetworkAvailable(context);
    }

    /**
     * Shows nothing for a null message, as a server may send none.
     */
    public static void showToast(Context context, String message) {
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

}
