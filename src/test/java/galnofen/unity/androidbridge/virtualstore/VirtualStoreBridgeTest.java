/*
 * Robolectric tests of VirtualStoreBridge covering package and product queries, purchases,
 * restore, subscription checks and currency credited through MonetizationManager. Results are
 * checked through answers on the registered proxies and through the call log that records tracker
 * calls. Billing and MonetizationManager keep static state that is cleared before each test.
 * Billing.paid decides whether a purchase completes or is cancelled.
 */
package galnofen.unity.androidbridge.virtualstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nativex.monetization.MonetizationManager;

import java.util.Arrays;

import galnofen.test.TestSdk;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import standin.Calls;
import standin.billing.Billing;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VirtualStoreBridgeTest {
    /**
     * Package prefix of the proxy class names registered below.
     */
    private static final String PROXIES = "galnofen.unity.androidbridge.virtualstore.";

    @Rule
    public TestSdk sdk = new TestSdk();

    /**
     * Billing's flags and the pending balances live in static fields, so without this a paid flag
     * or a queued balance from one test would reach the next.
     */
    @Before
    public void resetStandIns() {
        Billing.reset();
        MonetizationManager.pendingBalances.clear();
    }

    /** Starts the SDK and logs in to billing. */
    private void startStore() {
        sdk.start();
        VirtualStoreBridge.login();
    }

    private JSONObject params(String method) throws Exception {
        return sdk.await(method).getJSONObject("params");
    }

    @Test
    public void queriesGivePackagesWithBundlesAndAppStorePricesThenProducts() throws Exception {
        startStore();
        sdk.register(PROXIES + "VirtualStoreCallbackProxy", "Store");
        // Asks for the coins section plus the package vip; the answer has two packages, coins100
        // first and vip second.
        VirtualStoreBridge.queryProductPackages("{\"query\":{\"sections\":[\"coins\"],\"packageIds\":[\"vip\"]}}");
        JSONArray packages = params("onProductPackagesQuery").getJSONArray("productPackages");
        assertEquals(2, packages.length());
        JSONObject coins = packages.getJSONObject(0);
        assertEquals("coins100", coins.getString("packageId"));
        JSONObject bundle = coins.getJSONArray("productPackageBundles").getJSONObject(0);
        assertEquals(100, bundle.getInt("quantity"));
        assertEquals("Coin", bundle.getJSONObject("product").getString("name"));
        // appStoreInfo is given as an object id, which getPriceWithCurrency turns into "0.99 USD".
        assertEquals("0.99 USD", VirtualStoreBridge.AppStoreInfo.getPriceWithCurrency(coins.getJSONObject("appStoreInfo").getString("objectId")));
        assertEquals("vip", packages.getJSONObject(1).getString("packageId"));

        // queryProducts takes a JSON array of product ids instead of a query object.
        VirtualStoreBridge.queryProducts("[\"sword\"]");
        JSONArray products = params("onProductsQuery").getJSONArray("products");
        assertEquals(1, products.length());
        assertEquals("NON_CONSUMABLE", products.getJSONObject(0).getString("productType"));
    }

    @Test
    public void queryErrorsGiveEmptyListsAndTheException() throws Exception {
        // With a refused key, each query still answers, with an empty list and an exception whose
        // reason starts with UNAUTHORIZED, the backend's code for an unknown app key.
        sdk.start("unknown-key");
        sdk.register(PROXIES + "VirtualStoreCallbackProxy", "Store");
        VirtualStoreBridge.queryProductPackages("{\"query\":{\"sections\":[],\"packageIds\":[]}}");
        JSONObject params = params("onProductPackagesQuery");
        assertEquals(0, params.getJSONArray("productPackages").length());
        assertEquals("VirtualStoreException", params.getJSONObject("exception").getString("name"));
        VirtualStoreBridge.queryProducts("[\"coin\"]");
        params = params("onProductsQuery");
        assertEquals(0, params.getJSONArray("products").length());
        assertTrue(params.getJSONObject("exception").getString("reason").startsWith("UNAUTHORIZED"));
    }

    @Test
    public void anUnpaidPurchaseIsCancelledAndAnUnknownPackageFails() throws Exception {
        startStore();
        sdk.register(PROXIES + "PurchaseStatusCallbackCallbackProxy", "Purchase");
        // Billing.paid is false after the reset, so the purchase is cancelled, yet the answer
        // still names the package.
        VirtualStoreBridge.purchaseWithPackageId("coins100");
        JSONObject params = params("onProductPackagePurchase");
        assertEquals("coins100", params.getJSONObject("productPackage").getString("packageId"));
        assertTrue(params.getJSONObject("exception").getString("reason").startsWith("PURCHASE_CANCELLED"));

        // An unknown package fails with the reason "UNKNOWN_PACKAGE: no package nope", the
        // backend's code and message joined.
        VirtualStoreBridge.purchaseWithPackageId("nope");
        params = params("onProductPackagePurchase");
        assertEquals("nope", params.getJSONObject("productPackage").getString("packageId"));
        assertEquals("VirtualStoreException", params.getJSONObject("exception").getString("name"));
        assertEquals("UNKNOWN_PACKAGE: no package nope", params.getJSONObject("exception").getString("reason"));
        // Neither failed purchase was reported to tracking.
        assertFalse(Calls.log.contains("Adbrix.buy(coins100)"));
    }

    @Test
    public void aPaidPurchaseIsVerifiedTrackedAndCreditsItsBundles() throws Exception {
        startStore();
        sdk.register(PROXIES + "VirtualStoreCallbackProxy", "Store");
        sdk.register(PROXIES + "PurchaseStatusCallbackCallbackProxy", "Purchase");
        sdk.register(PROXIES + "ProductGalnofenMessageCallbackProxy", "Message");
        // With paid set, the purchase completes, and its answer has no exception.
        Billing.paid = true;
        VirtualStoreBridge.queryProductPackages("{\"query\":{\"sections\":[],\"packageIds\":[\"coins100\"]}}");
        // purchaseWithProductPackage takes the object id of a package from a query answer, so the
        // query has to come first.
        String objectId = params("onProductPackagesQuery").getJSONArray("productPackages").getJSONObject(0).getString("objectId");
        VirtualStoreBridge.purchaseWithProductPackage(objectId);
        assertFalse(params("onProductPackagePurchase").has("exception"));
        // A completed purchase is reported to each of the four trackers with the sku, price and
        // currency of coins100.
        assertTrue(Calls.log.containsAll(Arrays.asList("Adbrix.buy(coins100)", "GrowMobile.reportInAppPurchase(USD,0.99)",
                "Kochava.event(sku.coins100,0.99)", "Partytrack.payment(100 coins,0.99,USD,1)")));

        // The bought bundles are credited through a product message: coins100 grants 100 of the
        // product coin.
        JSONObject message = params("onProductMessageReceive").getJSONObject("productMessage");
        assertEquals("coins100", message.getString("packageId"));
        JSONObject bundle = message.getJSONArray("productPackageBundles").getJSONObject(0);
        assertEquals("coin", bundle.getJSONObject("product").getString("productId"));
        assertEquals(100, bundle.getInt("quantity"));
        // The message's text is read through its object id, with null as the second argument.
        assertEquals("You received 100 Coin", GalnofenBridge.TextMessage.getText(message.getString("objectId"), null));
    }

    @Test
    public void aMadeUpPurchaseIsRefusedAndGrantsNothing() throws Exception {
        sdk.start();
        sdk.register(PROXIES + "ProductGalnofenMessageCallbackProxy", "Message");
        GalnofenBridge.registerApiHanlder("verifyPurchase");
        // A verifyPurchase request with an invalid purchase token fails through handleFailure with
        // an INVALID_PURCHASE exception and credits nothing.
        GalnofenBridge.executeApi("verifyPurchase", "{\"packageId\":\"coins100\",\"orderId\":\"order-1\",\"sku\":\"sku.coins100\",\"purchaseToken\":\"made-up\"}");
        assertTrue(sdk.await("handleFailure").getJSONArray("exceptions").getString(0).startsWith("INVALID_PURCHASE"));
        assertNull(sdk.next("onProductMessageReceive"));
    }

    @Test
    public void restoreAndSubscriptionCheckListOwnedPackagesUntilLogout() throws Exception {
        startStore();
        sdk.register(PROXIES + "PurchaseStatusCallbackCallbackProxy", "Purchase");
        sdk.register(PROXIES + "SubscriptionStatusCallbackProxy", "Subscriptions");
        Billing.paid = true;
        // Each purchase is awaited, so both have completed before restore runs.
        VirtualStoreBridge.purchaseWithPackageId("sword1");
        sdk.await("onProductPackagePurchase");
        VirtualStoreBridge.purchaseWithPackageId("vip");
        sdk.await("onProductPackagePurchase");

        VirtualStoreBridge.restore();
        // Restore lists both owned packages, sword1 then vip, the order in which they were bought.
        JSONArray restored = params("onProductPackagesRestore").getJSONArray("productPackages");
        assertEquals(2, restored.length());
        assertEquals("sword1", restored.getJSONObject(0).getString("packageId"));
        assertEquals("vip", restored.getJSONObject(1).getString("packageId"));

        VirtualStoreBridge.checkSubscriptions();
        // Of the two owned packages, only vip is listed as a subscription.
        JSONArray subscriptions = params("onSubscriptionsCheck").getJSONArray("productPackages");
        assertEquals(1, subscriptions.length());
        assertEquals("vip", subscriptions.getJSONObject(0).getString("packageId"));

        VirtualStoreBridge.logout();
        VirtualStoreBridge.restore();
        assertTrue(params("onProductPackagesRestore").getJSONObject("exception").getString("reason").startsWith("BILLING_ERROR"));
    }

    @Test
    public void redeemedW3iCurrencyArrivesAsAProductMessage() throws Exception {
        sdk.start();
        sdk.register(PROXIES + "ProductGalnofenMessageCallbackProxy", "Message");
        // A balance of 25 is queued; pausing and resuming the activity makes the SDK collect it
        // and send it as a product message from source w3i, crediting 25 of the product coin.
        MonetizationManager.pendingBalances.add("25");
        sdk.controller.pause().resume();
        JSONObject message = params("onProductMessageReceive").getJSONObject("productMessage");
        assertEquals("w3i", message.getString("source"));
        JSONObject bundle = message.getJSONArray("productPackageBundles").getJSONObject(0);
        assertEquals("coin", bundle.getJSONObject("product").getString("productId"));
        assertEquals(25, bundle.getInt("quantity"));
    }
}
