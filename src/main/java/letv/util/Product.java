/*
 * Reads the device model name and variant from system properties, uppercases them, and answers
 * model questions by comparing the name with the string constants. Each check reads the property
 * again instead of caching it, so every call reflects the current value; an unset name property
 * falls back to X60.
 */
package letv.util;

import android.os.SystemProperties;

public class Product {
    private static final String PROPERTY_PRODUCT_NAME = "ro.letv.product.name";
    private static final String PROPERTY_PRODUCT_VARIANT = "ro.letv.product.variant";
    public static final String X60 = "X60";
    public static final String X60T = "X60T";
    public static final String MAX70 = "MAX70";
    public static final String S50 = "S50";
    public static final String S40 = "S40";
    public static final String C1 = "C1";
    public static final String C1A = "C1A";
    public static final String C1B = "C1B";
    public static final String C1S = "C1S";
    public static final String T1S = "T1S";

    /**
     * Uppercasing makes the comparisons case-insensitive, e.g. a property value of "c1s" matches
     * C1S.
     */
    public static String getProductName(){
        return SystemProperties.get(PROPERTY_PRODUCT_NAME, X60).toUpperCase();

    }

    public static boolean isX60() {
        return X60.equals(getProductName());
    }

    public static boolean isS50() {
        return S50.equals(getProductName());
    }

    public static boolean isS40() {
        return S40.equals(getProductName());
    }

    public static boolean isC1() {
        return C1.equals(getProductName());
    }
    public static boolean isC1A() {
        return C1A.equals(getProductName());
    }

    public static boolean isC1B() {
        return C1B.equals(getProductName());
    }

    public static boolean isC1S() {
        return C1S.equals(getProductName());
    }

    /**
     * T1S counts as part of this series even though its name has no C1 prefix.
     */
    public static boolean isC1Series() {
        String name = getProductName();
        return C1.equals(name) ||
                C1A.equals(name) || C1B.equals(name) || C1S.equals(name) || T1S.equals(name);
    }

    public static boolean isT1S() {
        return T1S.equals(getProductName());
    }

    public static String getProductVariant(){
        return SystemProperties.get(PROPERTY_PRODUCT_VARIANT, X60).toUpperCase();
    }

    /**
     * Matching is a substring test on the uppercased variant, so a value such as "x.3d" counts,
     * while the "X60" fallback for an unset variant never does.
     */
    public static boolean is3DCapable() {
        return getProductVariant().contains(".3D");
    }

    /**
     * Only X60T and MAX70 qualify; plain X60, including the unset-property default, does not.
     */
    public static boolean isDtmbSupported() {
        String name = getProductName();
        return X60T.equals(name) ||
                MAX70.equals(name);
    }
}
