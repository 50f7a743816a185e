// Stand-in for the Google Mobile Ads 19.x API: no reward is ever granted, so nothing implements this here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
