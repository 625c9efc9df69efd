/*
 * Drives the image grid and the Add_image chooser together under Robolectric. Tapping a tile
 * starts Add_image for a result and passes the tile's position. The chooser's dialog then starts
 * the camera, the gallery or nothing, and its result is handed back to the grid, which redraws
 * only the tapped tile. The helpers share grid and tap through fields, so pressOnTileFive must run
 * before handBack. The tall h1000dp screen lets all 22 tiles be laid out at once, since a GridView
 * keeps child views only for rows on screen.
 */
package com.main.trucksoft.SingleImage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.main.trucksoft.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SingleImageTest {
    /**
     * Set by openGrid; home(), tileResId and handBack all read it, so a test must open the grid
     * first.
     */
    private GridView grid;
    /**
     * The request that the tile tap started; handBack replays its intent so the grid gets the
     * chooser's reply to that same request.
     */
    private ShadowActivity.IntentForResult tap;

    private GridView openGrid() {
        Image_home home = Robolectric.buildActivity(Image_home.class).setup().get();
        return home.findViewById(R.id.gridview);
    }

    /**
     * The grid's context is the Image_home activity that inflated it, so the cast holds.
     */
    private Image_home home() {
        return (Image_home) grid.getContext();
    }

    /**
     * Returns the resource that the tile's drawable was created from. A tile still showing the
     * placeholder gives R.drawable.emptyimage, and a tile showing a photo bitmap gives something
     * else.
     */
    private int tileResId(int position) {
        ImageView tile = grid.getChildAt(position).findViewById(R.id.imgk);
        return shadowOf(tile.getDrawable()).getCreatedFromResId();
    }

    /** Taps tile 5, opens Add_image with the intent that the tap started and presses one of the chooser's buttons. */
    private Add_image pressOnTileFive(int button) {
        grid = openGrid();
        grid.getChildAt(5).performClick();
        // Takes the started request off the shadow's queue; a second call would not return it
        // again.
        tap = shadowOf(home()).getNextStartedActivityForResult();
        Add_image chooser = Robolectric.buildActivity(Add_image.class, tap.intent).setup().get();
        // Setup shows the chooser's dialog, so the latest alert dialog is that one; the button
        // constant picks Take Photo, Choose Existing or Cancel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Lets work posted by the click, such as starting the camera or finishing, run before the
        // test inspects the chooser.
        shadowOf(Looper.getMainLooper()).idle();
        return chooser;
    }

    /** Hands Add_image's result back to the grid, as the host does once Add_image finishes. */
    private void handBack(Add_image chooser) {
        // After a cancelled camera the result intent is null, and it is passed on as it is.
        shadowOf(home()).receiveResult(tap.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridShowsTwentyTwoPlaceholderTiles() {
        grid = openGrid();
        assertEquals(22, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(R.drawable.emptyimage, tileResId(i));
        }
    }

    @Test
    public void tappingATileStartsTheChooserForResultOneWithItsPosition() {
        grid = openGrid();
        grid.getChildAt(5).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home()).getNextStartedActivityForResult();
        assertEquals(Add_image.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        assertEquals(5, started.intent.getIntExtra("position", -1));
    }

    @Test
    public void takePhotoSavesTheThumbnailAndTheTappedTileShowsIt() {
        Add_image chooser = pressOnTileFive(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult camera = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera hands back an 8 by 6 bitmap as the data extra; the chooser must save it to a
        // non-empty .jpg file and finish with that path and position 5.
        shadowOf(chooser).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)));
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(5, result.getIntExtra("position", -1));
        String path = result.getStringExtra("path");
        assertTrue(path.endsWith(".jpg") && new File(path).length() > 0);
        handBack(chooser);
        // Only tile 5 changes: its drawable is the photo, 8 pixels wide, while tile 4 keeps the
        // placeholder.
        assertNotEquals(R.drawable.emptyimage, tileResId(5));
        assertEquals(8, grid.getChildAt(5).<ImageView>findViewById(R.id.imgk).getDrawable().getIntrinsicWidth());
        assertEquals(R.drawable.emptyimage, tileResId(4));
    }

    @Test
    public void chooseExistingHandsBackThePickedUri() {
        Add_image chooser = pressOnTileFive(DialogInterface.BUTTON_NEUTRAL);
        ShadowActivity.IntentForResult gallery = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
        shadowOf(chooser).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/42")));
        assertTrue(chooser.isFinishing());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(5, result.getIntExtra("position", -1));
        // A gallery pick passes the chosen URI back unchanged, as the path text.
        assertEquals("content://media/external/images/media/42", result.getStringExtra("path"));
    }

    @Test
    public void cancelAndACancelledCameraLeadBackWithNoImage() {
        Add_image chooser = pressOnTileFive(DialogInterface.BUTTON_NEGATIVE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's buttons are checked by label, in positive, neutral, negative order.
        assertTrue(shadowOf(dialog).getView() instanceof LinearLayout);
        String[] labels = {"Take Photo", "Choose Existing", "Cancel"};
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(labels[i], dialog.getButton(buttons[i]).getText().toString());
        }
        assertTrue(chooser.isFinishing());
        // Cancel starts no other activity and finishes with RESULT_CANCELED, so handing the result
        // back leaves tile 5 unchanged.
        assertNull(shadowOf(chooser).getNextStartedActivityForResult());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
        handBack(chooser);
        assertEquals(R.drawable.emptyimage, tileResId(5));

        chooser = pressOnTileFive(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult camera = shadowOf(chooser).getNextStartedActivityForResult();
        // A cancelled camera reply with no data must also finish the chooser, and it leaves no
        // result intent.
        shadowOf(chooser).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertTrue(chooser.isFinishing());
        assertNull(shadowOf(chooser).getResultIntent());
        handBack(chooser);
        assertEquals(R.drawable.emptyimage, tileResId(5));
        // Back, or a tap outside the chooser, cancels it: that also leads back.
        grid.getChildAt(5).performClick();
        // Built by hand because no dialog button is pressed here; cancelling the dialog itself
        // must still finish the chooser.
        chooser = Robolectric.buildActivity(Add_image.class, shadowOf(home()).getNextStartedActivityForResult().intent).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chooser.isFinishing());
    }
}
