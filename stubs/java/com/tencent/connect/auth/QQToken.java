// Stand-in for the Tencent QQ open SDK: the session token handed to QQShare.
package com.tencent.connect.auth;

public class QQToken {
}
