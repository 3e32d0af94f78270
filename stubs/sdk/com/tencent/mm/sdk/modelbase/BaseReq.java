// Stand-in for the WeChat SDK's BaseReq: a request from WeChat; none arrives here.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
