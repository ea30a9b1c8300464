/*
 * Robolectric tests of the "me" tab in HomeActivity for a user who starts with one photo. They
 * cover the header and the photo grid with its leading "add" card, and uploads from the library
 * and the camera. They also cover browsing photos full screen from the tapped one, opening the
 * user's own public profile without share or message actions, and the grid's limit of nine cards.
 */
package com.quavazo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavazo.R;
import com.quavazo.activity.BrowsePirtureActivity;
import com.quavazo.activity.UserProfileActivity;
import com.quavazo.fragment.MyProfileFragment;

import org.junit.Test;

import java.util.ArrayList;

/** My profile tab, adding a photo there, browsing my photos, my public profile. */
public class MyProfileTabTest extends ProfileTestBase {
    /**
     * Bytes handed to server.addPhoto as extra photo content; the assertions never read them.
     */
    private static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};

    private GridLayout grid(MyProfileFragment tab) {
        return tab.getView().findViewById(R.id.gl_photos);
    }

    @Test
    public void myProfileTabShowsNameAgeLocationAndPhotosWithAnAddCard() {
        int me = addPerson("Ana", "woman", "1995-04-02");
        MyProfileFragment tab = openMyProfileTab(me);

        assertEquals("Ana", ((TextView) tab.getView().findViewById(R.id.tv_user_name)).getText().toString());
        // The age part matches any digits, so the check does not depend on today's date; the
        // location part is fixed.
        assertTrue(((TextView) tab.getView().findViewById(R.id.tv_user_info)).getText().toString()
                .matches("\\d+ / Lisbon,Lisbon,Portugal"));
        // One photo plus the add card gives 2 children, and the add card, tagged "add", comes
        // first.
        assertEquals(2, grid(tab).getChildCount());
        assertEquals("add", grid(tab).getChildAt(0).getTag());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.iv_top_discover).getVisibility());
    }

    @Test
    public void aPhotoPickedFromTheLibraryIsUploadedAndJoinsTheGrid() throws Exception {
        int me = addPerson("Ana", "woman", "1995-04-02");
        MyProfileFragment tab = openMyProfileTab(me);

        grid(tab).getChildAt(0).performClick();
        clickInPopup(R.id.tv_second_action);
        // The pick is answered on home because the tab's pick request went through its host
        // activity.
        answerPick(home, jpeg("beach.jpg"));

        waitFor("upload", () -> photoCount(me) == 2);
        waitFor("grid", () -> grid(tab).getChildCount() == 3);
        // After the upload the count goes from 1 to 2, the grid from 2 children to 3, and the new
        // photo is not the avatar.
        assertFalse(photos(me).get(1).getAsJsonObject().get("is_avatar").getAsBoolean());
    }

    @Test
    public void aPhotoTakenWithTheCameraIsUploaded() throws Exception {
        int me = addPerson("Ana", "woman", "1995-04-02");
        MyProfileFragment tab = openMyProfileTab(me);

        grid(tab).getChildAt(0).performClick();
        clickInPopup(R.id.tv_first_action);
        // The camera writes its shot to mCameraPicPath, the path the tab kept, before the result
        // is delivered.
        answerCamera(home, () -> tab.mCameraPicPath);

        waitFor("upload", () -> photoCount(me) == 2);
    }

    @Test
    public void tappingAPhotoBrowsesAllPhotosFullScreenFromThatOne() {
        int me = addPerson("Ana", "woman", "1995-04-02");
        server.addPhoto(me, PHOTO);
        MyProfileFragment tab = openMyProfileTab(me);

        // Newest first: the card after the add card is the last photo.
        grid(tab).getChildAt(1).performClick();
        BrowsePirtureActivity browse = next(BrowsePirtureActivity.class);

        ArrayList<String> shown = browse.mImageList;
        assertEquals(2, shown.size());
        // The list holds both photos, starting with server photo 1, the newest, and the pager
        // opens at item 0.
        assertEquals(photos(me).get(1).getAsJsonObject().get("url_string").getAsString(), shown.get(0));
        assertEquals(0, ((ViewPager) browse.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void myPhotoOpensMyOwnPublicProfileWithoutActions() {
        int me = addPerson("Ana", "woman", "1995-04-02");
        MyProfileFragment tab = openMyProfileTab(me);

        tab.getView().findViewById(R.id.iv_user_photo).performClick();
        UserProfileActivity profile = next(UserProfileActivity.class);

        // On the user's own profile, share is only INVISIBLE (it keeps its space) while the
        // message button is GONE.
        assertEquals(View.INVISIBLE, profile.mIvShare.getVisibility());
        assertEquals(View.GONE, profile.mBtMsg.getVisibility());
    }

    @Test
    public void theGridShowsNineCardsAtMostAndNoAddCardWhenFull() {
        int me = addPerson("Ana", "woman", "1995-04-02");
        // 1 photo from addPerson plus 8 gives 9, which fills the grid, so no add card is shown.
        for (int i = 0; i < 8; i++) {
            server.addPhoto(me, PHOTO);
        }
        MyProfileFragment tab = openMyProfileTab(me);
        assertEquals(9, grid(tab).getChildCount());
        assertFalse("add".equals(grid(tab).getChildAt(0).getTag()));

        // A tenth photo on the server; the tab is reselected and edit is opened to make the tab
        // reload.
        server.addPhoto(me, PHOTO);
        home.findViewById(R.id.navigation_me).performClick();
        tab.getView().findViewById(R.id.tv_edit).performClick();
        // The edit screen comes back cancelled; the tab reloads the ten photos and still shows nine.
        org.robolectric.Shadows.shadowOf(home).receiveResult(
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity(), android.app.Activity.RESULT_CANCELED, null);
        // The tab's data holds all 10 photos, but the grid still stops at 9 cards.
        waitFor("reload", () -> tab.mProfileData.getPhotos().size() == 10);
        assertEquals(9, grid(tab).getChildCount());
    }
}
