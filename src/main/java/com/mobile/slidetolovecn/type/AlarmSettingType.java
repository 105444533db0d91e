/*
 * Integer codes for the alarm setting, from off through sound, vibration or both.
 */
package com.mobile.slidetolovecn.type;

public class AlarmSettingType {
    public final static int OFF = 0;
    public final static int ON = 1;
    public final static int ON_SOUND = 2;
    public final static int ON_SOUND_VIBRATION = 3;
    public final static int ON_VIBRATION = 4;
}
