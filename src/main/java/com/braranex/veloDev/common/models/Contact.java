package com.braranex.veloDev.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// JSON: "data" of GET /api/v1/users/contact/, {"displayName", "name", "surname", "email", "phone"}.
/**
 * Contact details of a user, shown in ContactDialog and edited (phone) in the settings.
 */
public class Contact {
    @Expose
    @SerializedName("displayName")
    private String displayName;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("surname")
    private String surname;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("phone")
    private String phone;

    /**
     * displayName, else "name surname", else whichever of the two is there; "" when none is.
     */
    public String getFullName() {
        if (displayName != null && !displayName.trim().isEmpty()) return displayName;
        String full = ((name != null ? name : "") + " " + (surname != null ? surname : "")).trim();
        return full;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
