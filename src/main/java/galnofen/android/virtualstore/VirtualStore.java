/*
 * Runs the store's flows over two paths: backend calls through the API manager, whose answers
 * reach the handlers registered in boot, and the app store's Billing. A call that must resume when
 * its backend answer arrives puts its state in pending under a fresh id sent with the call. The
 * handler then removes that state by the same id. A purchase by id first looks up the package,
 * then buys it through billing, then has the backend verify the receipt. Restore and subscription
 * checks ask billing for owned purchases, then ask the backend for their packages.
 */
package galnofen.android.virtualstore;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import galnofen.android.Galnofen;
import galnofen.android.GalnofenException;
import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.core.api.Api;
import galnofen.android.core.api.ApiHandlerRegistry;
import galnofen.android.core.api.ApiPayload;
import galnofen.android.core.api.handlers.BasicApiHandler;
import galnofen.android.core.callback.CallbackCenter;
import galnofen.android.core.messages.MessageHandler;
import galnofen.android.core.messages.MessageRouter;
import galnofen.android.core.services.GalnofenServices;
import galnofen.android.message.Message;
import galnofen.android.virtualstore.exception.VirtualStoreException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.billing.Billing;

/**
 * Packages and products from the backend, purchases through the app store's billing; results
 * arrive through VirtualStoreCallback, PurchaseStatusCallback, SubscriptionStatusCallback and
 * ProductMessageCallback.
 */
public class VirtualStore {
    private static final String PACKAGES = "packages";
    private static final String PRODUCTS = "products";
    private static final String VERIFY = "verifyPurchase";
    /**
     * Params key telling onPackages which flow a PACKAGES answer belongs to; a query without it
     * goes to VirtualStoreCallback.
     */
    private static final String REQUEST = "request";
    private static final String PURCHASE = "purchase";
    private static final String RESTORE = "restore";
    private static final String SUBSCRIPTIONS = "subscriptions";

    // what a backend call in flight needs when it answers: the activity to buy in, or the package being verified
    private static final Map<Integer, Object> pending = new ConcurrentHashMap<Integer, Object>();
    /**
     * Source of pending keys; package lookups and verifications draw from the same counter, so
     * their entries get distinct ids.
     */
    private static final AtomicInteger requests = new AtomicInteger();

    /**
     * Registers the store's backend handlers and the product message handler on a starting Galnofen.
     */
    public static void boot(Galnofen galnofen) {
        // Captured for the message and verify handlers, which route through this instance's
        // registries.
        final GalnofenServices services = galnofen.getGalnofenServices();
        // PRODUCT messages are parsed into ProductMessage and handed to ProductMessageCallback.
        services.getMessageHandlerRegistry().registerMessageHandler(Message.MessageType.PRODUCT.name(), new MessageHandler() {
            @Override
            public void handleMessage(JSONObject message) {
                services.getCallbackCenter().getCallback(ProductMessageCallback.class).onProductMessageReceive(new ProductMessage(message));
            }
        });
        ApiHandlerRegistry registry = services.getApiHandlerRegistry();
        registry.registerApiHandler(new BasicApiHandler() {
            @Override
            public String getApiMethod() {
                return PACKAGES;
            }

            @Override
            public void handleResponse(Api api, ApiPayload apiPayload) {
                List<ProductPackage> packages = new ArrayList<ProductPackage>();
                // Every PACKAGES answer, whatever the request kind, is parsed the same way and
                // then routed by onPackages.
                JSONArray array = apiPayload.getPayload().optJSONArray("packages");
                for (int i = 0; array != null && i < array.length(); i++) {
                    packages.add(new ProductPackage(array.optJSONObject(i)));
                }
                // The call's params carry the request kind and the id that onPackages routes on.
                onPackages(api.getParams(), packages, null);
            }

            @Override
            public void handleFailure(Api api, ApiPayload apiPayload) {
                // A failure still passes an empty list, so each flow reports its error with a
                // non-null list.
                onPackages(api.getParams(), new ArrayList<ProductPackage>(), exception(api));
            }
        });
        registry.registerApiHandler(new BasicApiHandler() {
            @Override
            public String getApiMethod() {
                return PRODUCTS;
            }

            @Override
            public void handleResponse(Api api, ApiPayload apiPayload) {
                List<Product> products = new ArrayList<Product>();
                JSONArray array = apiPayload.getPayload().optJSONArray("products");
                for (int i = 0; array != null && i < array.length(); i++) {
                    products.add(new Product(array.optJSONObject(i)));
                }
                // Product queries have no request kind, so their answer goes straight to
                // VirtualStoreCallback.
                callbacks().getCallback(VirtualStoreCallback.class).onProductsQuery(products, null);
            }

            @Override
            public void handleFailure(Api api, ApiPayload apiPayload) {
                callbacks().getCallback(VirtualStoreCallback.class).onProductsQuery(new ArrayList<Product>(), exception(api));
            }
        });
        registry.registerApiHandler(new BasicApiHandler() {
            @Override
            public String getApiMethod() {
                return VERIFY;
            }

            @Override
            public void handleResponse(Api api, ApiPayload apiPayload) {
                // The id sent with the verify call finds the package bought; remove makes each id
                // answer once, so a second answer for it is ignored.
                ProductPackage productPackage = (ProductPackage) pending.remove(api.getParams().optInt("id"));
                if (productPackage == null) {
                    return;
                }
                // Completion is tracked before the purchase callback, and any message in the reply
                // is routed last.
                tracking().onPurchaseEventComplete(trackIapInfo(productPackage));
                purchaseStatus().onProductPackagePurchase(productPackage, null);
                JSONObject message = apiPayload.getPayload().optJSONObject("message");
                if (message != null) {
                    // The reply's message goes through the normal message handlers, e.g. the
                    // PRODUCT handler above when its type matches.
                    MessageRouter.routeMessage(message, services.getMessageHandlerRegistry());
                }
            }

            @Override
            public void handleFailure(Api api, ApiPayload apiPayload) {
                ProductPackage productPackage = (ProductPackage) pending.remove(api.getParams().optInt("id"));
                if (productPackage != null) {
                    fail(productPackage, exception(api));
                }
            }
        });
    }

    public static void login(Activity activity) {
        // Billing must be connected before purchase, restore or checkSubscriptions can use it;
        // owned() treats a null answer from billing as not connected.
        Billing.connect(activity);
    }

    public static void logout(Activity activity) {
        Billing.disconnect();
    }

    /**
     * Buying by id needs a backend lookup first: the activity waits in pending until onPackages
     * gets the answer and calls purchase(ProductPackage, Activity); e.g. a first call
     * purchase("gold", a) sends {"request":"purchase","id":1,"packageIds":["gold"]}.
     */
    public static void purchase(String packageId, Activity activity) {
        int id = requests.incrementAndGet();
        // Stored before execute, so the entry is in place whenever the answer arrives.
        pending.put(id, activity);
        execute(PACKAGES, json(REQUEST, PURCHASE, "id", id, "packageIds", new JSONArray().put(packageId)));
    }

    public static void purchase(final ProductPackage productPackage, Activity activity) {
        // Without app store info there is nothing to bill, so the package fails as NOT_FOR_SALE
        // without tracking, which would need that info.
        AppStoreInfo appStore = productPackage.getAppStoreInfo();
        if (appStore == null) {
            purchaseStatus().onProductPackagePurchase(productPackage,
                    new VirtualStoreException("NOT_FOR_SALE: package " + productPackage.getPackageId() + " is not in the app store"));
            return;
        }
        final TrackIapInfo info = trackIapInfo(productPackage);
        // Tracked before billing opens, so each outcome below reports cancel, fail or complete
        // against the same info.
        tracking().onPurchaseEventRequest(info);
        // The billing type, subscription or one-time item, comes from the app store info.
        Billing.purchase(activity, appStore.getSku(), appStore.isSubscription() ? Billing.SUBS : Billing.INAPP, new Billing.PurchaseListener() {
            @Override
            public void onPurchaseFinished(int response, Billing.Purchase purchase) {
                if (response == Billing.OK) {
                    // A paid purchase is not reported yet: the package waits in pending under a
                    // new id until the backend verifies the order, sku and token.
                    int id = requests.incrementAndGet();
                    pending.put(id, productPackage);
                    execute(VERIFY, json("id", id, "packageId", productPackage.getPackageId(), "orderId", purchase.orderId,
                            "sku", purchase.sku, "purchaseToken", purchase.token));
                } else if (response == Billing.CANCELLED) {
                    // A cancel is tracked as a cancel, not a failure, though the purchase callback
                    // still gets an exception.
                    tracking().onPurchaseEventCancel(info);
                    purchaseStatus().onProductPackagePurchase(productPackage,
                            new VirtualStoreException("PURCHASE_CANCELLED: package " + productPackage.getPackageId() + " was not paid"));
                } else {
                    // Any other billing code goes through fail(), so tracking records a failure
                    // too.
                    fail(productPackage, new VirtualStoreException("BILLING_ERROR: billing answered " + response + ", login first"));
                }
            }
        });
    }

    public static void restore() {
        // Only the request is tracked here; onPackages tracks completion or failure once the
        // packages arrive.
        tracking().onRestoreEventRequest();
        owned(null, RESTORE);
    }

    public static void queryProductPackages(ProductPackageQuery query) {
        try {
            // The query JSON has no "request" key, so its answer is routed to
            // onProductPackagesQuery.
            execute(PACKAGES, query.toJson());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void queryProducts(String[] productIds) {
        JSONArray ids = new JSONArray();
        for (String productId : productIds) {
            ids.put(productId);
        }
        // e.g. {"a","b"} sends {"productIds":["a","b"]}.
        execute(PRODUCTS, json("productIds", ids));
    }

    public static void checkSubscriptions() {
        // Asks billing only for owned subscriptions, then the backend for their packages.
        owned(Billing.SUBS, SUBSCRIPTIONS);
    }

    /** Answers a restore or subscription check with the packages of the purchases billing says are owned. */
    private static void owned(String type, String request) {
        List<Billing.Purchase> owned = Billing.getOwned(type);
        // A null list means billing is not connected and becomes an error; an empty list is a
        // normal answer with no packages, reported at once without a backend call.
        if (owned == null || owned.isEmpty()) {
            onPackages(json(REQUEST, request), new ArrayList<ProductPackage>(),
                    owned == null ? new VirtualStoreException("BILLING_ERROR: billing is not connected, login first") : null);
            return;
        }
        JSONArray skus = new JSONArray();
        for (Billing.Purchase purchase : owned) {
            skus.put(purchase.sku);
        }
        // The backend maps owned skus to packages; e.g. two owned items send
        // {"request":"restore","skus":["s1","s2"]}.
        execute(PACKAGES, json(REQUEST, request, "skus", skus));
    }

    /**
     * Routes a PACKAGES result by the request kind in its params. The kinds are purchase, restore
     * and subscriptions, and anything else is handled as a plain query. That includes a missing
     * kind, for which optString gives "".
     */
    private static void onPackages(JSONObject params, List<ProductPackage> packages, VirtualStoreException e) {
        String request = params.optString(REQUEST);
        if (PURCHASE.equals(request)) {
            // Removed whatever the outcome, so a failed lookup does not leave its activity in
            // pending.
            Activity activity = (Activity) pending.remove(params.optInt("id"));
            // purchase(String, Activity) sends exactly one id, so the first entry is the one asked
            // for.
            String packageId = params.optJSONArray("packageIds").optString(0);
            // An answer with no package for the id counts as an error, so the purchase never goes
            // on with an empty list.
            if (e == null && packages.isEmpty()) {
                e = new VirtualStoreException("UNKNOWN_PACKAGE: no package " + packageId);
            }
            if (e != null) {
                // Reported directly rather than through fail(), since a package built from
                // packageId alone has no app store info for tracking to read.
                purchaseStatus().onProductPackagePurchase(new ProductPackage(json("packageId", packageId)), e);
            } else {
                // Only the first returned package is bought.
                purchase(packages.get(0), activity);
            }
        } else if (RESTORE.equals(request)) {
            if (e != null) {
                // Restore tracking gets the error message, or on success the package count, e.g.
                // {"count":"2"}.
                tracking().onRestoreEventFail(error(e));
            } else {
                HashMap<String, String> restored = new HashMap<String, String>();
                restored.put("count", String.valueOf(packages.size()));
                tracking().onRestoreEventComplete(restored);
            }
            purchaseStatus().onProductPackagesRestore(packages, e);
        } else if (SUBSCRIPTIONS.equals(request)) {
            callbacks().getCallback(SubscriptionStatusCallback.class).onSubscriptionsCheck(packages, e);
        } else {
            callbacks().getCallback(VirtualStoreCallback.class).onProductPackagesQuery(packages, e);
        }
    }

    /**
     * Tracks a failed purchase and then reports it; the package must have app store info, since
     * trackIapInfo reads it.
     */
    private static void fail(ProductPackage productPackage, VirtualStoreException e) {
        tracking().onPurchaseEventFail(trackIapInfo(productPackage), error(e));
        purchaseStatus().onProductPackagePurchase(productPackage, e);
    }

    private static TrackIapInfo trackIapInfo(ProductPackage productPackage) {
        AppStoreInfo appStore = productPackage.getAppStoreInfo();
        // The quantity is the literal 1: each purchase buys one package, priced from its app store
        // info.
        return new TrackIapInfo(productPackage.getPackageId(), appStore.getPrice(), appStore.getCurrency(), appStore.getSku(),
                appStore.getTitle(), 1);
    }

    private static HashMap<String, String> error(VirtualStoreException e) {
        // Tracking takes an error as a map holding only the exception's message.
        HashMap<String, String> error = new HashMap<String, String>();
        error.put("message", e.getMessage());
        return error;
    }

    private static VirtualStoreException exception(Api api) {
        // Uses the first exception recorded on the call, so a failed call must carry at least one;
        // its message and cause are kept.
        GalnofenException cause = api.getExceptions().get(0);
        return new VirtualStoreException(cause.getMessage(), cause);
    }

    private static void execute(String method, JSONObject params) {
        // Needs a live Galnofen instance; the answer comes back through the handler registered for
        // the method in boot.
        Galnofen.getInstance().getGalnofenServices().getApiManager().execute(method, params);
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            // Keys and values alternate, so the argument count must be even and each key a String;
            // e.g. json("id", 3, "sku", "s") gives {"id":3,"sku":"s"}, and a null value leaves its
            // key out.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static CallbackCenter callbacks() {
        // Looked up on each use, so callbacks come from whatever instance is current at that
        // moment.
        return Galnofen.getInstance().getGalnofenServices().getCallbackCenter();
    }

    private static TrackIapCallback tracking() {
        return callbacks().getCallback(TrackIapCallback.class);
    }

    private static PurchaseStatusCallback purchaseStatus() {
        return callbacks().getCallback(PurchaseStatusCallback.class);
    }
}
