/*
 * Barcode capture screen that reuses the library CaptureActivity unchanged; the scan-first screen
 * opens it.
 */
package com.tormenix.app.acivity;

import com.journeyapps.barcodescanner.CaptureActivity;

public class ScanTicketScreen extends CaptureActivity {
}
