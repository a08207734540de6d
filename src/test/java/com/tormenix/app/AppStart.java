/*
 * Runs the app for a person to watch, asserting nothing. It starts the backend as a separate Java
 * process on a free port, waits until that process accepts connections, points the app's base URLs
 * at it and, on request, gives the device a location. It then launches the first screen and plays
 * each step through act, which works on the screen at the top of the stack and ends by calling
 * settle. settle advances the main looper, takes in the screens the app starts, drops finished
 * ones and prints what the top screen shows; the server process is destroyed however the run ends.
 */
package com.tormenix.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.tormenix.app.appconstants.AppConstantStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Predicate;

/**
 * The start, not a test (surefire's default includes skip it; the README runs it by name): the
 * app on this machine, with Robolectric as the phone, against the stand-in server of stubs/backend
 * with its sample data. It launches the manifest's LAUNCHER activity and prints what each screen
 * shows. System properties: steps, what the user does, ";"-separated ("type TEXT", "tap TEXT-OR-ID",
 * "done", "scan TEXT", "back", "wait SECONDS"); location, "LAT,LONG", the device's last known location,
 * with the location permission granted.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Screens started so far, with the top first; the bottom screen is never popped, because
     * settle pops only while more than one remains.
     */
    private final Deque<Activity> screens = new ArrayDeque<>();
    /**
     * Intent of a capture screen the app opened and nobody has answered yet, or null; a scan step
     * answers it and clears it.
     */
    private Intent scanner;
    /**
     * Toast text printed by the previous settle, kept so the same toast is not printed again after
     * every step.
     */
    private String lastToast;

    @Test
    public void start() throws Exception {
        int port;
        // Port 0 makes the system pick a free port; the port number is read, and the socket is
        // closed so the server process can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Runs the backend as a single-file Java source on the same JDK that runs this class,
        // passing it the port and the sample data; its output goes to target/backend.log.
        Process server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "stubs/backend/ParkingBackend.java", String.valueOf(port), "stubs/backend/sample-data.txt")
                .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
        try {
            // Tries to connect every 100 ms and gives up after 300 tries (about 30 seconds), or as
            // soon as the process has exited.
            for (int i = 0; !reachable(port); i++) {
                if (i == 300 || !server.isAlive()) {
                    throw new IllegalStateException("the stand-in server did not start");
                }
                Thread.sleep(100);
            }
            // Points both of the app's base URLs at the local server before any screen is
            // launched.
            AppConstantStrings.BASE_URL = "http://127.0.0.1:" + port + "/Requests/RequestServiceGateway.svc/";
            AppConstantStrings.MAP_URL = "http://127.0.0.1:" + port + "/Positioning/";
            String location = System.getProperty("location");
            if (location != null) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                // Expects "LAT,LONG": for example "40.6420,-73.7790" gives latitude 40.6420 and
                // longitude -73.7790, and a value with no comma throws
                // ArrayIndexOutOfBoundsException.
                fix.setLatitude(Double.parseDouble(location.split(",")[0]));
                fix.setLongitude(Double.parseDouble(location.split(",")[1]));
                fix.setTime(System.currentTimeMillis());
                LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
                shadowOf(manager).simulateLocation(fix);
            }
            // The launcher screen goes to the bottom of the stack; settle(1) then runs one second
            // and prints it.
            screens.push(AppTestBase.launch());
            settle(1);
            // If the steps property is absent, the split gives one empty entry, which is skipped,
            // so only the first screen is printed.
            for (String step : System.getProperty("steps", "").split(";")) {
                if (!step.trim().isEmpty()) {
                    System.out.println("\n>> " + step.trim());
                    // Splits on the first space only, so "type 12 34" types "12 34".
                    act(step.trim().split(" ", 2));
                }
            }
        } finally {
            server.destroy();
        }
    }

    /**
     * Performs one step on the top screen and then lets two seconds pass; a wait step uses its own
     * count of seconds in place of those two.
     */
    private void act(String[] step) throws Exception {
        Activity screen = screens.peek();
        String argument = step.length > 1 ? step[1] : "";
        switch (step[0]) {
            // Both type and done act on the first visible EditText found depth-first, so on a
            // screen with several fields they only ever reach the first one.
            case "type":
                ((EditText) find(screen.getWindow().getDecorView(), view -> view instanceof EditText)).setText(argument);
                break;
            case "done":
                ((EditText) find(screen.getWindow().getDecorView(), view -> view instanceof EditText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
                break;
            case "tap":
                // Matches a view whose resource entry name equals the argument, or a TextView
                // whose text equals it, taking whichever comes first depth-first; views with an id
                // of 0 or less are never passed to getResourceEntryName.
                View view = find(screen.getWindow().getDecorView(), candidate -> (candidate.getId() > 0
                        && argument.equals(candidate.getResources().getResourceEntryName(candidate.getId())))
                        || (candidate instanceof TextView && argument.contentEquals(((TextView) candidate).getText())));
                if (view == null) {
                    System.out.println("nothing to tap: " + argument);
                } else {
                    // A row's text is tapped through the row that holds it.
                    (view.isClickable() ? view : (View) view.getParent()).performClick();
                }
                break;
            case "scan":
                // Only settle sets scanner, when the app starts a subclass of CaptureActivity.
                if (scanner == null) {
                    System.out.println("no scanner is open");
                } else {
                    // Delivers the text in the zxing result extra to the top screen, as an OK
                    // result from the capture screen would arrive.
                    shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, argument));
                    scanner = null;
                }
                break;
            case "back":
                screen.onBackPressed();
                break;
            case "wait":
                settle(Integer.parseInt(argument));
                // Returning here skips the two-second settle that follows every other step.
                return;
            default:
                // An unknown step is reported and is still followed by the two-second settle.
                System.out.println("unknown step: " + step[0]);
        }
        settle(2);
    }

    /**
     * Idles the phone for some seconds, starting each screen the app starts (a scanner stays the
     * camera's: a "scan" step answers it), then prints the screen on top.
     */
    private void settle(int seconds) throws Exception {
        // Each second is 20 slices of 50 ms: settle(2) runs 40 slices, which is 2 s of looper time
        // and about 2 s of real time for network answers to arrive in.
        for (int i = 0; i < seconds * 20; i++) {
            // The phone's clock goes on with the wait, so that delayed work (the map's polls) runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started;
            while ((started = AppTestBase.nextStarted()) != null) {
                // A subclass of CaptureActivity is kept as the pending scanner rather than started
                // as a screen.
                if (CaptureActivity.class.isAssignableFrom(Class.forName(started.getComponent().getClassName()))) {
                    scanner = started;
                } else {
                    screens.push(AppTestBase.start(started));
                }
            }
            // Drops finished screens from the top so the next step reaches the screen now showing,
            // but always keeps one screen to print.
            while (screens.size() > 1 && screens.peek().isFinishing()) {
                screens.pop();
            }
            Thread.sleep(50);
        }
        Activity screen = screens.peek();
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle() + (screen.isFinishing() ? " (closed)" : ""));
        print(screen.getWindow().getDecorView(), "  ");
        // Markers and circles are not views, so maps are looked for separately, and only among the
        // child fragments of the screen's fragments.
        if (screen instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    if (child instanceof SupportMapFragment) {
                        ((SupportMapFragment) child).getMapAsync(map -> {
                            for (Marker marker : map.markers) {
                                System.out.println("  map marker at " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
                            }
                            for (Circle circle : map.circles) {
                                System.out.println("  map circle of " + circle.getRadius() + " m");
                            }
                        });
                    }
                }
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // Prints a toast only when its text differs from the one seen at the previous settle.
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  toast: " + toast);
        }
        lastToast = toast;
        if (scanner != null) {
            System.out.println("  (the scanner is open)");
        }
    }

    /**
     * Prints visible views depth-first, all at one indent. Each TextView (buttons and fields
     * included) shows its text, plus its hint when empty and a mark when disabled; each ImageView
     * shows its description; other leaf views print nothing. A view that is not visible hides its
     * whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + id + ": \"" + text.getText() + "\""
                    + (text.getText().length() == 0 && text.getHint() != null ? " (hint: " + text.getHint() + ")" : "")
                    + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof ImageView) {
            System.out.println(indent + "image" + id + (view.getContentDescription() != null ? ": " + view.getContentDescription() : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * Searches depth-first, testing a parent before its children and skipping any subtree that is
     * not VISIBLE; returns the first match, or null.
     */
    private static View find(View view, Predicate<View> wanted) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True when a TCP connection to the local port succeeds; any exception counts as the server
     * not yet listening.
     */
    private static boolean reachable(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
