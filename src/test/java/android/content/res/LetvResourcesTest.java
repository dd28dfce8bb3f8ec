/*
 * Tests LetvResources under Robolectric by copying project PNGs of known widths into a theme
 * folder on disk, asking the wrapper for a drawable or icon, and telling which file it read from
 * the intrinsic width. Each test then checks whether the result went into the weak-reference
 * cache, the two preload tables, or neither. setUp builds empty tables for every test so size
 * checks start at zero, and removeThemeFiles deletes each file recorded in made so files from one
 * test do not reach the next. The lock object is only passed through to LetvResources.
 */
package android.content.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.ConstantState;
import android.util.LongSparseArray;
import android.util.TypedValue;
import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/** Jobs 5 and 6: the theme rules, and drawables and icons read from the theme folder. */
@RunWith(RobolectricTestRunner.class)
public class LetvResourcesTest {
    /**
     * Absolute folder the theme files are written under; the assertions show LetvResources reading
     * framework-res, icons and per-package folders beneath it.
     */
    private static final String THEME = "/data/system/Letv_Theme/";
    /** A drawable of this project, whose package the theme does not map. */
    private static final int APP_DRAWABLE = letv.widget.R.drawable.scrubber_dot;
    /**
     * Every file themeFile wrote, in order, for the cleanup step; tests also delete made.get(0)
     * early to prove a later read came from a table rather than from disk.
     */
    private final List<File> made = new ArrayList<>();
    private final Object lock = new Object();
    private Resources res;
    private LetvResources theme;
    /**
     * Two tables indexed by layout direction, as the preloading test reads preloads[current] with
     * current taken from getLayoutDirection().
     */
    private LongSparseArray<ConstantState>[] preloads;
    private LongSparseArray<WeakReference<ConstantState>> cache;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        res = RuntimeEnvironment.getApplication().getResources();
        theme = new LetvResources(res);
        // New tables per test: cache.size() and preloads[i].size() are asserted as exact counts.
        preloads = new LongSparseArray[] {new LongSparseArray<>(), new LongSparseArray<>()};
        cache = new LongSparseArray<>();
    }

    @After
    public void removeThemeFiles() {
        // Only the files are removed; parent folders made by mkdirs stay, which does no harm to
        // later copies.
        for (File f : made) {
            f.delete();
        }
    }

    /** Puts one of the project's placeholder images (each a different width) in the theme folder. */
    private void themeFile(String path, String placeholder) throws Exception {
        // Files.copy without a replace option fails if the target exists, so each path is written
        // once per test and must be gone before the next test writes it again.
        File f = new File(THEME + path);
        f.getParentFile().mkdirs();
        // The copied width marks the source: ic_playbar_pause reads as 48, ic_list_arrow_right as
        // 24 and scrubber_dot as 20, as the assertions expect.
        Files.copy(new File("src/main/res/drawable/" + placeholder + ".png").toPath(), f.toPath());
        made.add(f);
    }

    /**
     * Resolves the real resource, then overwrites changingConfigurations so a test picks what the
     * drawable claims to vary with: 0 for nothing, CONFIG_LAYOUT_DIRECTION or CONFIG_ORIENTATION.
     */
    private TypedValue valueOf(int id, int changingConfigurations) {
        TypedValue value = new TypedValue();
        res.getValue(id, value, true);
        value.changingConfigurations = changingConfigurations;
        return value;
    }

    /**
     * preloading chooses the destination: true writes into preloads, false into cache.
     */
    private Drawable drawable(int id, boolean preloading, int changingConfigurations) {
        return theme.getDrawable(id, valueOf(id, changingConfigurations), preloads, cache,
                res.getConfiguration(), preloading, lock);
    }

    @Test
    public void systemAppsPreservedIconsAndTheThemeSwitch() {
        // Only the full launcher package name counts, not its prefix; isPreservedIcon takes a bare
        // entry name, so a type-prefixed name is not matched.
        assertTrue(LetvResources.isAppWithSystemUID("com.letv.t2.launcher"));
        assertFalse(LetvResources.isAppWithSystemUID("com.letv.t2"));
        assertTrue(LetvResources.isPreservedIcon("ic_home_sys_browser"));
        assertFalse(LetvResources.isPreservedIcon("drawable/ic_home_sys_browser"));
        // An unset property and "0" both read as off; "1" reads as on.
        assertFalse(theme.getLetvThemeEnable());
        ShadowSystemProperties.override("persist.sys.letvtheme.enable", "0");
        assertFalse(theme.getLetvThemeEnable());
        ShadowSystemProperties.override("persist.sys.letvtheme.enable", "1");
        assertTrue(theme.getLetvThemeEnable());
    }

    @Test
    public void frameworkDrawableIsReadFromItsThemeFolderThenCached() throws Exception {
        // A framework resource is looked up in framework-res under its entry name.
        themeFile("framework-res/btn_default.png", "ic_playbar_pause");
        Drawable first = drawable(android.R.drawable.btn_default, false, 0);
        assertEquals(48, first.getIntrinsicWidth());
        assertEquals(1, cache.size());
        assertEquals(0, preloads[0].size());

        // With the file gone the second read is still 48 wide, so it came from the cache filled by
        // the first read.
        made.get(0).delete();
        assertEquals(48, drawable(android.R.drawable.btn_default, false, 0).getIntrinsicWidth());
    }

    @Test
    public void pngComesBeforeNinePatchAndNinePatchBeforeJpg() throws Exception {
        // Files are added lowest priority first, and the cache is cleared between reads so each
        // read looks at disk again: the jpg alone gives 20, adding the .9.png gives 24, adding the
        // .png gives 48.
        themeFile("framework-res/btn_default.jpg", "scrubber_dot");
        assertEquals(20, drawable(android.R.drawable.btn_default, false, 0).getIntrinsicWidth());
        cache.clear();
        themeFile("framework-res/btn_default.9.png", "ic_list_arrow_right");
        assertEquals(24, drawable(android.R.drawable.btn_default, false, 0).getIntrinsicWidth());
        cache.clear();
        themeFile("framework-res/btn_default.png", "ic_playbar_pause");
        assertEquals(48, drawable(android.R.drawable.btn_default, false, 0).getIntrinsicWidth());
    }

    @Test
    public void preservedIconNameIsReadFromTheIconsFolder() throws Exception {
        themeFile("icons/ic_home_sys_browser.png", "ic_playbar_pause");
        // The overridden name puts the drawable in a package with no theme folder, yet its entry
        // is a preserved icon name, so the file is found in icons.
        Resources named = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String getResourceName(int id) {
                return "com.example:drawable/ic_home_sys_browser";
            }
        };
        int id = APP_DRAWABLE;
        assertNotNull(new LetvResources(named).getDrawable(id, valueOf(id, 0), preloads, cache,
                res.getConfiguration(), false, lock));
    }

    @Test
    public void iconsComeFromTheIconsFolderWhateverThePackage() throws Exception {
        int id = APP_DRAWABLE;
        // getIcon looks in icons by entry name even though the resource belongs to this project's
        // package.
        themeFile("icons/scrubber_dot.png", "ic_playbar_pause");
        Drawable icon = theme.getIcon(id, valueOf(id, 0), preloads, cache, res.getConfiguration(), false, lock);
        assertEquals(48, icon.getIntrinsicWidth());
        assertEquals(1, cache.size());
    }

    @Test
    public void colourUnmappedPackageAndMissingFileGiveNull() throws Exception {
        // A colour, a drawable whose package folder letv.widget holds a file, a framework drawable
        // with no file, and an icon with no file all give null, and none of them leaves anything
        // in the cache.
        assertNull(drawable(android.R.color.black, false, 0));
        themeFile("letv.widget/scrubber_dot.png", "ic_playbar_pause");
        assertNull(drawable(APP_DRAWABLE, false, 0));
        assertNull(drawable(android.R.drawable.btn_default, false, 0));
        int id = APP_DRAWABLE;
        assertNull(theme.getIcon(id, valueOf(id, 0), preloads, cache, res.getConfiguration(), false, lock));
        assertEquals(0, cache.size());
    }

    @Test
    public void preloadingFillsBothDirectionsOrOnlyTheCurrentOne() throws Exception {
        themeFile("framework-res/btn_default.png", "ic_playbar_pause");
        // A drawable that varies with nothing is preloaded into both direction tables and not into
        // the cache; after the file is deleted a plain read still succeeds from those tables.
        assertNotNull(drawable(android.R.drawable.btn_default, true, 0));
        assertEquals(1, preloads[0].size());
        assertEquals(1, preloads[1].size());
        assertEquals(0, cache.size());
        made.get(0).delete();
        assertNotNull(drawable(android.R.drawable.btn_default, false, 0));

        preloads[0].clear();
        preloads[1].clear();
        cache.clear();
        themeFile("framework-res/btn_default.png", "ic_playbar_pause");
        // Varying with layout direction stores it only in the table for the current direction;
        // current is 0 or 1, so 1 - current is the other table.
        drawable(android.R.drawable.btn_default, true, ActivityInfo.CONFIG_LAYOUT_DIRECTION);
        int current = res.getConfiguration().getLayoutDirection();
        assertEquals(1, preloads[current].size());
        assertEquals(0, preloads[1 - current].size());
    }

    @Test
    public void preloadingRefusesADrawableThatVariesWithConfiguration() throws Exception {
        themeFile("framework-res/btn_default.png", "ic_playbar_pause");
        // A drawable that varies with orientation is still returned but is stored in no table at
        // all.
        assertNotNull(drawable(android.R.drawable.btn_default, true, ActivityInfo.CONFIG_ORIENTATION));
        assertEquals(0, preloads[0].size());
        assertEquals(0, preloads[1].size());
        assertEquals(0, cache.size());
    }
}
