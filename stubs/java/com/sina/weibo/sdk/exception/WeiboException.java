// Stand-in for the Sina Weibo SDK: the error reported to a WeiboAuthListener.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
