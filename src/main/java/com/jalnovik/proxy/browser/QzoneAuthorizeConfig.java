package com.jalnovik.proxy.browser;

import com.tencent.mobileqq.webviewplugin.AuthorizeConfig;

/**
 * Which pages may call the app's JS APIs: the plugin library's rules, unchanged.
 */
public class QzoneAuthorizeConfig extends AuthorizeConfig {
}
