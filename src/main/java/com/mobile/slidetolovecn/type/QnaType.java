/*
 * Maps an inquiry category code to its localized label for display. The five constants are the
 * accepted codes; getQnaString reads the matching string resource through the application object,
 * so it needs MyApplication to be created first.
 */
package com.mobile.slidetolovecn.type;

import com.mobile.slidetolovecn.MyApplication;
import com.mobile.slidetolovecn.R;

public class QnaType {
    public final static int ERROR = 1;
    public final static int SUGGEST = 2;
    public final static int PRIVACY = 3;
    public final static int SERVICE = 4;
    public final static int OTHER = 5;

    public static String getQnaString(int type) {
        // Any code outside 1 to 5, including 0, falls through the switch and returns this empty
        // string rather than throwing.
        String strType = "";

        switch (type) {
            case ERROR:
                strType = MyApplication.getApplication().getString(R.string.inquire_type_error);
                break;
            case SUGGEST:
                strType = MyApplication.getApplication().getString(R.string.inquire_type_suggest);
                break;
            case PRIVACY:
                strType = MyApplication.getApplication().getString(R.string.inquire_type_privacy);
                break;
            case SERVICE:
                strType = MyApplication.getApplication().getString(R.string.inquire_type_service);
                break;
            case OTHER:
                strType = MyApplication.getApplication().getString(R.string.inquire_type_other);
                break;
        }

        return strType;
    }
}
