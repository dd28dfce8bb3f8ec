/*
 * Checks that TVTypeUtil sets TV_TYPE from the net.local.mac system property when its class
 * initialises. Each check overrides the property, defines a fresh copy of the class from its
 * compiled bytes in a throwaway loader, and reads TV_TYPE from that copy by reflection. This makes
 * the static initialiser run once per MAC rather than once per test run.
 */
package letv.util;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/** Job 2: the TV type from the MAC in net.local.mac, read when the class loads. */
@RunWith(RobolectricTestRunner.class)
public class TVTypeUtilTest {
    /** Loads TVTypeUtil anew, as a new process would, and returns its TV_TYPE. */
    private static int tvTypeOnBootWith(String mac) throws Exception {
        // The override must be in place before getInt below, because reading the static field is
        // what first initialises the fresh copy.
        ShadowSystemProperties.override("net.local.mac", mac);
        ClassLoader parent = TVTypeUtilTest.class.getClassLoader();
        byte[] bytes;
        try (InputStream in = parent.getResourceAsStream("letv/util/TVTypeUtil.class")) {
            bytes = in.readAllBytes();
        }
        // defineClass is protected, so an anonymous subclass exposes it; the new loader delegates
        // to the test's loader for every other class the copy needs.
        Class<?> loaded = new ClassLoader(parent) {
            Class<?> define() {
                return defineClass("letv.util.TVTypeUtil", bytes, 0, bytes.length);
            }
        }.define();
        return loaded.getField("TV_TYPE").getInt(null);
    }

    @Test
    public void tvTypeComesFromTheMacAtLoad() throws Exception {
        // Lower-case hex is accepted, and C80E770E7960 is one past the last CIBN value,
        // C80E770E795F, checked below.
        assertEquals(TVTypeUtil.TV_TYPE_WASU, tvTypeOnBootWith("c80e770e7960"));
    }

    @Test
    public void macRangesAreInclusive() throws Exception {
        assertEquals(TVTypeUtil.TV_TYPE_WASU, tvTypeOnBootWith("C80E770FFFFF"));
        assertEquals(TVTypeUtil.TV_TYPE_WASU, tvTypeOnBootWith("C80E77200000"));
        assertEquals(TVTypeUtil.TV_TYPE_WASU, tvTypeOnBootWith("C80E7723D08F"));
        // One past the WASU upper bound D08F gives THIRD; the later groups likewise pair a range's
        // edge with the value just outside it.
        assertEquals(TVTypeUtil.TV_TYPE_THIRD, tvTypeOnBootWith("C80E7723D090"));
        assertEquals(TVTypeUtil.TV_TYPE_CNTV, tvTypeOnBootWith("C80E77000001"));
        assertEquals(TVTypeUtil.TV_TYPE_CNTV, tvTypeOnBootWith("C80E770A537C"));
        assertEquals(TVTypeUtil.TV_TYPE_THIRD, tvTypeOnBootWith("C80E770A537D"));
        assertEquals(TVTypeUtil.TV_TYPE_CIBN, tvTypeOnBootWith("C80E770CDAE2"));
        assertEquals(TVTypeUtil.TV_TYPE_CIBN, tvTypeOnBootWith("C80E770D44F1"));
        assertEquals(TVTypeUtil.TV_TYPE_THIRD, tvTypeOnBootWith("C80E770D44F2"));
        assertEquals(TVTypeUtil.TV_TYPE_CIBN, tvTypeOnBootWith("C80E770D5CD0"));
        assertEquals(TVTypeUtil.TV_TYPE_CIBN, tvTypeOnBootWith("C80E770E795F"));
        // One below the first CNTV value C80E77000001, so the CNTV range does not start at zero.
        assertEquals(TVTypeUtil.TV_TYPE_THIRD, tvTypeOnBootWith("C80E77000000"));
        assertEquals(TVTypeUtil.TV_TYPE_THIRD, tvTypeOnBootWith(""));
    }
}
