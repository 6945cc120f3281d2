/*
 * Builds user and login requests for the UserService Retrofit interface and returns each Call
 * unexecuted. Reads pass their arguments through, while the token check, login and phone update
 * put their values in a small JSON object sent as an application/json body.
 */
package com.braranex.veloDev.api.models;

import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.services.UserService;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class UserEnds {

    private UserService service;

    public UserEnds(Retrofit retrofit) {
        this.service = retrofit.create(UserService.class);
    }

    private UserService getService() {
        return this.service;
    }

    public Call<String> get(boolean isNotArchived) {
        // The same flag fills both service parameters, so they never differ through this method.
        return getService().getUsers(isNotArchived, isNotArchived);
    }

    public Call<String> getGroups() {
        return getService().getUserGroups();
    }

    public Call<String> current(AccountClass currentAccount) {
        JSONObject object = new JSONObject();
        try {
            // currentAccount must not be null; only its JWT is sent, under "token".
            object.put("token", currentAccount.getJwt());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().current(
                RequestBody.create(
                        MediaType.parse("application/json"),
                        object.toString()
                )
        );
    }

    public Call<String> logIn(String login, String password) {
        JSONObject object = new JSONObject();
        try {
            object.put("username", login);
            // A null login or password drops its key from the body, since JSONObject.put removes
            // keys for null values.
            object.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().logIn(
                RequestBody.create(
                        MediaType.parse("application/json"),
                        object.toString()
                )
        );
    }

    public Call<String> contact(Integer userID, String authType) {
        return getService().getContact(userID, authType);
    }

    public Call<String> getAllIssueCategories() {
        return getService().getAllIssueCategories();
    }

    public Call<String> updateUserPhone(Integer userID, String phone) {
        JSONObject object = new JSONObject();
        try {
            // Only the phone key is sent to the general update endpoint, so no other user field is
            // included; a null phone sends an empty object.
            object.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().updateUser(
                userID,
                RequestBody.create(
                        MediaType.parse("application/json"),
                        object.toString()
                )
        );
    }

}
