/*
 * Holds the ILanguage that the texts come from, set to the English implementation once when the
 * class loads.
 */
package com.obsadex.fx.gui;

import com.obsadex.fx.gui.resources.languages.Language_EN;

@SuppressWarnings("unused")
public class Language {

    private static volatile ILanguage _CURRENT;

    static {
        _CURRENT = new Language_EN();
    }

    public static ILanguage current() {
        return _CURRENT;
    }

}
