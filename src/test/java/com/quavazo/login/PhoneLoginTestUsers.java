package com.quavazo.login;

import com.google.gson.JsonObject;

/** Sign-up bodies of people who registered with a phone number and the password secret12. */
final class PhoneLoginTestUsers {
    private PhoneLoginTestUsers() {
    }

    static JsonObject phoneUser(String telephone) {
        JsonObject profile = new JsonObject();
        profile.addProperty("name", "Rui");
        profile.addProperty("gender", "man");
        profile.addProperty("age", "1992-06-15");
        JsonObject body = new JsonObject();
        body.addProperty("telephone", telephone);
        body.addProperty("password", "secret12");
        body.add("profile", profile);
        return body;
    }
}
