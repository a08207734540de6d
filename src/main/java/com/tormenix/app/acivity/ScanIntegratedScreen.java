/*
 * Opens a QR-only barcode scanner that uses ScanTicketScreen as its capture screen, then hands the
 * scanned text to ClickhereScreen as the ticket id. The flag skipResumeScan ties onCreate,
 * onResume and onActivityResult together, so the scanner is launched once on entry and again only
 * when the user comes back to this screen later. A cancelled scan closes this activity. A result
 * that is not the scanner's goes to ClickhereScreen without a ticket id.
 */
package com.tormenix.app.acivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tormenix.app.R;
import com.tormenix.app.appconstants.AppConstantStrings;

public class ScanIntegratedScreen extends AppCompatActivity {

    // Set when the scanner has just been opened or its result handled, so the resume that follows
    // does not open it again.
    private boolean skipResumeScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setScanner();
        // Set after launching because onResume runs right after onCreate and would otherwise start
        // a second scan.
        skipResumeScan = true;
    }

    private void setScanner() {
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        scanIntegrator.setCameraId(0);
        scanIntegrator.setOrientationLocked(false);
        scanIntegrator.setCaptureActivity(ScanTicketScreen.class);
        scanIntegrator.initiateScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Trace: onCreate sets the flag, and the first resume skips and clears it. A scan result
        // sets it again, so the resume that follows skips too. A later resume, such as a return
        // from ClickhereScreen, finds it false and rescans.
        if (!skipResumeScan)
            setScanner();
        skipResumeScan = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        skipResumeScan = true;
        // This returns null when requestCode is not the scanner's own request code.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanningResult != null) {
            // Null contents means the scan was cancelled.
            if (scanningResult.getContents() != null) {
                String scanContent = scanningResult.getContents();
                Toast.makeText(getApplicationContext(),
                        scanContent, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(ScanIntegratedScreen.this, ClickhereScreen.class);
                // The scanned text is passed on unchanged as the ticket id.
                intent.putExtra(AppConstantStrings.KEY_TICKET_ID, scanContent);
                startActivity(intent);
            } else {
                System.out.println("scaningScan cancelled!");
                finish();
            }
        } else {
            System.out.println("scaningNo scan data received!");
            Toast.makeText(getApplicationContext(),
                    "No scan data received!", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(ScanIntegratedScreen.this, ClickhereScreen.class);
            startActivity(intent);
        }
    }
}
