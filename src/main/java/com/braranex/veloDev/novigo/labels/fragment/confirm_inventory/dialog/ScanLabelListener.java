/*
 * Receives the barcode read by a label scan; SetCountAndLocationDialog treats null as no scan.
 */
package com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.dialog;

public interface ScanLabelListener {
    void onScanned(String scanBarcode);
}
