/*
 * Places native Android views, looked up by id in the object manager, over the Unity activity. All
 * view work is posted to the UI thread. Every shown view is added once to a single shared
 * RelativeLayout that fills the content area. The show overloads reposition a view and make it
 * visible, hide makes it invisible while it stays attached, and remove detaches it from its parent
 * so that a later show adds it again.
 */
package galnofen.unity.androidbridge.core.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import galnofen.unity.androidbridge.core.ObjectManager;

public class NativeUIViewBridge {

    public enum UIPosition {
        TOP_CENTER,
        BOTTOM_CENTER,
    }

    /**
     * Created lazily on first use and attached to whichever activity was current at that moment,
     * then reused by every later show.
     */
    private static RelativeLayout viewContainer = null;

    private static RelativeLayout getViewContainer() {

        // Reached only from the UI-thread runnables below, so the container is created and
        // attached on the UI thread.
        if (viewContainer == null) {
            // The container spans the whole content area.
            android.view.ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // We make the unview view container is clickable = false in order to have user
            // forward touch events to Unity side.
            viewContainer = new RelativeLayout(UnityPlayer.currentActivity);
            UnityPlayer.currentActivity.addContentView(viewContainer, layoutParams);

            viewContainer.setClickable(false);
        }
        return viewContainer;
    }

    public static void show(final String objectId, final int x, final int y) {
        Object obj = ObjectManager.getInstance().getObject(objectId);
        // Ids that resolve to nothing or to a non-View object are ignored without any error.
        if (obj == null || !(obj instanceof View)) return;

        final View view = (View) obj;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keeps the view's existing width and height, so the view must already have layout
                // params or this line throws.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(view.getLayoutParams().width, view.getLayoutParams().height);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Position is measured from the bottom-left corner: with x=20 and y=50, the view's
                // left edge sits 20 px from the left and its bottom edge 50 px above the
                // container's bottom.
                lp.leftMargin = x;
                lp.bottomMargin = y;

                view.setLayoutParams(lp);
                view.setVisibility(View.VISIBLE);

                // The view is added only when it has no parent, so repeated show calls move the
                // view instead of adding it again, which addView would reject.
                if (view.getParent() == null) {

                    getViewContainer().addView(view);
                }
            }
        });
    }

    public static void show(final String objectId, final UIPosition uiPosition) {
        Object obj = ObjectManager.getInstance().getObject(objectId);
        if (obj == null || !(obj instanceof View)) return;

        final View view = (View) obj;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(view.getLayoutParams().width, view.getLayoutParams().height);
                // A null position would make the switch throw NullPointerException.
                switch (uiPosition) {
                    case TOP_CENTER:
                        lp.addRule(RelativeLayout.ALIGN_TOP);
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        break;
                    case BOTTOM_CENTER:
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        break;
                }

                view.setLayoutParams(lp);
                view.setVisibility(View.VISIBLE);

                if (view.getParent() == null) {
                    getViewContainer().addView(view);
                }
            }
        });
    }

    public static void hide(String objectId) {
        Object obj = ObjectManager.getInstance().getObject(objectId);
        if (obj == null || !(obj instanceof View)) return;

        final View view = (View) obj;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE keeps the view in the container and keeps its layout space, so either
                // show overload makes it visible again.
                view.setVisibility(View.INVISIBLE);
            }
        });
    }

    public static void remove(String objectId) {
        Object obj = ObjectManager.getInstance().getObject(objectId);
        if (obj == null || !(obj instanceof View)) return;

        final View view = (View) obj;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Detaches the view from whatever parent holds it. The view stays in the object
                // manager, so its id can still be passed to show.
                if (view.getParent() != null) {
                    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup)view.getParent()).removeView(view);
                        }
                    });
                }
            }
        });
    }
}
