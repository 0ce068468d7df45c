// Stand-in for the legacy AdMob SDK's ad request (an ad service, not rebuilt here).
package com.google.ads;

/**
 * It carries no settings here, unlike the SDK class, which holds targeting options such as
 * keywords.
 */
public class AdRequest {
}
