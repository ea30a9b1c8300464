package com.quavazo.model;

/**
 * Result of a permission request made through ModelPermissionImpl.
 */
public interface PermissionListener {
    void permissionSuccess(int requestCode);

    void permissionFail(int requestCode);
}
