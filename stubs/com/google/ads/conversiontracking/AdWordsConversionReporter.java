// Stand-in for Google's AdWords conversion tracking SDK (com.google.ads.conversiontracking.AdWordsConversionReporter): records calls, no network.
package com.google.ads.conversiontracking;

import android.content.Context;

import standin.Calls;

public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
            boolean repeatable) {
        Calls.call("AdWords.report", conversionId, label, value, repeatable);
    }
}
