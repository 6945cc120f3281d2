/*
 * Adds nothing to Dictionary; it only gives the id and title dictionary its own type for
 * assortment statuses.
 */
package com.braranex.veloDev.warehouse.model;

import com.braranex.veloDev.warehouse.model.base.Dictionary;

public class AssortmentStatus extends Dictionary {

}
