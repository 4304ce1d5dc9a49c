// Stand-in for Umeng share's QZone share content.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
