package com.quavazo.likes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quavazo.R;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.UserProfileActivity;
import com.quavazo.chat.ChatTestBase;
import com.quavazo.fragment.LikeMeFragment;
import com.quavazo.fragment.MyLikeFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class LikesTest extends ChatTestBase {

    private HomeActivity likesTab(int userId) {
        HomeActivity home = openHome(userId);
        home.findViewById(R.id.navigation_likes).performClick();
        return home;
    }

    private RecyclerView list(androidx.fragment.app.Fragment f) {
        return f.getView().findViewById(R.id.rv_user_list);
    }

    /** J34: the people I liked, a row opens the profile as one of my likes. */
    @Test
    public void myLikes_listsLikedPeople_andOpensProfile() {
        server.react(ana, bruno, "like");
        HomeActivity home = likesTab(ana);
        MyLikeFragment mine = fragment(home, MyLikeFragment.class);
        waitFor("my likes", () -> list(mine).getAdapter() != null && list(mine).getAdapter().getItemCount() == 1);
        View row = row(list(mine), 0);
        assertTrue(((TextView) row.findViewById(R.id.tv_user_name)).getText().toString().startsWith("Bruno, "));
        row.performClick();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isMyLike", false));
    }
}
