package com.main.trucksoft.SingleImage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SingleImageTest {

    private GridView openGrid() {
        Image_home home = Robolectric.buildActivity(Image_home.class).setup().get();
        return home.findViewById(R.id.gridview);
    }

    @Test
    public void gridShowsTwentyTwoPlaceholderTiles() {
        GridView grid = openGrid();
        assertEquals(22, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView tile = grid.getChildAt(i).findViewById(R.id.imgk);
            assertEquals(R.drawable.emptyimage, shadowOf(tile.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void tappingATileStartsTheChooserForResultOne() {
        GridView grid = openGrid();
        grid.getChildAt(5).performClick();
        ShadowActivity.IntentForResult started = shadowOf((Image_home) grid.getContext()).getNextStartedActivityForResult();
        assertEquals(Add_image.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
    }

    @Test
    public void chooserOffersThreeButtonsAndEachClosesIt() {
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        String[] labels = {"Take Photo", "Choose Existing", "Cancel"};
        for (int i = 0; i < buttons.length; i++) {
            Robolectric.buildActivity(Add_image.class).setup();
            AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(chooser.isShowing());
            assertTrue(shadowOf(chooser).getView() instanceof LinearLayout);
            View button = chooser.getButton(buttons[i]);
            assertEquals(labels[i], ((Button) button).getText().toString());
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(labels[i] + " left the chooser open", chooser.isShowing());
        }
    }
}
