/*
 * Edits notification settings with three check boxes for sound, vibration and LED, and a row that
 * opens a system audio chooser. fill loads a settings object into the boxes and can show the
 * sound's file name; getSettings writes the box states back into that same object and returns it.
 * The chosen audio comes back through the host activity's result, which the host must pass to
 * onPickerActivityResult. That method stores the Uri and resolved path on the held settings object
 * and updates the label. Because fill replaces the held object, a pick made before fill ends up on
 * the discarded object.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.notyfications.NotifiactionSettings;
import com.sylelix.epodroznik.android.notyfications.NotificationCenter;

/**
 * Component to pick notification settings
 * 
 */
// The host forwards its activity result to onPickerActivityResult: View (as in android-all) has
// onActivityResult(int, int, Intent) returning void, which a boolean method cannot override.
public class NotificationSettingsPicker extends LinearLayout {

    /**
     * Tags the chooser launch; onPickerActivityResult handles only results carrying this code.
     */
    private static final int PICKER_REQUEST_CODE = 710563891;

    private CheckBox soundCheckBox;

    private CheckBox vibrationsCheckBox;

    private CheckBox ledCheckBox;

    private View soundItem;

    private TextView soundPathTextView;

    /**
     * Typed as Activity because the chooser is started with startActivityForResult.
     */
    private Activity context;

    private NotifiactionSettings settings;

    public NotificationSettingsPicker(Activity context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeLayoutBasics(context);
        retrieveComponenets();
        // A fresh object, so that getSettings and picker results work even before fill is called.
        settings = new NotifiactionSettings();
    }

    private void initializeLayoutBasics(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        li.inflate(R.layout.component_notification_settings, this);
    }

    private void retrieveComponenets() {
        soundCheckBox = (CheckBox) findViewById(R.id.component_notification_settings_sound_check_box);
        vibrationsCheckBox = (CheckBox) findViewById(R.id.component_notification_settings_vibrations_check_box);
        ledCheckBox = (CheckBox) findViewById(R.id.component_notification_settings_led_check_box);

        soundItem = findViewById(R.id.component_notyfication_settings_sound_item);
        soundPathTextView = (TextView) findViewById(R.id.component_notification_settings_sound_path_textview);

        // The chooser's result is delivered to the host Activity, not to this view.
        soundItem.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setType("audio/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            context.startActivityForResult(Intent.createChooser(intent, "Select Audio"), PICKER_REQUEST_CODE);
        });
    }

    /**
     * Returns the held instance, which fill may have set to the caller's own object, so the
     * caller's object is changed in place.
     */
    public NotifiactionSettings getSettings() {
        // path and uri should be automatically set in @See onActivityResult
        settings.setSound(soundCheckBox.isChecked());
        settings.setVibration(vibrationsCheckBox.isChecked());
        settings.setLed(ledCheckBox.isChecked());
        return settings;
    }

    /**
     * With showPath false the label is hidden entirely; with true it is shown even when the name
     * resolves to empty.
     */
    public void fill(NotifiactionSettings settings, boolean showPath) {
        this.settings = settings;
        soundCheckBox.setChecked(settings.isSound());
        vibrationsCheckBox.setChecked(settings.isVibration());
        ledCheckBox.setChecked(settings.isLed());

        if (showPath) {
            String value = getStringFileName(settings);
            if (value == null) {
                value = "";
            }

            soundPathTextView.setText(value);
            soundPathTextView.setVisibility(View.VISIBLE);
        } else {
            soundPathTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the result was consumed: the request code matches and data carries a
     * Uri. A cancelled pick or another request code returns false and leaves the settings
     * unchanged.
     */
    public boolean onPickerActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        if (requestCode == PICKER_REQUEST_CODE && (resultIntent != null) && resultIntent.getData() != null) {
            // Get the Uri of the selected file

            Uri uri = resultIntent.getData();

            String path = null;
            if (uri != null) {
                // A failure while resolving the path is logged and leaves path null; the Uri is
                // still stored.
                try {
                    path = getRealPathFromURI(uri);
                } catch (Exception e) {
                    Log.e("", "Exception on resolving realPath for uri ", e);
                }
            }
            settings.setSoundURI(uri);
            // A null path clears any earlier file name, so the label falls back to the
            // default-sound text or to empty.
            settings.setSoundUriFileName(path);

            String value = getStringFileName(settings);
            if (value == null) {
                value = "";
            }

            soundPathTextView.setText(value);
            return true;
        }
        return false;
    }

    /**
     * Prefers the stored file name; failing that, uses the localized default-sound label when the
     * Uri is the default notification sound. Otherwise it returns null, which callers show as "".
     */
    private String getStringFileName(NotifiactionSettings settings) {
        String soundPath = null;
        String value = settings.getSoundUriFileName();
        if (value != null) {
            soundPath = value;
        } else if (NotificationCenter.isDefaultSoundUri(settings.getSoundURI())) {
            // default notification sound
            soundPath = getContext().getString(R.string.ep_str_notification_settings_picker_default_sound);
        }
        return soundPath;
    }

    /**
     * Queries the MediaStore DATA column for the Uri. loadInBackground is called directly, so the
     * query runs on the calling thread. When no cursor is returned, the Uri's own path component
     * is used instead.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Audio.Media.DATA };
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();

        if (cursor == null) {
            return contentUri.getPath();
        } else {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }

    }

}
