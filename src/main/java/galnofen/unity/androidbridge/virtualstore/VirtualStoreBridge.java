/*
 * Holds the static entry points through which the Unity side drives the virtual store. Each method
 * hands UnityPlayer's current activity, decoded arguments, or both to VirtualStore and returns
 * nothing. String arguments arrive as JSON text and are decoded by toStringArr. Objects handed to
 * Unity earlier are found again by their ObjectManager id.
 */
package galnofen.unity.androidbridge.virtualstore;

import com.unity3d.player.UnityPlayer;

import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.ProductPackageQuery;
import galnofen.android.virtualstore.VirtualStore;
import galnofen.unity.androidbridge.core.ObjectManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VirtualStoreBridge {

    public static void login() {
        VirtualStore.login(UnityPlayer.currentActivity);
    }

    public static void logout() {
        VirtualStore.logout(UnityPlayer.currentActivity);
    }

    public static void purchaseWithPackageId(String packageId) {
        VirtualStore.purchase(packageId,UnityPlayer.currentActivity);
    }

    /**
     * The id must come from an earlier retainObject call. A failed lookup or cast is caught and
     * logged, and then no purchase is started.
     */
    public static void purchaseWithProductPackage(String productPackageObjectId) {
        try {
            ProductPackage productPackage = (ProductPackage) ObjectManager.getInstance().getObject(productPackageObjectId);
            VirtualStore.purchase(productPackage,UnityPlayer.currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void restore() {
        // The store call is posted to the UI thread, so this method returns before
        // VirtualStore.restore runs.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VirtualStore.restore();
            }
        });

    }

    public static void queryProductPackages(String msg) {
        try {
            // Expects input like {"query":{"sections":["a"],"packageIds":["p1"]}}. A missing array
            // makes getJSONArray throw a JSONException, and then no query is issued.
            JSONObject query = new JSONObject(msg).optJSONObject("query");
            // Each array is turned back into text so that toStringArr can parse it into a
            // String[].
            String[] sections = toStringArr(query.getJSONArray("sections").toString());
            String[] packageIds = toStringArr(query.getJSONArray("packageIds").toString());

            VirtualStore.queryProductPackages(new ProductPackageQuery()
                    .sections(sections)
                    .packageIds(packageIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void queryProducts(String msg) {
        // msg must be a JSON array of strings such as ["x","y"]. Malformed text becomes an empty
        // array, which is still passed to queryProducts.
        String[] ids = toStringArr(msg);
        VirtualStore.queryProducts(ids);
    }

    public static void checkSubscriptions() {
        // Posted to the UI thread like restore, so it runs after this method returns.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VirtualStore.checkSubscriptions();
            }
        });
    }

    /**
     * Never returns null. Any parse failure logs the exception and yields a zero-length array.
     */
    private static String[] toStringArr(String msg) {
        String[] strings;
        try {
            JSONArray jsonArray = new JSONArray(msg);
            strings = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                strings[i] = jsonArray.getString(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            strings = new String[]{};
        }
        return strings;
    }



    /**
     * Returns the local price string for a retained AppStoreInfo. It returns null when the id is
     * unknown or maps to an object of another type.
     */
    public static class AppStoreInfo {
        public static String getPriceWithCurrency(String objectId) {
            Object obj = ObjectManager.getInstance().getObject(objectId);
            if (obj != null && obj instanceof galnofen.android.virtualstore.AppStoreInfo) {
                return ((galnofen.android.virtualstore.AppStoreInfo) obj).getLocalPriceWithCurrency();
            }
            return null;
        }
    }
}
