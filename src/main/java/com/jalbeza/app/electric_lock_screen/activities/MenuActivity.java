/*
 * Shows the settings menu where the user picks a background, zipper and pendant and toggles the
 * lock screen and its sound, saving each choice through Preferences. onCreate binds the views,
 * builds the background list and then loadPreferences fills each row from the stored indexes, so
 * the views and list must exist before that call. Each picker dialog writes the chosen index, the
 * item's resource id and, for zippers and pendants, the resource entry name, then refreshes its
 * row. Both check boxes persist their state, and ApplicationService is started whenever it is
 * found not running.
 */
package com.jalbeza.app.electric_lock_screen.activities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalbeza.app.electric_lock_screen.Const;
import com.jalbeza.app.electric_lock_screen.Element;
import com.jalbeza.app.electric_lock_screen.R;
import com.jalbeza.app.electric_lock_screen.ViewAdapter;
import com.jalbeza.app.electric_lock_screen.helpers.Preferences;
import com.jalbeza.app.electric_lock_screen.helpers.ResourceLists;
import com.jalbeza.app.electric_lock_screen.services.ApplicationService;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends BaseActivity implements Const {

    @BindView(R.id.bannerContainer)
    RelativeLayout bannerContainer;

    @BindView(R.id.checkBoxLockScreen)
    CheckBox checkBoxLockScreen;
    @BindView(R.id.checkBoxSound)
    CheckBox checkBoxSound;

    @BindView(R.id.imageViewBackgroundItem)
    ImageView imageViewBackgroundItem;
    @BindView(R.id.textViewBackgroundItem)
    TextView textViewBackgroundItem;
    @BindView(R.id.imageViewZipperItem)
    ImageView imageViewZipperItem;
    @BindView(R.id.textViewZipperItem)
    TextView textViewZipperItem;
    @BindView(R.id.imageViewPendantItem)
    ImageView imageViewPendantItem;
    @BindView(R.id.textViewPendantItem)
    TextView textViewPendantItem;

    @BindView(R.id.listViewFreeApps)
    ListView listViewFreeApps;

    /**
     * Backgrounds in dialog order; a position in this list is the index stored under
     * "background_number", so a stored value must lie in 0–4 or loadPreferences throws
     * IndexOutOfBoundsException.
     */
    private List<Element> listBackgrounds;

    /**
     * Set to this at the start of onCreate; every helper below reads it, so none may run before
     * that assignment.
     */
    private Context mContext;

    /**
     * Fixed, five-entry list; entry 0 is what a fresh install shows because loadPreferences
     * defaults the index to 0.
     */
    private void init() {
        listBackgrounds = new ArrayList<>();
        listBackgrounds.add(new Element(R.drawable.icon_background01, R.array.background01, "Background 1"));
        listBackgrounds.add(new Element(R.drawable.icon_background02, R.array.background02, "Background 2"));
        listBackgrounds.add(new Element(R.drawable.icon_background03, R.array.background03, "Background 3"));
        listBackgrounds.add(new Element(R.drawable.icon_background04, R.array.background04, "Background 4"));
        listBackgrounds.add(new Element(R.drawable.icon_background05, R.array.background05, "Background 5"));
    }

    /**
     * Scans the running services and compares fully qualified class names, returning true on the
     * first match and false when none match. Integer.MAX_VALUE removes any cap on how many
     * services are returned.
     */
    private boolean isServiceRunnng(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads each stored index, defaulting to 0, and indexes the matching list to set the row icon
     * and label. For zippers and pendants it also writes back the entry name of the item's
     * resource, so "zipper_name" and "pendant_name" follow the stored index on every start. For
     * example, a resource declared as R.drawable.x yields "x".
     */
    private void loadPreferences() {
        int backgroundNumber = Preferences.getInteger(mContext, "background_number", 0);
        imageViewBackgroundItem.setBackgroundResource(listBackgrounds.get(backgroundNumber).getIconResource());
        textViewBackgroundItem.setText(listBackgrounds.get(backgroundNumber).getStringName());

        int zipperNumber = Preferences.getInteger(mContext, "zipper_number", 0);
        imageViewZipperItem.setBackgroundResource(ResourceLists.getInstance(mContext).getZipper(zipperNumber).getIconResource());
        textViewZipperItem.setText(ResourceLists.getInstance(mContext).getZipper(zipperNumber).getStringName());
        String zipper_name = getResources().getResourceEntryName(ResourceLists.getInstance(mContext).getZipper(zipperNumber).getResource());
        Preferences.putString(mContext, "zipper_name", zipper_name);

        int pendantNumber = Preferences.getInteger(mContext, "pendant_number", 0);
        imageViewPendantItem.setBackgroundResource(ResourceLists.getInstance(mContext).getPendants(pendantNumber).getIconResource());
        textViewPendantItem.setText(ResourceLists.getInstance(mContext).getPendants(pendantNumber).getStringName());
        String pendant_name = getResources().getResourceEntryName(ResourceLists.getInstance(mContext).getPendants(pendantNumber).getResource());
        Preferences.putString(mContext, "pendant_name", pendant_name);

        // Both switches default to checked when nothing has been stored yet.
        checkBoxLockScreen.setChecked(Preferences.getBoolean(mContext, "lock_screen", Boolean.TRUE));
        checkBoxSound.setChecked(Preferences.getBoolean(mContext, "sound", Boolean.TRUE));
    }

    /**
     * Opens the lock screen with the "isPreview" extra set to true.
     */
    @OnClick(R.id.buttonPreview)
    void startPreview() {
        Intent intent = new Intent(mContext, ZipperLockActivity.class);
        intent.putExtra("isPreview", true);
        startActivity(intent);
    }

    /**
     * Checked item -1 opens the list with nothing preselected. A tap dismisses the dialog and then
     * saves two values: the position, which loadPreferences reads back, and the background's
     * resource id under "background", which this class never reads.
     */
    @OnClick(R.id.layoutBackgrounds)
    void changeBackground() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setSingleChoiceItems(new ViewAdapter(mContext, listBackgrounds), -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int listItem) {
                d.dismiss();
                Preferences.putInteger(mContext, "background_number", listItem);
                Preferences.putInteger(mContext, "background", listBackgrounds.get(listItem).getResource());
                imageViewBackgroundItem.setBackgroundResource(listBackgrounds.get(listItem).getIconResource());
                textViewBackgroundItem.setText(listBackgrounds.get(listItem).getStringName());
            }
        });
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    /**
     * Works like changeBackground over the zipper list. It adds the resource entry name under
     * "zipper_name", the same value loadPreferences derives, so both paths store identical names.
     */
    @OnClick(R.id.layoutZippers)
    void changeZipper() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setSingleChoiceItems(new ViewAdapter(mContext, ResourceLists.getInstance(mContext).getListZippers()), -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int listItem) {
                d.dismiss();
                Preferences.putInteger(mContext, "zipper_number", listItem);
                Preferences.putInteger(mContext, "zipper", ResourceLists.getInstance(mContext).getListZippers().get(listItem).getResource());
                String zipper_name = getResources().getResourceEntryName(ResourceLists.getInstance(mContext).getListZippers().get(listItem).getResource());
                Preferences.putString(mContext, "zipper_name", zipper_name);
                imageViewZipperItem.setBackgroundResource(ResourceLists.getInstance(mContext).getListZippers().get(listItem).getIconResource());
                textViewZipperItem.setText(ResourceLists.getInstance(mContext).getListZippers().get(listItem).getStringName());
            }
        });
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    /**
     * Mirrors changeZipper for pendants, writing "pendant_number", "pendant" and "pendant_name".
     */
    @OnClick(R.id.layoutPendants)
    void changePendant() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setSingleChoiceItems(new ViewAdapter(mContext, ResourceLists.getInstance(mContext).getListPendants()), -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int listItem) {
                d.dismiss();
                Preferences.putInteger(mContext, "pendant_number", listItem);
                Preferences.putInteger(mContext, "pendant", ResourceLists.getInstance(mContext).getListPendants().get(listItem).getResource());
                String pendant_name = getResources().getResourceEntryName(ResourceLists.getInstance(mContext).getListPendants().get(listItem).getResource());
                Preferences.putString(mContext, "pendant_name", pendant_name);
                imageViewPendantItem.setBackgroundResource(ResourceLists.getInstance(mContext).getListPendants().get(listItem).getIconResource());
                textViewPendantItem.setText(ResourceLists.getInstance(mContext).getListPendants().get(listItem).getStringName());
            }
        });
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Must precede loadPreferences, which dereferences the bound views.
        ButterKnife.bind(this);

        mContext = this;
        init();
        loadPreferences();

        loadCrossPromo(listViewFreeApps);
        // Keeps the embedded list from taking focus away from the rest of the menu.
        listViewFreeApps.setFocusable(false);

        // Starts the service only when the running-service scan does not find it.
        if (!isServiceRunnng(ApplicationService.class)) {
            mContext.startService(new Intent(mContext, ApplicationService.class));
        }

        enableAdmob(bannerContainer);

        // Listeners are attached after loadPreferences, so its setChecked calls do not fire them
        // and rewrite the stored values.
        checkBoxLockScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Either state, on or off, is stored first, and the service is then started if it
                // is not running.
                Preferences.putBoolean(mContext, "lock_screen", isChecked);
                if (!isServiceRunnng(ApplicationService.class)) {
                    mContext.startService(new Intent(mContext, ApplicationService.class));
                }
            }
        });

        checkBoxSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only stores the flag; nothing else in this class reads it.
                Preferences.putBoolean(mContext, "sound", isChecked);
            }
        });
    }
}
