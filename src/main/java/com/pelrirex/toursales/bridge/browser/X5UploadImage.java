package com.pelrirex.toursales.bridge.browser;

import api.base.SerialBase;

/**
 * 页面 readUploadMsg 传来的上传信息，选图后补上路径、文件名、base64 图片，经 writeUploadMsg 交回页面
 */
public class X5UploadImage extends SerialBase {
    public String param1;
    public String param2;
    public String param3;
    public String param4;
}
