// Stand-in for the app store's billing service: connection, buying a SKU, owned purchases. A purchase is left unpaid (cancelled) unless a test sets paid.
package standin.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.Calls;

public class Billing {
    public static final int OK = 0;
    public static final int CANCELLED = 1;
    public static final int NOT_CONNECTED = 2;
    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";

    /** Test switch: whether the user pays for the next purchases. */
    public static volatile boolean paid;

    private static final List<Purchase> owned = new ArrayList<Purchase>();
    private static volatile boolean connected;
    private static int orders;

    public interface PurchaseListener {
        void onPurchaseFinished(int response, Purchase purchase);
    }

    /** A paid purchase, as the store signs it over to the app. */
    public static class Purchase {
        public final String orderId;
        public final String sku;
        public final String type;
        public final String token;

        Purchase(String orderId, String sku, String type) {
            this.orderId = orderId;
            this.sku = sku;
            this.type = type;
            this.token = UUID.randomUUID().toString();
        }
    }

    public static void connect(Context context) {
        Calls.call("Billing.connect");
        connected = true;
    }

    public static void disconnect() {
        Calls.call("Billing.disconnect");
        connected = false;
    }

    /** The user is asked to pay for the SKU; the listener hears the outcome on the main looper. */
    public static void purchase(Activity activity, String sku, String type, final PurchaseListener listener) {
        Calls.call("Billing.purchase", sku, type);
        final int response;
        Purchase purchase = null;
        if (!connected) {
            response = NOT_CONNECTED;
        } else if (!paid) {
            response = CANCELLED;
        } else {
            synchronized (owned) {
                purchase = new Purchase("order-" + (++orders), sku, type);
                owned.add(purchase);
            }
            response = OK;
        }
        final Purchase done = purchase;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(response, done);
            }
        });
    }

    /** The purchases the user owns, of one type or (null) of all; null while not connected. */
    public static List<Purchase> getOwned(String type) {
        if (!connected) {
            return null;
        }
        List<Purchase> found = new ArrayList<Purchase>();
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (type == null || type.equals(purchase.type)) {
                    found.add(purchase);
                }
            }
        }
        return found;
    }

    /** The purchase this store made paid under the token, or null for any other token. */
    public static Purchase paidPurchase(String token) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.token.equals(token)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    /** Test reset: disconnected, unpaid, nothing owned. */
    public static void reset() {
        synchronized (owned) {
            owned.clear();
        }
        paid = false;
        connected = false;
    }
}
