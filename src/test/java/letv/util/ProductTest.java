/*
 * Sets the product name and variant system properties through ShadowSystemProperties and checks
 * Product's model and capability predicates. Assertions made before any override show the
 * defaults: the model reads as X60, with neither 3D nor DTMB.
 */
package letv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/** Job 1: model and capability checks from ro.letv.product.name and ro.letv.product.variant. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    private static void model(String name) {
        // The override lasts for the current test only, since Robolectric resets shadow state
        // between tests.
        ShadowSystemProperties.override("ro.letv.product.name", name);
    }

    @Test
    public void modelIsReadUpperCasedAndDefaultsToX60() {
        // Lower-case names match the upper-case constants; c1b matches C1B only, not the shorter
        // C1 or C1A, so the match is on the whole name.
        assertEquals(Product.X60, Product.getProductName());
        assertTrue(Product.isX60());
        model("s50");
        assertEquals(Product.S50, Product.getProductName());
        assertTrue(Product.isS50());
        assertFalse(Product.isX60());
        model("S40");
        assertTrue(Product.isS40());
        model("c1b");
        assertTrue(Product.isC1B());
        assertFalse(Product.isC1());
        assertFalse(Product.isC1A());
    }

    @Test
    public void c1SeriesHoldsC1ModelsAndT1S() {
        // All five names count as the C1 series, T1S among them; X60 does not.
        for (String name : new String[] {"C1", "C1A", "C1B", "C1S", "T1S"}) {
            model(name);
            assertTrue(name, Product.isC1Series());
        }
        assertTrue(Product.isT1S());
        model("C1S");
        assertTrue(Product.isC1S());
        model("X60");
        assertFalse(Product.isC1Series());
    }

    @Test
    public void threeDCapabilityComesFromTheVariant() {
        assertFalse(Product.is3DCapable());
        // The capability follows the variant property alone: x60.3d turns it on and X60.2D leaves
        // it off.
        ShadowSystemProperties.override("ro.letv.product.variant", "x60.3d");
        assertTrue(Product.is3DCapable());
        ShadowSystemProperties.override("ro.letv.product.variant", "X60.2D");
        assertFalse(Product.is3DCapable());
    }

    @Test
    public void dtmbIsSupportedByX60TAndMax70Only() {
        assertFalse(Product.isDtmbSupported());
        // Among the names tried only X60T, given in lower case, and MAX70 report DTMB support.
        model("x60t");
        assertTrue(Product.isDtmbSupported());
        model("MAX70");
        assertTrue(Product.isDtmbSupported());
        model("S50");
        assertFalse(Product.isDtmbSupported());
    }
}
