/* Stand-in for the Audience Network ad SDK: no network, loads are reported at once. */
package com.facebook.ads;

/** Never produced: the stand-in does not fail. */
public class AdError {
}
