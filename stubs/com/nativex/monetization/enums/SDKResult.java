// Stand-in for NativeX (W3i) result codes (com.nativex.monetization.enums.SDKResult).
package com.nativex.monetization.enums;

public enum SDKResult {
    ACTION_COMPLETE,
    ACTION_FAILED
}
