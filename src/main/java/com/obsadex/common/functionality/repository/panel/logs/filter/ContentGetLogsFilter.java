package com.obsadex.common.functionality.repository.panel.logs.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.StringMap;
import com.obsadex.common.functionality.repository.panel.Content;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Contents of {@link ResponseGetLogsFilter}.
 *
 */
@SuppressWarnings("CanBeFinal")
public final class ContentGetLogsFilter extends Content {

    /**
     * User name.
     */
    @Expose
    @SerializedName(value = "username")
    private String userName;

    /**
     * Render names/langs.
     */
    @Expose
    @SerializedName(value = "render_lang")
    private StringMap<String> renderLangs;

    /**
     * Render langs (hm).
     */
    private HashMap<String, String> renderLangs_;

    /**
     * Log level.
     */
    @Expose
    @SerializedName(value = "actionlevelid")

    private StringMap<String> actionLevelIds;

    /**
     * Log level (hm).
     */
    private HashMap<String, String> actionLevelIds_;

    /**
     * Log group id.
     */
    @Expose
    @SerializedName(value = "actiongroupid")
    private StringMap<String> actionGroupIds;

    /**
     * Log group id.
     */
    private HashMap<String, String> actionGroupIds_;

    /**
     * Log id.
     */
    @Expose
    @SerializedName(value = "actionid")
    private StringMap<String> actionIds;

    /**
     * Log id (hm).
     */
    private HashMap<String, String> actionIds_;

    /**
     * Logs names/starred.
     */
    @Expose
    @SerializedName(value = "starred")
    private StringMap<String> starred;

    /**
     * Starred (hm).
     */
    private HashMap<String, String> starred_;

    /**
     * Pages (available).
     */
    @Expose
    @SerializedName(value = "page")
    private String page;

    /**
     * Converts string map to hash map.
     *
     * @param map Map to convert.
     * @return Converted map.
     */
    private static HashMap<String, String> convertToHashMap(
            final StringMap<String> map) {
        // A missing map and an empty one both give null, so callers of the getters must handle
        // null rather than an empty map.
        if (map == null || map.size() == 0) {
            return null;
        }
        // Entries are copied into a plain HashMap, so callers get a java.util type instead of
        // Gson's internal StringMap.
        final HashMap<String, String> _hm = new HashMap<>();
        final Set<Map.Entry<String, String>> _s = map.entrySet();
        for (final Map.Entry<String, String> _e : _s) {
            _hm.put(_e.getKey(), _e.getValue());
        }
        return _hm;
    }

    /**
     * Returns a user name.
     *
     * @return Logins.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Returns a render names with id.
     *
     * @return Hashmap.
     */
    public HashMap<String, String> getRenderLangs() {
        // Converts once and drops the raw Gson map. Later calls return the same mutable HashMap,
        // so a change made by one caller is seen by every later caller. If the map was missing or
        // empty, the result stays null.
        if (renderLangs_ == null) {
            renderLangs_ = convertToHashMap(renderLangs);
            renderLangs = null;
        }
        return renderLangs_;
    }

    /**
     * Returns a log level names with id.
     *
     * @return Hashmap.
     */
    public HashMap<String, String> getActionLevelId() {
        if (actionLevelIds_ == null) {
            actionLevelIds_ = convertToHashMap(actionLevelIds);
            actionLevelIds = null;
        }
        return actionLevelIds_;
    }

    /**
     * Returns a log group id (name?) with id.
     *
     * @return Hashmap.
     */
    public HashMap<String, String> getActionGroupIds() {
        if (actionGroupIds_ == null) {
            actionGroupIds_ = convertToHashMap(actionGroupIds);
            actionGroupIds = null;
        }
        return actionGroupIds_;
    }

    /**
     * Returns a log names with id.
     *
     * @return Hashmap.
     */
    public HashMap<String, String> getActionIds() {
        if (actionIds_ == null) {
            actionIds_ = convertToHashMap(actionIds);
            actionIds = null;
        }
        return actionIds_;
    }

    /**
     * Returns a starred/names with id.
     *
     * @return Hashmap.
     */
    public HashMap<String, String> getStarred() {
        if (starred_ == null) {
            starred_ = convertToHashMap(starred);
            starred = null;
        }
        return starred_;
    }

    /**
     * Returns a max page.
     *
     * @return Pages.
     */
    public int getPage() {
        // A missing or non-numeric "page" gives 0, because Integer.valueOf throws
        // NumberFormatException for null as well as for bad text. For example, "7" gives 7 and
        // "abc" gives 0.
        try {
            return Integer.valueOf(page);
        } catch (final NumberFormatException _nx) {
            return 0;
        }
    }

}
