/*
 * Robolectric tests that build MyPhotoActivity straight from a bare intent for a signed-in user
 * with one photo. The tests wait for the adapter, then tap a slot's action view through the
 * RecyclerView. One test adds a photo in an empty slot; the other replaces the main photo in slot
 * 0, keeping its resource id and avatar flag while its URL changes.
 */
package com.quavazo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quavazo.R;
import com.quavazo.activity.MyPhotoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** MyPhotoActivity, which nothing starts, brought up by its intent while signed in. */
public class MyPhotoActivityTest extends ProfileTestBase {

    /**
     * The slot adapter is set only after loading, so tapping before it exists would find no slots.
     */
    private MyPhotoActivity open(int me) {
        signInReturning(me);
        MyPhotoActivity photos = Robolectric.buildActivity(MyPhotoActivity.class).setup().get();
        waitFor("slots", () -> photos.mMyPhotosAdapter != null);
        return photos;
    }

    private void tapSlot(MyPhotoActivity photos, int slot) {
        // A RecyclerView that was never measured and laid out has no view holders, so
        // findViewHolderForAdapterPosition would return null.
        photos.mRvPhotos.measure(0, 0);
        photos.mRvPhotos.layout(0, 0, 1080, 3000);
        photos.mRvPhotos.findViewHolderForAdapterPosition(slot).itemView.findViewById(R.id.iv_action).performClick();
    }

    @Test
    public void nineSlotsAndAPhotoAddedInAnEmptySlotIsUploaded() throws Exception {
        int me = addPerson("Ana", "woman", "1995-04-02");
        MyPhotoActivity photos = open(me);
        // Nine slots are listed even though the user has only one photo.
        assertEquals(9, photos.mPhotoList.size());

        // Slot 1 is empty here; the library pick uploads a second photo that is not the avatar.
        tapSlot(photos, 1);
        clickInPopup(R.id.tv_second_action);
        answerPick(photos, jpeg("park.jpg"));

        waitFor("upload", () -> photoCount(me) == 2);
        assertFalse(photos(me).get(1).getAsJsonObject().get("is_avatar").getAsBoolean());
    }

    @Test
    public void slotZeroReplacesTheMainPhotoUnderItsResourceId() throws Exception {
        int me = addPerson("Ana", "woman", "1995-04-02");
        String oldUrl = photos(me).get(0).getAsJsonObject().get("url_string").getAsString();
        int resourceId = photos(me).get(0).getAsJsonObject().get("resource_id").getAsInt();
        MyPhotoActivity photos = open(me);

        tapSlot(photos, 0);
        // Slot 0 shows one popup whose first action leads to a second popup, where the second
        // action picks from the library.
        clickInPopup(R.id.tv_first_action);
        clickInPopup(R.id.tv_second_action);
        answerPick(photos, jpeg("portrait.jpg"));

        // The server keeps one photo with the same resource_id and avatar flag; only the URL
        // changes, and the screen's slot 0 shows the new URL too.
        waitFor("replaced", () -> !oldUrl.equals(photos(me).get(0).getAsJsonObject().get("url_string").getAsString()));
        assertEquals(1, photoCount(me));
        assertEquals(resourceId, photos(me).get(0).getAsJsonObject().get("resource_id").getAsInt());
        assertTrue(photos(me).get(0).getAsJsonObject().get("is_avatar").getAsBoolean());
        assertNotEquals(oldUrl, photos.mPhotoList.get(0).getUrl_string());
    }
}
