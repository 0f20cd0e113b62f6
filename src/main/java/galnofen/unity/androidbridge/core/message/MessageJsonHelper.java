/*
 * Converts a library message and its optional attachment into JSON objects for sending to Unity.
 * Dates become epoch milliseconds and the message type becomes its enum constant name.
 */
package galnofen.unity.androidbridge.core.message;

import galnofen.android.Attachment;
import galnofen.android.message.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageJsonHelper {
    public static JSONObject toJson(Message message) {
        JSONObject json = new JSONObject();
        try {
            json.put("cargo", message.getCargo());
            json.put("source", message.getSource());
            // Calling getTime on a null date throws NullPointerException, which the catch below
            // does not handle because it only catches JSONException.
            json.put("createDate", message.getCreateDate().getTime());
            json.put("expireDate", message.getExpireDate().getTime());
            json.put("msgId", message.getMsgId());
            json.put("msgType", message.getMsgType().name());
            // With no attachment the nested toJson returns null, and putting a null value into
            // org.json leaves the attachment key absent.
            json.put("attachment", toJson(message.getAttachment()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject toJson(Attachment attachment) {
        JSONObject json = null;
        if (attachment == null) return json;

        try {
            json = new JSONObject();
            json.put("cargo", attachment.getCargo());
            json.put("checksum", attachment.getChecksum());
            json.put("fileName", attachment.getFileName());
            json.put("url", attachment.getUrl());
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the method returns null instead of a partly filled object.
            json = null;
        }
        return json;
    }
}
