// Replacement of the web view plugin library's JS-API authorization: the app names its own subclass.
package com.tencent.mobileqq.webviewplugin;

public class AuthorizeConfig {

    private static Class<? extends AuthorizeConfig> sClass = AuthorizeConfig.class;

    public static void setClass(Class<? extends AuthorizeConfig> cls) {
        sClass = cls;
    }
}
