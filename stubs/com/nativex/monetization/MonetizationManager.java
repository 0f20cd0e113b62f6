// Stand-in for NativeX (W3i) monetization SDK (com.nativex.monetization.MonetizationManager): records calls, answers on the main looper.
package com.nativex.monetization;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nativex.monetization.business.Balance;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.listeners.CurrencyListenerV1;
import com.nativex.monetization.listeners.OnSDKResult;
import com.nativex.monetization.listeners.SessionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.Calls;

public class MonetizationManager {
    /** Test queue: amounts the next redeemCurrency hands out (then cleared); empty means no callback. */
    public static final List<String> pendingBalances = Collections.synchronizedList(new ArrayList<String>());
    /** Test switch: whether a created session reports the offer wall available. */
    public static boolean offerWallAvailable = true;

    // additionalData sent with a result: which view the result is about
    private static final int FEATURED_OFFER = 1;
    private static final int WEB_OFFER_WALL = 2;

    private static volatile boolean initialized;
    private static volatile OnSDKResult resultListener;
    private static int sessions;

    public static void initialize(Context context, ApplicationInputs inputs) {
        Calls.call("MonetizationManager.initialize", inputs.appId, inputs.applicationName, inputs.packageName,
                inputs.publisherUserId);
        initialized = true;
    }

    public static void enableLogging(boolean enabled) {
        Calls.call("MonetizationManager.enableLogging", enabled);
    }

    public static void setSDKResultListener(OnSDKResult listener) {
        Calls.call("MonetizationManager.setSDKResultListener");
        resultListener = listener;
    }

    public static void redeemCurrency(Activity activity, final CurrencyListenerV1 listener, boolean flag) {
        Calls.call("MonetizationManager.redeemCurrency", flag);
        final List<Balance> balances = new ArrayList<Balance>();
        synchronized (pendingBalances) {
            for (String amount : pendingBalances) {
                balances.add(new Balance(amount));
            }
            pendingBalances.clear();
        }
        if (!balances.isEmpty() && listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRedeem(balances);
                }
            });
        }
    }

    public static void showFeaturedOfferDialog(Activity activity) {
        Calls.call("MonetizationManager.showFeaturedOfferDialog");
        answer(FEATURED_OFFER);
    }

    public static void showWebOfferWall() {
        Calls.call("MonetizationManager.showWebOfferWall");
        answer(WEB_OFFER_WALL);
    }

    public static void createSession(final SessionListener listener) {
        Calls.call("MonetizationManager.createSession");
        if (listener == null) {
            return;
        }
        final boolean created = initialized;
        final boolean offerWall = created && offerWallAvailable;
        final String sessionId;
        synchronized (MonetizationManager.class) {
            sessionId = created ? "session-" + (++sessions) : null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.createSessionCompleted(created, offerWall, sessionId);
            }
        });
    }

    public static void endSession() {
        Calls.call("MonetizationManager.endSession");
    }

    public static void release() {
        Calls.call("MonetizationManager.release");
        initialized = false;
    }

    // The view closes at once: complete when the SDK is initialized, failed otherwise.
    private static void answer(final int view) {
        final OnSDKResult l = resultListener;
        final SDKResult result = initialized ? SDKResult.ACTION_COMPLETE : SDKResult.ACTION_FAILED;
        if (l != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    l.onResult(result, view);
                }
            });
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
