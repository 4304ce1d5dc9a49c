// Stand-in for Umeng share's SMS share content.
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {
}
