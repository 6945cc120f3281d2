package com.braranex.veloDev.warehouse.model;

import com.braranex.veloDev.warehouse.model.base.Dictionary;

/**
 * Reason of taking assortment out in a warehouse activity (an activity's
 * "out_assortment_reasons"). JSON: {"id": Long, "title": "…"}; toString() is the title.
 */
public class Reason extends Dictionary {
}
