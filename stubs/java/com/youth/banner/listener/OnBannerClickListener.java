/*
 * Stand-in for the Banner library's OnBannerClickListener (com.youth.banner.listener), which no
 * registry serves. Written from the app's calls only: a tap on a page reports that page, counting
 * from 1.
 */
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
