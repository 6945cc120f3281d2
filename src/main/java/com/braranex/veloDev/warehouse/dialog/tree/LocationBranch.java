/*
 * Leaf node of the locations tree, carrying only the inherited Dictionary fields.
 */
package com.braranex.veloDev.warehouse.dialog.tree;

import com.braranex.veloDev.warehouse.model.base.Dictionary;

public class LocationBranch extends Dictionary {
}
