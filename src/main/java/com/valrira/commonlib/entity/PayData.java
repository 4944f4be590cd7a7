package com.valrira.commonlib.entity;

import org.json.JSONObject;

/**
 * Gson ignores transient fields, so it neither reads nor writes jsParams.
 */
public class PayData {
    /**
     * The raw pay params from the game; set by the bridge after parsing, never filled by Gson.
     */
    public transient JSONObject jsParams;
}
