// Stand-in for Google+ +1 button (com.google.android.gms.plus.PlusOneButton): a FrameLayout whose click hands its listener a +1 intent.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import standin.Calls;

public class PlusOneButton extends FrameLayout {
    private OnPlusOneClickListener listener;
    private String url;

    public interface OnPlusOneClickListener {
        void onPlusOneClick(Intent intent);
    }

    public PlusOneButton(Context context) {
        super(context);
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calls.call("PlusOneButton.click", url);
                if (listener != null) {
                    listener.onPlusOneClick(url == null ? null : new Intent("standin.gms.PLUS_ONE").putExtra("url", url));
                }
            }
        });
    }

    public void setOnPlusOneClickListener(OnPlusOneClickListener listener) {
        this.listener = listener;
    }

    /**
     * The request code only goes to the call log in this stub, while the real button uses it as
     * the request code when it opens the +1 activity.
     */
    public void initialize(String url, int activityRequestCode) {
        Calls.call("PlusOneButton.initialize", url, activityRequestCode);
        this.url = url;
    }
}
