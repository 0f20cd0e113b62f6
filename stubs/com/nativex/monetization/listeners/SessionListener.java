// Stand-in for NativeX (W3i) session listener (com.nativex.monetization.listeners.SessionListener).
package com.nativex.monetization.listeners;

public interface SessionListener {
    void createSessionCompleted(boolean sessionCreated, boolean offerWallIsAvailable, String sessionId);
}
