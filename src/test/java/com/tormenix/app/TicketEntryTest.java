/*
 * Covers ClickhereScreen, the screen the launcher opens. A typed or scanned ticket sends
 * ValidateTicket and then GetTicketFee to the MockWebServer, stores the property id, the
 * express-pay flag and the fee, and starts PickUpLocationScreen with the fee. Other tests cover
 * the toasts for an invalid, already requested or failed ticket, an empty field that sends
 * nothing, cancelled or unexpected scan results, and the scan-first screen that hands its ticket
 * to a new entry screen.
 */
package com.tormenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.zxing.client.android.Intents;
import com.tormenix.app.acivity.ClickhereScreen;
import com.tormenix.app.acivity.PickUpLocationScreen;
import com.tormenix.app.acivity.ScanIntegratedScreen;
import com.tormenix.app.acivity.ScanTicketScreen;
import com.tormenix.app.acivity.SmallCaptureActivity;
import com.tormenix.app.appconstants.AppConstantStrings;
import com.tormenix.app.common.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class TicketEntryTest extends AppTestBase {

    @Test
    public void launcherOpensTicketEntry() {
        Activity activity = launch();
        assertTrue(activity instanceof ClickhereScreen);
        assertTrue(activity.findViewById(R.id.ticketvalue_edt) instanceof EditText);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.submit_btn).getVisibility());
        // A fresh launch hides the bus button.
        assertEquals(View.GONE, activity.findViewById(R.id.showbuslocation_btn).getVisibility());
    }

    @Test
    public void submitValidatesTicketStoresFeeAndOpensPickup() throws Exception {
        // The two queued answers are used in order: VALID for ValidateTicket and FEE for
        // GetTicketFee.
        answer(VALID, FEE);
        Activity activity = launch();
        type(activity, "1001");
        activity.findViewById(R.id.submit_btn).performClick();

        // sent() gives the last path segment and the request parameter, so the typed 1001 ends the
        // value.
        assertEquals("ValidateTicket 300,1999998,1001", sent());
        assertEquals("GetTicketFee 300,1999998,1001", sent());
        Intent pickup = untilStarted(PickUpLocationScreen.class);
        // The fee from FEE reaches the pickup screen both as the totalFee extra and in the
        // preferences.
        assertEquals("12.50", pickup.getStringExtra("totalFee"));
        Preference preference = Preference.getInstance();
        assertEquals("5001", preference.getStringValue(AppConstantStrings.KEY_PROPERTY_ID));
        assertTrue(preference.getBooleanValue(AppConstantStrings.CAN_EXPRESS_PAY));
        assertEquals("12.50", preference.getStringValue(AppConstantStrings.KEY_TOTAL_FEE));
    }

    @Test
    public void invalidRequestedOrUnansweredTicketsOpenNothing() throws Exception {
        // The second answer succeeds but carries a RequestDateTime, and the screen answers it with
        // the already-requested toast.
        answer("{\"<IsSuccess>k__BackingField\":false}",
                "{\"<IsSuccess>k__BackingField\":true,\"RequestDateTime\":\"2026-12-12T10:00:00\",\"CanExpressPay\":true,\"PropertyId\":5001}");
        ClickhereScreen activity = (ClickhereScreen) launch();
        type(activity, "999");
        // The keyboard's Done sends the ticket as Submit does.
        ((EditText) activity.findViewById(R.id.ticketvalue_edt)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("ValidateTicket 300,1999998,999", sent());
        until(() -> "Ticket number is invalid !".equals(toast()));

        type(activity, "1001");
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("ValidateTicket 300,1999998,1001", sent());
        until(() -> "Ticket already requested !".equals(toast()));

        // A 500 response with no body ends in the Try Again toast.
        server.enqueue(new MockResponse().setResponseCode(500));
        activity.findViewById(R.id.submit_btn).performClick();
        sent();
        until(() -> "Try Again !".equals(toast()));
        // Three requests in all, so none of the three failures went on to GetTicketFee.
        assertEquals(3, server.getRequestCount());
        assertNull(nextStarted());
    }

    @Test
    public void emptyTicketSendsNothing() {
        Activity activity = launch();
        activity.findViewById(R.id.submit_btn).performClick();
        idle();
        // An empty field sends no request at all.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void scannedTicketIsValidated() throws Exception {
        answer(VALID, FEE);
        Activity activity = launch();
        activity.findViewById(R.id.scan_btn).performClick();
        Intent scan = scanner(activity);
        assertEquals(SmallCaptureActivity.class.getName(), scan.getComponent().getClassName());

        // Delivers 1001 as the zxing result, and the screen validates it as if it had been typed.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "1001"));
        assertEquals("ValidateTicket 300,1999998,1001", sent());
        untilStarted(PickUpLocationScreen.class);
    }

    @Test
    public void cancelledScanStaysAndOtherResultCloses() throws Exception {
        Activity activity = launch();
        activity.findViewById(R.id.scan_btn).performClick();
        Intent scan = scanner(activity);
        // Cancelling leaves the screen open and sends nothing.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        assertEquals(0, server.getRequestCount());

        // An OK result with no scan text, for another request started from this screen, shows a
        // toast and finishes the screen.
        Intent other = new Intent(activity, ScanIntegratedScreen.class);
        activity.startActivityForResult(other, 7);
        shadowOf(activity).receiveResult(other, Activity.RESULT_OK, new Intent());
        assertEquals("No scan data received!", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanFirstScreenScansOnceAndHandsTicketToEntryScreen() throws Exception {
        ActivityController<ScanIntegratedScreen> controller = Robolectric.buildActivity(ScanIntegratedScreen.class).setup();
        Activity scanFirst = controller.get();
        Intent scan = shadowOf(scanFirst).getNextStartedActivityForResult().intent;
        assertEquals(ScanTicketScreen.class.getName(), scan.getComponent().getClassName());
        // A second call finds nothing, so setup opened the scanner only once.
        assertNull(shadowOf(scanFirst).getNextStartedActivityForResult());

        // The scanner covers the screen; its result comes back just before the screen resumes.
        controller.pause().stop();
        shadowOf(scanFirst).clearNextStartedActivities();
        shadowOf(scanFirst).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "1001"));
        controller.restart().resume();
        Intent next = untilStarted(ClickhereScreen.class);
        // The result and the resume together start exactly one entry screen.
        assertNull(nextStarted());
        Activity entry = start(next);
        // The new entry screen's field holds the scanned 1001.
        assertEquals("1001", ((EditText) entry.findViewById(R.id.ticketvalue_edt)).getText().toString());
    }
}
