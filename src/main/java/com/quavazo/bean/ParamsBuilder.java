package com.quavazo.bean;

import java.util.Map;

/**
 * What a request carries besides its URL: JSON body, headers, multipart form fields, the command
 * code handed back to the listener, whether a loading dialog shows, and whether a request to the
 * same URL may run while one is still in flight.
 */
public class ParamsBuilder {

    private String json;
    private Map<String, ?> params;
    private Map<String, String> heads;
    private int command;
    private boolean showDialog;
    private boolean onlyOneNet;

    public static ParamsBuilder build() {
        return new ParamsBuilder();
    }

    public ParamsBuilder json(String json) {
        this.json = json;
        return this;
    }

    public ParamsBuilder params(Map<String, ?> params) {
        this.params = params;
        return this;
    }

    public ParamsBuilder heads(Map<String, String> heads) {
        this.heads = heads;
        return this;
    }

    public ParamsBuilder command(int command) {
        this.command = command;
        return this;
    }

    public ParamsBuilder isShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    public ParamsBuilder onlyOneNet(boolean onlyOneNet) {
        this.onlyOneNet = onlyOneNet;
        return this;
    }

    public String getJson() {
        return json;
    }

    public Map<String, ?> getParams() {
        return params;
    }

    public Map<String, String> getHeads() {
        return heads;
    }

    public int getCommand() {
        return command;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public boolean isOnlyOneNet() {
        return onlyOneNet;
    }
}
