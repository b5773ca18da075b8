package com.pelrirex.basemodule.model;

/**
 * Posted by BaseFuncActivity once the storage and camera permissions are granted: type is the
 * request code and content the tag given to checkCameraPermissions.
 */
public class PermissionInfo {
    private final int type;
    private final String content;

    public PermissionInfo(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
