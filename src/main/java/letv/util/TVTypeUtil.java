/*
 * Classifies the device into one of four TV types from its MAC address property and exposes the
 * result as TV_TYPE. The MAC is compared as a string against inclusive ranges, checked in order.
 * An empty MAC, or one outside every range, gives TV_TYPE_THIRD.
 */
package letv.util;

import android.os.SystemProperties;
import android.text.TextUtils;

public class TVTypeUtil {
    /**
     * Evaluated once when the class initializes, so later changes to the property are not seen.
     */
    public static final int TV_TYPE = getTVType();
    private static final String MAC = "net.local.mac";
    public static final int TV_TYPE_THIRD = 0;
    public static final int TV_TYPE_WASU = 1;
    public static final int TV_TYPE_CNTV = 2;
    public static final int TV_TYPE_CIBN = 3;
    private static final String WASU_MIN_MAC1 = "C80E770E7960";
    private static final String WASU_MAX_MAC1 = "C80E770FFFFF";
    private static final String WASU_MIN_MAC2 = "C80E77200000";
    private static final String WASU_MAX_MAC2 = "C80E7723D08F";
    private static final String CNTV_MIN_MAC = "C80E77000001";
    private static final String CNTV_MAX_MAC = "C80E770A537C";
    private static final String CIBN_MIN_MAC1 = "C80E770CDAE2";
    private static final String CIBN_MAX_MAC1 = "C80E770D44F1";
    private static final String CIBN_MIN_MAC2 = "C80E770D5CD0";
    private static final String CIBN_MAX_MAC2 = "C80E770E795F";

    /**
     * String.compareTo orders character by character, which matches numeric order only for
     * 12-digit uppercase hex with no separators; e.g. "C80E770E8000" is above WASU_MIN_MAC1 at its
     * ninth character ('8' over '7') and below WASU_MAX_MAC1 at its eighth ('E' under 'F'), so it
     * returns TV_TYPE_WASU.
     */
    private static int getTVType() {
        String mac = SystemProperties.get(MAC, "");
        if (TextUtils.isEmpty(mac)) return TV_TYPE_THIRD;
        // Uppercasing lets a lowercase property value match the uppercase bounds.
        mac = mac.toUpperCase();
        if (WASU_MIN_MAC1.compareTo(mac) <= 0 && WASU_MAX_MAC1.compareTo(mac) >= 0) {
            return TV_TYPE_WASU;
        } else if (WASU_MIN_MAC2.compareTo(mac) <= 0 && WASU_MAX_MAC2.compareTo(mac) >= 0) {
            return TV_TYPE_WASU;
        } else if (CNTV_MIN_MAC.compareTo(mac) <= 0 && CNTV_MAX_MAC.compareTo(mac) >= 0) {
            return TV_TYPE_CNTV;
        } else if (CIBN_MIN_MAC1.compareTo(mac) <= 0 && CIBN_MAX_MAC1.compareTo(mac) >= 0) {
            return TV_TYPE_CIBN;
        } else if (CIBN_MIN_MAC2.compareTo(mac) <= 0 && CIBN_MAX_MAC2.compareTo(mac) >= 0) {
            return TV_TYPE_CIBN;
        } else {
            return TV_TYPE_THIRD;
        }
    }
}
