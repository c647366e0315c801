/*
 * A message carried over the network as JSON: parse and toJSON use Gson limited to @Expose fields,
 * and the payload sits in a params map read through typed getters that fall back to defaults.
 */
package com.elritra.ailove.moe.network.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public class Command {
    @Expose
    private String id;
    @Expose
    private String method;
    @Expose
    private String thread;
    /**
     * Only this map instance is ever used; setParams refills it and getParams returns it directly,
     * so edits by callers change the command.
     */
    @Expose
    private Map<String, Object> params = new HashMap<String, Object>();

    @Expose
    private String action;

    public Command() {
    }

    public Command(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setResponse(String response) {
        params.put("response", response);
    }

    public String getResponse() {
        return getStringParam("response");
    }

    public boolean hasParam(String key) {
        return params.containsKey(key);
    }

    public Command setParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParam(String key, Class<T> clazz) {
        Object object = params.get(key);
        return object == null ? null : (T) object;
    }

    /**
     * A missing or unconvertible value gives 0 here and in the long and double getters;
     * getBooleanParam gives false.
     */
    public int getIntParam(String key) {
        return MapUtils.getIntValue(params, key, 0);
    }

    /**
     * Returns null for a missing key; other values are converted with toString.
     */
    public String getStringParam(String key) {
        return MapUtils.getString(params, key);
    }

    public boolean getBooleanParam(String key) {
        return MapUtils.getBooleanValue(params, key, false);
    }

    public long getLongParam(String key) {
        return MapUtils.getLongValue(params, key, 0);
    }

    public double getDoubleParam(String key) {
        return MapUtils.getDoubleValue(params, key, 0);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThread() {
        // An empty or null thread reads as an empty string.
        return StringUtils.isEmpty(thread) ? "" : thread;
    }

    public Command setThread(String thread) {
        this.thread = thread;
        return this;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, ?> params) {
        this.params.clear();
        for (String string : params.keySet()) {
            this.params.put(string, params.get(string));
        }
    }

    @Override
    public String toString() {
        return "Command{" +
                "id='" + id + '\'' +
                ", action='" + action + '\'' +
                ", method='" + method + '\'' +
                ", thread='" + thread + '\'' +
                ", params=" + params +
                '}';
    }

    /**
     * Identity-based when thread is empty, so such a command keeps one hash for its lifetime.
     */
    @Override
    public int hashCode() {
        // A numeric thread "42" hashes to 42 and "-7" to 7; "1.5" passes isNumber but toInt fails,
        // so its string hash is used; any other text uses its string hash.
        return Math.abs(StringUtils.isEmpty(thread) ? super.hashCode()
                : (NumberUtils.isNumber(thread) ? NumberUtils.toInt(thread, thread.hashCode()) : thread.hashCode()));
    }

    public String toJSON() {
        // A new Gson is built on each call with the same setting as parse, so both directions skip
        // fields without @Expose.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }

    public static Command parse(String comm) {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(comm, Command.class);
    }


    public Command generateId() {
        // An existing id is kept; only a missing or empty id gets a random UUID.
        if (StringUtils.isEmpty(this.id)) {
            this.id = UUID.randomUUID().toString();
        }
        return this;
    }
}
