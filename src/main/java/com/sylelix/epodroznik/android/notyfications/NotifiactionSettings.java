package com.sylelix.epodroznik.android.notyfications;

import android.net.Uri;

import java.io.Serializable;

/**
 * Sound, vibration and light settings of one notification type. Stored serialized, so the sound
 * URI is kept as text.
 */
public class NotifiactionSettings implements Serializable {

    private static final long serialVersionUID = 7046291365718104257L;

    private boolean sound;
    private boolean vibration;
    private boolean led;
    private String soundUri;
    private String soundUriFileName;

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isVibration() {
        return vibration;
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }

    public boolean isLed() {
        return led;
    }

    public void setLed(boolean led) {
        this.led = led;
    }

    /**
     * @return the sound, or null when none is set
     */
    public Uri getSoundURI() {
        return soundUri == null ? null : Uri.parse(soundUri);
    }

    public void setSoundURI(Uri soundURI) {
        this.soundUri = soundURI == null ? null : soundURI.toString();
    }

    public String getSoundUriFileName() {
        return soundUriFileName;
    }

    public void setSoundUriFileName(String soundUriFileName) {
        this.soundUriFileName = soundUriFileName;
    }
}
