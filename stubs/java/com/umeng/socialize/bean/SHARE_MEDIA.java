// Stand-in for UMeng's SHARE_MEDIA (com.umeng.socialize, not served by any registry here): part of the sign-in
// stand-in, written from the app's callers.
package com.umeng.socialize.bean;

/**
 * The third-party platforms signed in with.
 */
public enum SHARE_MEDIA {
    WEIXIN
}
