/*
 * Supplies three fixed approval-status rows for a missing-parts spinner, keyed 1, 2 and 3, all
 * sharing the one selected flag passed in and carrying no attached object.
 */
package com.braranex.veloDev.issue.models;

import com.braranex.veloDev.views.spinner.KeyPairBoolData;

import java.util.ArrayList;
import java.util.List;

public class MissingParts {

    public static List<KeyPairBoolData> getApproveStatusKeys(boolean selected) {
        List<KeyPairBoolData> list = new ArrayList<>();

        list.add(new KeyPairBoolData(1L, "Oczekujące na potwierdzenie", selected, null));
        list.add(new KeyPairBoolData(2L, "Potwierdzone", selected, null));
        list.add(new KeyPairBoolData(3L, "Nie potwierdzone", selected, null));

        return list;
    }

}
