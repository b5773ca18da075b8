package com.pelrirex.toursales.base;

import api.base.SerialBase;

//更新我的信息事件
public class UpdateMyInfoEvent extends SerialBase {
}
