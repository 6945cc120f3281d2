package com.braranex.veloDev.warehouse.model;

/**
 * User as a warehouse dictionary refers to it (e.g. LocationType "creator"). Same JSON as the
 * app's {@link com.braranex.veloDev.common.models.User}: {"id", "name", "surname", "displayName", …}.
 */
public class User extends com.braranex.veloDev.common.models.User {

    public User() {
    }
}
