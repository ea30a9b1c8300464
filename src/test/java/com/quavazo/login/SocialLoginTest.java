/*
 * Covers Google and Facebook sign-in by replaying, through receiveResult, the answer each
 * provider's screen would give LoginActivity, then checks where the login screen goes: a known
 * account goes home, an unknown one to registration with the provider's id in the extras. The
 * Google answer is built from a JSON account handed to GoogleSignInAccount.zaa; the Facebook
 * answer is made by calling LoginClient.Result.createTokenResult through reflection with the
 * request the app put into its own intent. A last test checks the URL the terms screen loads.
 */
package com.quavazo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;
import com.quavazo.R;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.LoginActivity;
import com.quavazo.activity.RegisterBaseInfoActivity;
import com.quavazo.activity.SplashActivity;
import com.quavazo.activity.TncActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Date;

/** Google and Facebook sign-in (the services' answers handed to LoginActivity), terms. */
public class SocialLoginTest extends StartTestBase {

    private LoginActivity login() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return awaitNext(LoginActivity.class);
    }

    /** What Google's sign-in screen returns for an account. */
    private static Intent googleAnswer(String id, String email) throws Exception {
        // expirationTime is in seconds, one hour ahead, so the account is not already expired when
        // read.
        JSONObject account = new JSONObject().put("id", id).put("email", email).put("displayName", "Ana G")
                .put("expirationTime", System.currentTimeMillis() / 1000 + 3600)
                .put("obfuscatedIdentifier", id).put("grantedScopes", new JSONArray().put("email"));
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    private void signInWithGoogle(LoginActivity login, String id, String email) throws Exception {
        click(login, R.id.iv_google);
        Intent request = startedForResult();
        // A null resolution would mean no declared screen could answer this request, so the
        // replayed result would prove nothing.
        assertNotNull("Google's sign-in screen is declared", login.getPackageManager().resolveActivity(request, 0));
        Shadows.shadowOf(login).receiveResult(request, Activity.RESULT_OK, googleAnswer(id, email));
    }

    @Test
    public void googleSignInOfAKnownUserGoesHome() throws Exception {
        JsonObject body = new JsonObject();
        // The user is keyed by the Google id g-100 that signInWithGoogle passes.
        body.addProperty("google", "g-100");
        JsonObject profile = new JsonObject();
        profile.addProperty("name", "Ana");
        profile.addProperty("gender", "woman");
        profile.addProperty("age", "1995-04-02");
        body.add("profile", profile);
        int me = server.addUser(body);
        LoginActivity login = login();
        signInWithGoogle(login, "g-100", "ana@mail.example");
        awaitStarted(HomeActivity.class);
        assertEquals(String.valueOf(me), prefs().getUserId());
        assertTrue(prefs().getIsLogin());
        // The IM token saved in preferences belongs to this user on the server, so sign-in also
        // fetched that token.
        assertEquals(String.valueOf(me), server.userIdOfRcToken(prefs().getIMToken()));
    }

    @Test
    public void googleSignInOfANewUserGoesToRegistration() throws Exception {
        LoginActivity login = login();
        signInWithGoogle(login, "g-200", "new@mail.example");
        RegisterBaseInfoActivity register = awaitNext(RegisterBaseInfoActivity.class);
        assertEquals("google", register.getIntent().getStringExtra("type"));
        assertEquals("g-200", register.getIntent().getStringExtra("google"));
    }

    @Test
    public void facebookSignInOfANewUserGoesToRegistration() throws Exception {
        LoginActivity login = login();
        click(login, R.id.iv_facebook);
        // The Facebook login screen is asked for; it answers with an access token for user fb-300.
        Intent request = startedForResult();
        assertEquals("com.facebook.FacebookActivity", request.getComponent().getClassName());
        // The request parcel the app itself created; reusing it makes the built result match the
        // app's pending request.
        Parcelable fbRequest = request.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // A token for user fb-300 under the app's own Facebook application id, valid for an hour,
        // with only public_profile granted.
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-300",
                Collections.singleton("public_profile"), Collections.emptySet(), Collections.emptySet(),
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600_000L),
                new Date(), null);
        // LoginClient.Result.createTokenResult: the answer FacebookActivity hands back (package-private).
        Method result = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod(
                "createTokenResult", fbRequest.getClass(), AccessToken.class);
        // Without this the reflective call to the package-private method fails with an access
        // error.
        result.setAccessible(true);
        Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result",
                (Parcelable) result.invoke(null, fbRequest, token));
        // The token result goes back under the key the Facebook login fragment reads.
        Shadows.shadowOf(login).receiveResult(request, Activity.RESULT_OK, answer);
        RegisterBaseInfoActivity register = awaitNext(RegisterBaseInfoActivity.class);
        assertEquals("facebook", register.getIntent().getStringExtra("type"));
        assertEquals("fb-300", register.getIntent().getStringExtra("facebook_user_id"));
    }

    @Test
    public void termsOpenTheServersPage() {
        LoginActivity login = login();
        click(login, R.id.tv_label_tnc);
        TncActivity tnc = next(TncActivity.class);
        android.webkit.WebView web = tnc.findViewById(R.id.wv_tnc);
        // The terms page comes from the test server's base URL.
        assertEquals(server.baseUrl() + "/terms.html", Shadows.shadowOf(web).getLastLoadedUrl());
    }
}
