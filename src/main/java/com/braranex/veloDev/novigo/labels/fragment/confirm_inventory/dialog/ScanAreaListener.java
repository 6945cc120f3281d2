/*
 * Receives the barcode string read by an area scan.
 */
package com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.dialog;

public interface ScanAreaListener {
    void onScanned(String scanBarcode);
}
