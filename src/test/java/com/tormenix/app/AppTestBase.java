package com.tormenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.tormenix.app.appconstants.AppConstantStrings;
import com.tormenix.app.servicehelper.WebServiceHelper;
import com.tormenix.app.servicehelper.WebServiceHelper2;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The phone's part: starts screens from the manifest and the intents the app sends, and idles the
 * main looper while the server, whose answers each test sets, is asked.
 */
public abstract class AppTestBase {

    /**
     * Answers that the tests expect to yield property 5001 and a fee of "12.50".
     */
    static final String VALID = "{\"<IsSuccess>k__BackingField\":true,\"CanExpressPay\":true,\"PropertyId\":5001}";
    static final String FEE = "{\"<IsSuccess>k__BackingField\":true,\"TotalFee\":\"12.50\"}";

    MockWebServer server = new MockWebServer();

    @Before
    public void pointAppAtServer() throws Exception {
        server.start();
        // Each test's server has its own port, so both URLs are set again before every test.
        AppConstantStrings.BASE_URL = server.url("/Requests/RequestServiceGateway.svc/").toString();
        AppConstantStrings.MAP_URL = server.url("/Positioning/").toString();
        // Cleared before each test, because BASE_URL changes with each server's port.
        WebServiceHelper.RETROFIT_SERVER_JSON = null;
        WebServiceHelper2.RETROFIT_SERVER_JSON = null;
        // Statics outlive a test in the same JVM, so the flag is reset here.
        AppConstantStrings.IS_SELECTED = false;
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    static Activity launch() {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.tormenix.app"));
    }

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the screen through create, start and resume.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A manifest class that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * The intent of the next screen the app started, or null.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Idles the main looper until the condition holds, as answers arrive from the network.
     */
    static void until(Condition condition) throws Exception {
        // Up to 200 rounds of idling plus 20 ms of sleep, about 4 s, before "timed out".
        for (int i = 0; !condition.holds(); i++) {
            assertTrue("timed out", i < 200);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Waits for the app to start a screen, checks which, and gives its intent.
     */
    static Intent untilStarted(Class<? extends Activity> screen) throws Exception {
        Intent[] started = new Intent[1];
        // The array lets the lambda hand out the intent it polled.
        until(() -> (started[0] = nextStarted()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.ticketvalue_edt)).setText(text);
    }

    void answer(String... bodies) {
        // Answers are served in order, one per request.
        for (String body : bodies) {
            server.enqueue(new MockResponse().setBody(body));
        }
    }

    /**
     * The request the app sent, as "method request".
     */
    String sent() throws Exception {
        RecordedRequest[] request = new RecordedRequest[1];
        // takeRequest gives null after 10 ms, so the main looper keeps idling between polls.
        until(() -> (request[0] = server.takeRequest(10, TimeUnit.MILLISECONDS)) != null);
        HttpUrl url = request[0].getRequestUrl();
        String param = url.queryParameter("request");
        // "…/GetPositioning?propertyId=5001" gives "GetPositioning 5001". A request parameter,
        // when present, wins over propertyId.
        return url.pathSegments().get(url.pathSize() - 1) + " " + (param != null ? param : url.queryParameter("propertyId"));
    }

    /**
     * The scanner the activity opened; other screens it started before are passed over.
     */
    static Intent scanner(Activity activity) {
        // Fails with an exception if the activity started nothing for a result.
        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Cleared so that later checks for started screens do not see what came before the
        // scanner.
        shadowOf(activity).clearNextStartedActivities();
        return scanner;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
