/*
 * Robolectric tests of MenuActivity: what it shows and saves when opened with empty or filled
 * preferences, how each choice dialog saves its pick and updates its row, the two toggles, the
 * Preview button and the ad views. The zipper and pendant tests go on to open the lock screen with
 * ZipperLockActivityTest's helpers and check the chosen drawable is what it draws, so the lock
 * screen opened there must be closed after each test.
 */
package com.jalbeza.app.electric_lock_screen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.app.electric_lock_screen.R;
import com.jalbeza.app.electric_lock_screen.helpers.Preferences;
import com.jalbeza.app.electric_lock_screen.services.ApplicationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * Preferences are written and read through the application context, the same store the menu
     * uses.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Pauses any lock screen a test opened, ending its background animation before the next
        // test.
        ZipperLockActivityTest.closeLockScreen();
    }

    private static MenuActivity openMenu() {
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The colour of the image's top left corner. */
    private int colorOf(ImageView view, boolean background) {
        // The view's drawable or background must be a BitmapDrawable, or the cast throws;
        // comparing one pixel against the resource decoded directly identifies which icon is
        // shown.
        return ((BitmapDrawable) (background ? view.getBackground() : view.getDrawable())).getBitmap().getPixel(0, 0);
    }

    private int colorOf(int drawable, int x, int y) {
        // Decodes the resource fresh, giving the colour the view should show at that point.
        return BitmapFactory.decodeResource(context.getResources(), drawable).getPixel(x, y);
    }

    /** ButterKnife lets the next click through once the main looper has run. */
    private static void click(MenuActivity menu, int id) {
        menu.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row, checks the dialog's row at position, then taps it. */
    private AlertDialog choose(MenuActivity menu, int row, int position, String name, int icon) {
        click(menu, row);
        // The dialog opened by the tap is the most recent AlertDialog Robolectric recorded.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Adapter adapter = dialog.getListView().getAdapter();
        // Builds the row the dialog would show at that position, without scrolling the list.
        View item = adapter.getView(position, null, dialog.getListView());
        assertEquals(name, text(item, R.id.textViewElementName));
        assertEquals(colorOf(icon, 0, 0), colorOf((ImageView) item.findViewById(R.id.imageViewElementIcon), false));
        // After the item click the looper runs so the dialog dismisses before the check below.
        shadowOf(dialog).clickOnItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void menuShowsFirstChoicesAndStartsServiceWhenNothingIsSaved() {
        MenuActivity menu = openMenu();
        // With nothing saved each choice is its first element, number 0.
        assertEquals("Background 1", menu.textViewBackgroundItem.getText().toString());
        assertEquals("Zipper 1", menu.textViewZipperItem.getText().toString());
        assertEquals("Pendant 1", menu.textViewPendantItem.getText().toString());
        assertEquals(colorOf(R.drawable.icon_background01, 0, 0), colorOf(menu.imageViewBackgroundItem, true));
        assertTrue(menu.checkBoxLockScreen.isChecked());
        assertTrue(menu.checkBoxSound.isChecked());
        // Opening the menu writes the drawable names for the current zipper and pendant even when
        // the user chose nothing.
        assertEquals("zipper01", Preferences.getString(context, "zipper_name", null));
        assertEquals("pendant01", Preferences.getString(context, "pendant_name", null));
        // Opening the menu starts ApplicationService; the started-service queue holds it.
        Intent service = shadowOf(menu).getNextStartedService();
        assertEquals(ApplicationService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void menuRestoresSavedChoices() {
        // Stored numbers are positions starting at 0, so background 4 shows as "Background 5",
        // zipper 1 as "Zipper 2" and pendant 2 as "Pendant 3".
        Preferences.putInteger(context, "background_number", 4);
        Preferences.putInteger(context, "zipper_number", 1);
        Preferences.putInteger(context, "pendant_number", 2);
        Preferences.putBoolean(context, "lock_screen", false);
        Preferences.putBoolean(context, "sound", false);
        MenuActivity menu = openMenu();
        assertEquals("Background 5", menu.textViewBackgroundItem.getText().toString());
        assertEquals("Zipper 2", menu.textViewZipperItem.getText().toString());
        assertEquals("Pendant 3", menu.textViewPendantItem.getText().toString());
        assertEquals(colorOf(R.drawable.icon_zipper02, 0, 0), colorOf(menu.imageViewZipperItem, true));
        assertFalse(menu.checkBoxLockScreen.isChecked());
        assertFalse(menu.checkBoxSound.isChecked());
        assertEquals("zipper02", Preferences.getString(context, "zipper_name", null));
        assertEquals("pendant03", Preferences.getString(context, "pendant_name", null));
        // Restoring the toggles writes nothing back.
        assertFalse(Preferences.getBoolean(context, "lock_screen", true));
    }

    @Test
    public void choosingBackgroundSavesItAndUpdatesRow() {
        MenuActivity menu = openMenu();
        AlertDialog dialog = choose(menu, R.id.layoutBackgrounds, 2, "Background 3", R.drawable.icon_background03);
        // The background dialog offers five choices, against three zippers and three pendants.
        assertEquals(5, dialog.getListView().getAdapter().getCount());
        assertEquals(2, Preferences.getInteger(context, "background_number", -1));
        // Besides the position, the chosen background's frames array resource id is saved under
        // its own key.
        assertEquals(R.array.background03, Preferences.getInteger(context, "background", -1));
        assertEquals("Background 3", menu.textViewBackgroundItem.getText().toString());
        assertEquals(colorOf(R.drawable.icon_background03, 0, 0), colorOf(menu.imageViewBackgroundItem, true));
    }

    @Test
    public void chosenZipperIsDrawnOnTheLockScreen() {
        MenuActivity menu = openMenu();
        AlertDialog dialog = choose(menu, R.id.layoutZippers, 2, "Zipper 3", R.drawable.icon_zipper03);
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        assertEquals(2, Preferences.getInteger(context, "zipper_number", -1));
        assertEquals("zipper03", Preferences.getString(context, "zipper_name", null));
        assertEquals("Zipper 3", menu.textViewZipperItem.getText().toString());

        // Opened without preview, as the service does; it reads the zipper just saved.
        ZipperLockActivity lock = ZipperLockActivityTest.openLockScreen(false);
        int x = ZipperLockActivityTest.screenWidth(lock) / 2;
        int y = ZipperLockActivityTest.screenHeight(lock) / 2;
        // A point at the centre of the screen must have the same colour as a fixed point of the
        // zipper03 drawable.
        assertEquals(colorOf(R.drawable.zipper03, 50, 100), ZipperLockActivityTest.pixel(lock, R.id.imageViewZipper, x, y));
    }

    @Test
    public void chosenPendantIsDrawnOnTheLockScreen() {
        MenuActivity menu = openMenu();
        AlertDialog dialog = choose(menu, R.id.layoutPendants, 1, "Pendant 2", R.drawable.icon_pendant02);
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        assertEquals(1, Preferences.getInteger(context, "pendant_number", -1));
        assertEquals("pendant02", Preferences.getString(context, "pendant_name", null));
        assertEquals("Pendant 2", menu.textViewPendantItem.getText().toString());

        ZipperLockActivity lock = ZipperLockActivityTest.openLockScreen(false);
        int x = ZipperLockActivityTest.screenWidth(lock) / 2;
        // Taken at the pendant's centre row, from ZipperLockActivityTest.pendantY.
        int y = ZipperLockActivityTest.pendantY(lock);
        assertEquals(colorOf(R.drawable.pendant02, 50, 54), ZipperLockActivityTest.pixel(lock, R.id.imageViewPendant, x, y));
    }

    @Test
    public void lockScreenToggleSavesAndKeepsServiceRunning() {
        MenuActivity menu = openMenu();
        // Clears the start made on opening, so the next service found is the one the toggle
        // starts.
        shadowOf(menu).clearStartedServices();
        menu.checkBoxLockScreen.performClick();
        // Unchecking saves false right away; the service is started again instead of stopped, and
        // it reads the toggle itself on each screen-off.
        assertFalse(Preferences.getBoolean(context, "lock_screen", true));
        Intent service = shadowOf(menu).getNextStartedService();
        assertEquals(ApplicationService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void soundToggleSaves() {
        MenuActivity menu = openMenu();
        // Each click flips the saved value: first to false, then back to true.
        menu.checkBoxSound.performClick();
        assertFalse(Preferences.getBoolean(context, "sound", true));
        menu.checkBoxSound.performClick();
        assertTrue(Preferences.getBoolean(context, "sound", false));
    }

    @Test
    public void previewOpensLockScreenInPreview() {
        MenuActivity menu = openMenu();
        click(menu, R.id.buttonPreview);
        // Preview opens the lock screen itself rather than waiting for screen-off, marked with the
        // isPreview extra.
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(ZipperLockActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isPreview", false));
    }

    @Test
    public void adViewsReachTheAdStandIn() {
        MenuActivity menu = openMenu();
        // Both ad views are handed to the AdsManager when the menu opens, and under the test both
        // end up GONE.
        assertEquals(View.GONE, menu.bannerContainer.getVisibility());
        assertEquals(View.GONE, menu.listViewFreeApps.getVisibility());
    }
}
