/*
 * Robolectric tests of the vehicle-request flow: ticket 1001 is entered, a pickup row is chosen,
 * and the vehicle is asked for either by a plain SingleRequest or, through ExpressPayScreen, by
 * ProcessPaymentAndRequest, ending on ThankyouScreen. Each test gives its canned JSON answers
 * before the click that makes the request. It then checks the request text from sent(), the toast,
 * and which screen started. pickup() builds the shared start and consumes both setup requests, and
 * the last test checks the one-hour window that ThankyouScreen stores.
 */
package com.tormenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tormenix.app.acivity.ClickhereScreen;
import com.tormenix.app.acivity.ExpressPayScreen;
import com.tormenix.app.acivity.PickUpLocationScreen;
import com.tormenix.app.acivity.ThankyouScreen;
import com.tormenix.app.appconstants.AppConstantStrings;
import com.tormenix.app.common.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class VehicleRequestTest extends AppTestBase {

    static final String REQUESTED = "{\"<IsSuccess>k__BackingField\":true,\"<ErrorMessage>k__BackingField\":\"Vehicle requested\"}";
    /**
     * A failure whose message marks a card decline; failedPaymentFallsBackToPlainRequest expects
     * ExpressPayScreen.isFromError to become true only after this answer.
     */
    static final String DECLINED = "{\"<IsSuccess>k__BackingField\":false,\"<ErrorMessage>k__BackingField\":\"Credit card transaction was declined\"}";

    /**
     * The pickup screen, reached by entering a ticket with this fee and express-pay flag.
     */
    private Activity pickup(String fee, boolean canExpressPay) throws Exception {
        // Answers come in the order the entry screen asks. Ticket validation comes first, and its
        // CanExpressPay picks the pay path; the fee comes second, and its TotalFee is later sent
        // as Amount.
        answer("{\"<IsSuccess>k__BackingField\":true,\"CanExpressPay\":" + canExpressPay + ",\"PropertyId\":5001}",
                "{\"<IsSuccess>k__BackingField\":true,\"TotalFee\":\"" + fee + "\"}");
        Activity entry = launch();
        type(entry, "1001");
        entry.findViewById(R.id.submit_btn).performClick();
        Activity pickup = start(untilStarted(PickUpLocationScreen.class));
        // These two sent() calls take the validation and fee requests, so a test's next sent() is
        // the request its own click makes.
        sent();
        sent();
        return pickup;
    }

    private static View row(Activity pickup, int position) {
        // getChildAt counts only rows now laid out, so position is the on-screen row, and it gives
        // null for a row not laid out.
        return ((RecyclerView) pickup.findViewById(R.id.pickup_rcv)).getChildAt(position);
    }

    private static void requestRow(Activity pickup, int position) {
        row(pickup, position).performClick();
        // Lets the row click take effect before the request button reads the chosen row.
        idle();
        pickup.findViewById(R.id.requestvehicle_btn).performClick();
    }

    private Activity expressPay() throws Exception {
        // A non-zero fee with express pay is the case that opens ExpressPayScreen;
        // onlyFeeWithExpressPayAsksToPay shows that a fee of "0" goes straight to SingleRequest.
        Activity pickup = pickup("12.50", true);
        requestRow(pickup, 0);
        return start(untilStarted(ExpressPayScreen.class));
    }

    @Test
    public void tappedLocationIsRequestedAndThanked() throws Exception {
        Activity pickup = pickup("8.00", false);
        row(pickup, 1).performClick();
        idle();
        // The choice stays shown when the list is drawn again.
        ((RecyclerView) pickup.findViewById(R.id.pickup_rcv)).getAdapter().notifyDataSetChanged();
        idle();
        // Only the tapped row shows the marker; row 1 goes out as Curbside 1B, row 0 as Curbside
        // 1A.
        assertEquals(View.VISIBLE, row(pickup, 1).findViewById(R.id.yellowicon_img).getVisibility());
        assertEquals(View.GONE, row(pickup, 0).findViewById(R.id.yellowicon_img).getVisibility());

        answer(REQUESTED);
        pickup.findViewById(R.id.requestvehicle_btn).performClick();
        assertEquals("SingleRequest 300,1999998,1001,RequestComments=Curbside 1B", sent());
        untilStarted(ThankyouScreen.class);
        assertEquals("Vehicle requested", toast());
    }

    @Test
    public void rejectedOrUnansweredRequestStays() throws Exception {
        Activity pickup = pickup("8.00", false);
        answer("{\"<IsSuccess>k__BackingField\":false,\"<ErrorMessage>k__BackingField\":\"Vehicle already requested\"}");
        requestRow(pickup, 0);
        sent();
        until(() -> "Vehicle already requested".equals(toast()));

        // A 500 with no body: the screen must show the retry toast and stay, starting no screen.
        server.enqueue(new MockResponse().setResponseCode(500));
        requestRow(pickup, 0);
        sent();
        until(() -> "Try Again !".equals(toast()));
        assertNull(nextStarted());
    }

    @Test
    public void requestWithoutLocationSendsNothingAndCancelGoesBack() throws Exception {
        Activity pickup = pickup("8.00", false);
        pickup.findViewById(R.id.requestvehicle_btn).performClick();
        assertEquals("Select a pickup location !", toast());
        idle();
        // Still only the two setup requests, so the missing choice stopped the request before it
        // was sent.
        assertEquals(2, server.getRequestCount());
        assertNull(nextStarted());

        pickup.findViewById(R.id.cancel_btn).performClick();
        untilStarted(ClickhereScreen.class);
    }

    @Test
    public void onlyFeeWithExpressPayAsksToPay() throws Exception {
        expressPay();
        assertEquals(2, server.getRequestCount());

        Activity free = pickup("0", true);
        answer(REQUESTED);
        requestRow(free, 0);
        assertEquals("SingleRequest 300,1999998,1001,RequestComments=Curbside 1A", sent());
        untilStarted(ThankyouScreen.class);
    }

    @Test
    public void yesPaysTheStoredFeeAndThanks() throws Exception {
        Activity pay = expressPay();
        answer("{\"<IsSuccess>k__BackingField\":true}");
        pay.findViewById(R.id.yesbtn).performClick();
        // The Amount is the TotalFee from pickup(), 12.50, sent with zero convenience fee and tip.
        assertEquals("ProcessPaymentAndRequest 300,1999998,1001,RequestComments=Curbside 1A,"
                + "Payments=PaymentType$1|Amount$12.50|ConvenienceFee$0|TipAmount$0|IsExpressPay$true", sent());
        untilStarted(ThankyouScreen.class);
        assertFalse(ExpressPayScreen.isFromError);
    }

    @Test
    public void failedPaymentFallsBackToPlainRequest() throws Exception {
        Activity pay = expressPay();
        // Payment fails, then the plain request fails too, showing that the screen falls back to
        // SingleRequest after a failed payment.
        answer("{\"<IsSuccess>k__BackingField\":false}", "{\"<IsSuccess>k__BackingField\":false}");
        pay.findViewById(R.id.yesbtn).performClick();
        assertTrue(sent().startsWith("ProcessPaymentAndRequest "));
        assertEquals("SingleRequest 300,1999998,1001,RequestComments=Curbside 1A", sent());
        assertFalse(ExpressPayScreen.isFromError);

        answer(DECLINED, REQUESTED);
        pay.findViewById(R.id.yesbtn).performClick();
        assertTrue(sent().startsWith("ProcessPaymentAndRequest "));
        assertEquals("SingleRequest 300,1999998,1001,RequestComments=Curbside 1A", sent());
        assertTrue(ExpressPayScreen.isFromError);
        untilStarted(ThankyouScreen.class);
    }

    @Test
    public void noSendsPlainRequestAndOnlyDeclineOrSuccessThanks() throws Exception {
        Activity pay = expressPay();
        // One answer per No tap, in order: failure with a message, failure without one, success
        // without a message, then a decline.
        answer("{\"<IsSuccess>k__BackingField\":false,\"<ErrorMessage>k__BackingField\":\"Vehicle already requested\"}",
                "{\"<IsSuccess>k__BackingField\":false}", "{\"<IsSuccess>k__BackingField\":true}", DECLINED);
        pay.findViewById(R.id.nobtn).performClick();
        assertEquals("SingleRequest 300,1999998,1001,RequestComments=Curbside 1A", sent());
        until(() -> "Vehicle already requested".equals(toast()));
        pay.findViewById(R.id.nobtn).performClick();
        sent();
        idle();
        // A failure without a message starts no screen.
        assertNull(nextStarted());

        // A success without a message thanks too.
        pay.findViewById(R.id.nobtn).performClick();
        sent();
        untilStarted(ThankyouScreen.class);

        pay.findViewById(R.id.nobtn).performClick();
        sent();
        untilStarted(ThankyouScreen.class);
    }

    @Test
    public void thankYouOpensOneHourWindowForBusLocations() {
        start(new Intent(RuntimeEnvironment.getApplication(), ThankyouScreen.class));
        // Hour precision, as stored; the assertion below can fail if the hour turns between the
        // screen's start and the next line.
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd/HH");
        Date now = new Date();
        String window = Preference.getInstance().getStringValue(AppConstantStrings.KEY_ONE_HOUR_COMPLETED);
        // ThankyouScreen stores now plus 3,600,000 ms (one hour), formatted to the hour.
        assertEquals(format.format(new Date(now.getTime() + 60 * 60 * 1000)), window);
        // The window is compared on today's date: one that ends after midnight does not show.
        boolean endsToday = window.startsWith(format.format(now).split("/")[0]);
        assertEquals(endsToday ? View.VISIBLE : View.GONE, launch().findViewById(R.id.showbuslocation_btn).getVisibility());

        // A window ending in the current hour counts as passed, so the button is hidden.
        Preference.getInstance().setValue(AppConstantStrings.KEY_ONE_HOUR_COMPLETED, format.format(now));
        assertEquals(View.GONE, launch().findViewById(R.id.showbuslocation_btn).getVisibility());
    }
}
