package com.milalix.android.saw;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * A class for caching and retrieving typefaces associated with their filenames.
 */
public class FontCache {

    /**
     * Shared by every caller for the life of the process; entries are never evicted, so each
     * distinct filename keeps one Typeface in memory.
     */
    private static Map<String, Typeface> fontMap = new HashMap<String, Typeface>();

    /**
     * Retrieve a TypeFace instance associated with a filename.
     *
     * @param context  The context of the application.
     *
     * @param fontname The name of the file that the typeface is associated with in the "assets" folder, e.g. "arial.ttf"
     *
     * @return A TypeFace object generated from the specified filename in the "assets" folder.
     */
    public static Typeface getFont(Context context, String fontname) {
        Typeface tf;
        if (fontMap.containsKey(fontname)) {
            tf = fontMap.get(fontname);
        } else {
            // The filename is looked up under the "fonts/" subfolder of assets, so "arial.ttf"
            // loads "fonts/arial.ttf".
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontname);
            fontMap.put(fontname, tf);
        }
        return tf;
    }

}
