/*
 * Static helpers for device identity and small UI formatting. The UUID, name and OS version
 * getters share the default SharedPreferences: each looks up its own key, and when it computes a
 * value it writes it back with a synchronous commit. The other helpers read the phone number,
 * format seconds as mm:ss and restrict an EditText's input through RegexInputFilter.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public final class DeviceUtils {

    /**
     * SharedPreferences에 저장된 값에서
     * 디바이스를 식별하기 위한 UUID 값을 얻는다
     * SharedPreferences에는 최초 얻은 uuid 값이 문자열로 저장되고 저장된 값이 있을경우 그 값을 그대로 반환함
     * @param ctx SharedPreferences에 접근하기 위한 Context
     * @return 디바이스를 고유하게 구분할 수있는 UUID값
     */
    public static String getDevicesUUID(final Context ctx){
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        final String strSPhoneUuid  = pref.getString("device_uuid", null);
        UUID uuid;
        // A stored UUID is returned as is, so the id stays the same across calls even when it was
        // first made at random.
        if (strSPhoneUuid != null) {
            uuid = UUID.fromString(strSPhoneUuid);
        } else {
            final TelephonyManager myTelephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDevice = myTelephonyManager.getDeviceId();
            final String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                // Sources are tried in order: telephony device id, then ANDROID_ID unless it
                // equals the one excluded value, then a random UUID. The first two give a
                // name-based UUID, which is the same for the same input bytes.
                if (tmDevice != null) {
                    uuid = UUID.nameUUIDFromBytes(tmDevice.getBytes("utf8"));
                } else if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                } else {
                    uuid = UUID.randomUUID() ;
                }
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }

            SharedPreferences.Editor editor = pref.edit();
            editor.putString("device_uuid", uuid.toString());
            editor.commit();
        }

        return uuid.toString();
    }

    /**
     * SharedPreferences에 저장된 값에서
     * 디바이스의 이름을 얻는다
     * SharedPreferences에는 최초 얻은 기기이름값이 문자열로 저장되고 저장된 값이 있을경우 그 값을 그대로 반환함
     * @param ctx SharedPreferences에 접근하기 위한 Context
     */
    public static String getDevicesName(final Context ctx){
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        String strDeviceName  = pref.getString("device_name", null);

        // The literal string "null" counts as missing and is replaced by the current model name.
        if (strDeviceName == null || strDeviceName.equals("null")) {
            strDeviceName = "" + Build.MODEL;

            SharedPreferences.Editor editor = pref.edit();
            editor.putString("device_name", strDeviceName);
            editor.commit();
        }
        return strDeviceName;
    }

    /**
     * 디바이스의 OS버전 값을 얻어
     * SharedPreferences에 문자열로 저장한 뒤 반환함
     * @param ctx SharedPreferences에 접근하기 위한 Context
     */
    public static String getDevicesOsVersion(final Context ctx){
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        String strDeviceOSVersion  = pref.getString("device_os_version", null);

        if (strDeviceOSVersion == null || "null".equals("null")) {
            strDeviceOSVersion = "" + Build.VERSION.RELEASE;

            SharedPreferences.Editor editor = pref.edit();
            editor.putString("device_os_version", strDeviceOSVersion);
            editor.commit();
        }
        return strDeviceOSVersion;
    }

    public static String getPhoneNumber(final Context ctx) {
        final TelephonyManager tmManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = tmManager.getLine1Number();

        // Rewrites the +82 country prefix as a leading 0, so "+8210…" becomes "010…"; a null
        // number is returned unchanged.
        if (phoneNumber != null) {
            phoneNumber = phoneNumber.replace("+82","0");
        }
        return phoneNumber;
    }


    public static String getTwoNum(int inum) {
        String strNum = "";

        // Values below 10 get one leading zero: 7 gives "07", and 12 gives "12".
        if (inum < 10) {
            strNum = "0" + inum;
        } else {
            strNum = String.valueOf(inum);
        }

        return strNum;
    }

    public static String getSecToMin(int seconds) {
        String strTime = "";
        // Integer division splits the total: 125 seconds gives minute 2 and second 5, so the
        // result is "02:05".
        int minute = seconds / 60;
        int second = seconds - (minute*60);

        strTime = getTwoNum(minute) + ":";
        // A negative input leaves second below zero, and that part is then shown as 00.
        if (second >= 0) {
            strTime += getTwoNum(second);
        } else {
            strTime += getTwoNum(0);
        }

        return strTime;
    }

    public static void setEditTextFilter(final EditText edittext, final boolean iscap, final boolean iskor, final boolean isnum) {
        String strFilter = "";

        // Each flag appends a range to one character class, so the filter accepts only characters
        // from the chosen sets.
        if (iscap) {
            strFilter = strFilter + "a-zA-Z";
        }

        if (isnum) {
            strFilter = strFilter + "0-9";
        }

        if (iskor) {
            strFilter = strFilter + "\uac00-\ud7a3\u3131-\u314e\u314f-\u3163\u318d\u119e\u11a2\u2022\u2025a\u00b7\ufe55";
        }

        // Replaces any filters already set on the field with this single filter.
        edittext.setFilters(new InputFilter[] { new RegexInputFilter(strFilter) });
    }
}
