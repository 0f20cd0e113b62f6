// Stand-in for NativeX (W3i) result listener (com.nativex.monetization.listeners.OnSDKResult).
package com.nativex.monetization.listeners;

import com.nativex.monetization.enums.SDKResult;

public interface OnSDKResult {
    void onResult(SDKResult result, Integer additionalData);
}
