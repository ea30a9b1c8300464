package com.quavazo.model;

/**
 * Receives the reply of a request made through ModelSuperImpl.netWork(). command is the code the
 * request was built with; tag.toString() is the reply envelope {"success": ..., "payload": ...}.
 */
public interface NetWorkListener {
    void onNetCallBack(int command, Object tag);
}
