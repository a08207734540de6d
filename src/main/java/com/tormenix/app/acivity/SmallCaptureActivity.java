/*
 * Barcode capture screen that reuses CaptureActivity unchanged; the entry screen's scan button
 * opens it.
 */
package com.tormenix.app.acivity;

import com.journeyapps.barcodescanner.CaptureActivity;

public class SmallCaptureActivity extends CaptureActivity {
}
