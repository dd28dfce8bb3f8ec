/*
 * Supplies themed replacements for drawable resources from image files under a theme directory on
 * device storage, alongside a wrapped Resources object. getDrawable and getIcon take a resolved
 * TypedValue plus the caller's preload maps, weak drawable cache and lock. They reject color
 * values, then try the weak cache, then the preload map for the current layout direction, and only
 * then load a file. getDrawable chooses the folder by icon name from a fixed set or by package
 * from a fixed map, while getIcon always loads from the icons folder. A loaded state goes into the
 * shared preload maps while preloading and into the weak cache otherwise, so later calls with the
 * same key skip the disk.
 */
package android.content.res;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.ConstantState;
import android.os.SystemProperties;
import android.util.LongSparseArray;
import android.util.TypedValue;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LetvResources {
    /**
     * Read on each call to getLetvThemeEnable, with "0", meaning disabled, when the property is
     * unset.
     */
    private static final String PROP_KEY = "persist.sys.letvtheme.enable";
    private static final String PATH_SEP = "/";
    private static final String PNG_POSTFIX = ".png";
    private static final String JPG_POSTFIX = ".jpg";
    /**
     * getResourcePath puts this root in front of every themed file path.
     */
    private static final String LetvTheme_ROOT = "/data/system/Letv_Theme";
    private static final String LAUNCHER_PACKAGE = "com.letv.t2.launcher";
    /**
     * loadDrawable tries this suffix after the plain .png and before .jpg.
     */
    private static final String NINEPATCH_POSTFIX = ".9.png";
    /**
     * This is the layout-direction configuration bit in the Java form that changing configurations
     * reach the caller in. It is tested against a state's changing configurations to choose
     * between one preload map and both.
     */
    private static final int LAYOUT_DIR_CONFIG = ActivityInfo.CONFIG_LAYOUT_DIRECTION;

    /**
     * Applications that run with the system UID.
     */
    private static final Set<String> mAppsWithSystemUID = new HashSet<String>();
    static {
        mAppsWithSystemUID.add("com.letv.t2.launcher");
        mAppsWithSystemUID.add("com.letv.t2.globalsetting");
        mAppsWithSystemUID.add("com.letv.downloads");
        mAppsWithSystemUID.add("com.letv.thememanager");
    }

    /**
     * Exact, case-sensitive match against the four package names added above.
     */
    public static boolean isAppWithSystemUID(String packageName) {
        return mAppsWithSystemUID.contains(packageName);
    }

    /**
     * Bare entry names, without type prefix or extension, that getDrawable always loads from the
     * theme's icons folder, whatever package owns them.
     */
    private static final Set<String> mPreservedIconSet = new HashSet<String>();
    static {
        mPreservedIconSet.add("ic_home_sys_browser");
        mPreservedIconSet.add("ic_home_sys_icntv");
        mPreservedIconSet.add("ic_home_sys_hdexpress");
        mPreservedIconSet.add("ic_home_sys_history");
        mPreservedIconSet.add("ic_home_sys_setting");
        mPreservedIconSet.add("ic_home_sys_skin");
        mPreservedIconSet.add("ic_home_sys_album");
        mPreservedIconSet.add("ic_home_sys_market");
        mPreservedIconSet.add("ic_home_sys_folder");
        mPreservedIconSet.add("ic_home_sys_update");
        mPreservedIconSet.add("ic_home_sys_weather");
        mPreservedIconSet.add("ic_home_sys_leso");
        mPreservedIconSet.add("ic_home_sys_helper");
        mPreservedIconSet.add("ic_home_sys_mediacenter");
        mPreservedIconSet.add("ic_home_sys_lephoto");
        mPreservedIconSet.add("ic_home_sys_calendar");
        mPreservedIconSet.add("ic_home_sys_usercenter");
        mPreservedIconSet.add("ic_home_sys_download");
        mPreservedIconSet.add("ic_home_sys_message");
        mPreservedIconSet.add("ic_home_sys_feedback");
        mPreservedIconSet.add("ic_home_sys_noviceguide");
        mPreservedIconSet.add("ic_home_sys_sportjiajia");
        mPreservedIconSet.add("ic_home_sys_douban");
        mPreservedIconSet.add("ic_home_sys_xiami");
        mPreservedIconSet.add("ic_home_sys_qqtv");
        mPreservedIconSet.add("ic_home_sys_housekeeper");
        mPreservedIconSet.add("ic_home_sys_superclassroom");
        mPreservedIconSet.add("ic_home_sys_cibn");
        mPreservedIconSet.add("ic_home_app_pptv");
        mPreservedIconSet.add("ic_home_app_fenghuang_video");
        mPreservedIconSet.add("ic_home_sys_threescreen");
        mPreservedIconSet.add("ic_home_sys_watchmusic");
        mPreservedIconSet.add("ic_home_sys_broswerbookmark");
        mPreservedIconSet.add("ic_home_sys_wasu");
        mPreservedIconSet.add("ic_home_sys_angrybird");
        mPreservedIconSet.add("ic_app_background_letv");
        mPreservedIconSet.add("ic_app_background_gamecenter");
    }

    public static boolean isPreservedIcon(String iconName) {
        return mPreservedIconSet.contains(iconName);
    }

    /**
     * Resolves resource ids to names and is the Resources passed to newDrawable and
     * createFromResourceStream.
     */
    private Resources mOrigRes;
    /**
     * Maps a package name to its folder under the theme root: "android" maps to framework-res and
     * the others to a folder of the same name. In getDrawable, a package missing here gets themed
     * drawables only for preserved icon names.
     */
    private Map<String, String> mPreservedPackageMap;

    public LetvResources(Resources res) {
        mOrigRes = res;
        mPreservedPackageMap = new HashMap<String, String>();
        mPreservedPackageMap.put("android", "framework-res");
        mPreservedPackageMap.put("com.letv.filemanager", "com.letv.filemanager");
        mPreservedPackageMap.put("com.letv.thememanager", "com.letv.thememanager");
        mPreservedPackageMap.put("com.letv.t2.launcher", "com.letv.t2.launcher");
        mPreservedPackageMap.put("com.letv.t2.globalsetting", "com.letv.t2.globalsetting");
        mPreservedPackageMap.put("com.letv.thememanager", "com.letv.thememanager");
    }

    public boolean getLetvThemeEnable() {
        /** get letv theme enable value from system properties */
        int prop = Integer.parseInt(SystemProperties.get(PROP_KEY, "0"));
        // Any nonzero integer means enabled; a property value that is not an integer makes
        // parseInt throw NumberFormatException instead.
        return (0 != prop);
    }

    //Counterpart of android.content.res.Resources.getDrawable() that retrieves resource from /data/system/Letv_Theme
    //resource must not be opaque(color value)
    public Drawable getDrawable(int id, TypedValue value, LongSparseArray<ConstantState>[] sPreloadedDrawables, LongSparseArray<WeakReference<ConstantState>> mDrawableCache, Configuration mConfiguration, boolean mPreloading, Object accessLock) {
        // The cookie fills the high 32 bits and the data the low ones, e.g. cookie 2 and data
        // 0x7f020001 give key 0x000000027f020001, so equal data from different asset sources gets
        // separate entries.
        final long key = (((long) value.assetCookie) << 32) | value.data;
        boolean isColorDrawable = false;
        // Color types are rejected before any lookup, so a color value never reaches the caches or
        // the theme directory.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            isColorDrawable = true;
        }
        if (isColorDrawable) {
            return null;
        }
        // The cache is checked first because a live cached state is cheapest; a hit returns at
        // once and is not cached again.
        Drawable dr = getCachedDrawable(mDrawableCache, key, accessLock);
        if (dr != null) {
            return dr;
        }
        // The array is indexed by layout direction, 0 for left-to-right and 1 for right-to-left,
        // so it needs at least two maps.
        ConstantState cs = sPreloadedDrawables[mConfiguration.getLayoutDirection()].get(key);
        if (cs != null) {
            // The preloaded state is shared, and newDrawable gives each caller its own Drawable
            // built from it.
            dr = cs.newDrawable(mOrigRes);
        } else {
            String packageName = mOrigRes.getResourcePackageName(id);
            android.util.Log.d("getDrawable", "package name:" + packageName);
            String name = mOrigRes.getResourceName(id);
            // A name such as "com.letv.t2.launcher:drawable/ic_home_sys_browser" splits into the
            // package-and-type part and "ic_home_sys_browser", and the second part is kept.
            String[] splits = name.split("/");
            name = splits[1];
            android.util.Log.d("getDrawable", "drawable:" + name);
            // Preserved icon names are checked before the package map, so such an icon comes from
            // the icons folder even for a package that has its own folder.
            if (mPreservedIconSet.contains(name)) {
                android.util.Log.d("getDrawable", "is icon resource");
                dr = loadDrawable(getResourcePath("icons", name),name,value);
            } else if (mPreservedPackageMap.containsKey(packageName)) {
                if (name != null) {
                    dr = loadDrawable(getResourcePath(mPreservedPackageMap.get(packageName), name),name,value);
                }
            }
        }
        if (dr != null) {
            // Copying the TypedValue's changing configurations onto the drawable makes its
            // ConstantState report them, and the preload check below reads them back.
            dr.setChangingConfigurations(value.changingConfigurations);
            cs = dr.getConstantState();
            if (cs != null) {
                if (mPreloading) {
                    final int changingConfigs = cs.getChangingConfigurations();
                    // A state that varies with more than font scale, density or layout direction
                    // is logged and neither preloaded nor put in the weak cache.
                    if (verifyPreloadConfig(changingConfigs, LAYOUT_DIR_CONFIG, value.resourceId, "drawable")){
                        // With the layout-direction bit clear, one state serves both directions;
                        // with it set, the state goes only into the map for the current direction.
                        if ((changingConfigs & LAYOUT_DIR_CONFIG) == 0) {
                            // If this resource does not vary based on layout direction,
                            // we can put it in all of the preload maps.
                            sPreloadedDrawables[0].put(key, cs);
                            sPreloadedDrawables[1].put(key, cs);
                        } else {
                            // Otherwise, only in the layout direction it varies for.
                            final LongSparseArray<ConstantState> preloads =
                                   sPreloadedDrawables[mConfiguration.getLayoutDirection()];
                            preloads.put(key, cs);
                        }
                    }
                } else {
                    // The same lock guards every read and write of the weak cache, including those
                    // in getCachedDrawable.
                    synchronized (accessLock) {
                        mDrawableCache.put(key, new WeakReference<ConstantState>(cs));
                    }
                }
            }
        }
        return dr;
    }

    //Retrieves icon resources from /data/system/Letv_Theme/icons
    //Only retrieve icon's resource from /data/system/Letv_Theme, strictly enforce the rule
    //Also resource must not be opaque(color value)
    public Drawable getIcon(int id, TypedValue value, LongSparseArray<ConstantState>[] sPreloadedDrawables, LongSparseArray<WeakReference<ConstantState>> mDrawableCache, Configuration mConfiguration, boolean mPreloading, Object accessLock) {
        // This is the same key as getDrawable builds, so the two methods read and fill the same
        // cache entries.
        final long key = (((long) value.assetCookie) << 32) | value.data;
        boolean isColorDrawable = false;
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            isColorDrawable = true;
        }
        if (isColorDrawable) {
            return null;
        }
        Drawable dr = getCachedDrawable(mDrawableCache, key, accessLock);
        if (dr != null) {
            return dr;
        }
        ConstantState cs = sPreloadedDrawables[mConfiguration.getLayoutDirection()].get(key);
        if (cs != null) {
            dr = cs.newDrawable(mOrigRes);
        } else {
            // There is no package or preserved-name check here: every non-color drawable requested
            // through this method is looked up in the icons folder.
            String name = mOrigRes.getResourceName(id);
            String[] splits = name.split("/");
            name = splits[1];
            if (name != null) {
                android.util.Log.d("getIcon", name);
                dr = loadDrawable(getResourcePath("icons", name),name,value);
            }
        }
        if (dr != null) {
            dr.setChangingConfigurations(value.changingConfigurations);
            cs = dr.getConstantState();
            if (cs != null) {
                if (mPreloading) {
                    final int changingConfigs = cs.getChangingConfigurations();
                    if (verifyPreloadConfig(changingConfigs, LAYOUT_DIR_CONFIG, value.resourceId, "drawable")){
                        if ((changingConfigs & LAYOUT_DIR_CONFIG) == 0) {
                            // If this resource does not vary based on layout direction,
                            // we can put it in all of the preload maps.
                            sPreloadedDrawables[0].put(key, cs);
                            sPreloadedDrawables[1].put(key, cs);
                        } else {
                            // Otherwise, only in the layout direction it varies for.
                            final LongSparseArray<ConstantState> preloads =
                                   sPreloadedDrawables[mConfiguration.getLayoutDirection()];
                            preloads.put(key, cs);
                        }
                    }
                } else {
                    synchronized (accessLock) {
                        mDrawableCache.put(key, new WeakReference<ConstantState>(cs));
                    }
                }
            }
        }
        return dr;
    }

    /**
     * Returns a new Drawable from a cached state while it is still reachable, or null. A key whose
     * state has been collected is removed from the cache before returning null.
     */
    private Drawable getCachedDrawable(LongSparseArray<WeakReference<ConstantState>> drawableCache, long key, Object accessLock) {
        synchronized (accessLock) {
            WeakReference<ConstantState> wr = drawableCache.get(key);
            if (wr != null) {   // we have the key
                ConstantState entry = wr.get();
                if (entry != null) {
                    // Each hit builds a fresh Drawable, so callers never share mutable drawable
                    // state.
                    return entry.newDrawable(mOrigRes);
                }
                else {
                    // our entry has been purged
                    drawableCache.delete(key);
                }
            }
        }
        return null;
    }

    /**
     * A drawable may be preloaded only when it varies with no configuration but font scale,
     * density and those in allowVarying.
     */
    private boolean verifyPreloadConfig(int changingConfigurations, int allowVarying, int resourceId, String name) {
        // Font scale and density are always allowed. For example, density plus layout direction
        // with allowVarying set to layout direction masks to 0 and passes, while adding
        // orientation leaves a bit set and fails.
        if ((changingConfigurations & ~(ActivityInfo.CONFIG_FONT_SCALE | ActivityInfo.CONFIG_DENSITY) & ~allowVarying) == 0) {
            return true;
        }
        // The id is printed in hex, e.g. 0x7f020001, to match resource ids as they appear
        // elsewhere.
        android.util.Log.w("LetvResources", "Preloaded " + name + " resource #0x"
                + Integer.toHexString(resourceId) + " varies with configuration");
        return false;
    }

    //Given 2 strings: directory and filename, return file path under the theme root, without file postfix
    private String getResourcePath(String folderName, String fileName) {
        final StringBuilder strBuilder = new StringBuilder();
        // For example, "icons" and "ic_home_sys_browser" give
        // /data/system/Letv_Theme/icons/ic_home_sys_browser, and loadDrawable adds the suffix.
        strBuilder.append(LetvTheme_ROOT).append(PATH_SEP).append(folderName).append(PATH_SEP).append(fileName);
        return strBuilder.toString();
    }

    //Load the drawable with filePath, trying .png, then .9.png, then .jpg
    private Drawable loadDrawable(String filePath,String file,TypedValue value) {

        String resFilePath;
        resFilePath = filePath + PNG_POSTFIX;
        File resFile = new File(resFilePath);
        // Each step falls through only when the candidate file does not exist, so an existing .png
        // wins over .9.png and .9.png over .jpg.
        if (resFile == null || !resFile.exists()) {
            resFilePath = filePath + NINEPATCH_POSTFIX;
            resFile = new File(resFilePath);
        }
        if (resFile == null || !resFile.exists()) {
            // The .jpg path is not checked for existence; if it is absent, opening it throws and
            // the catch below returns null.
            resFilePath = filePath + JPG_POSTFIX;
        }

        Drawable dr = null;
        try {
            android.util.Log.d("getDrawable", "loadDrawable filePath=" + resFilePath);
            java.io.InputStream is = new java.io.BufferedInputStream(
            new java.io.FileInputStream(resFilePath));
            try {
                dr = Drawable.createFromResourceStream(mOrigRes, value, is, file, null);
            } finally {
                // Closing in finally releases the file even when decoding throws.
                is.close();
            }
        } catch (Exception e) {
            // Any exception, whether a missing file or a decoding failure, is logged and yields
            // null, so the callers cache nothing for it.
            android.util.Log.e("LetvResources", "File " + file + " Not Found");
        }
        return dr;
    }
}
