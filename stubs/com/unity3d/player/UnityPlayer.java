// Stand-in for Unity's player (com.unity3d.player.UnityPlayer): the host activity and the message channel to C#,
// which prints each message and keeps it for the example and the tests.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent, as {gameObject, methodName, message}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * Unity calls the named method on the GameObject; this stub only prints and records.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("Unity <- " + gameObject + "." + methodName + ": " + message);
        messages.add(new String[]{gameObject, methodName, message});
    }
}
