/*
 * Parses one backend message JSON once, in the constructor, into typed fields, with defaults for
 * missing keys.
 */
package galnofen.android.message;

import java.util.Date;
import java.util.Locale;

import galnofen.android.Attachment;

import org.json.JSONObject;

/**
 * A message from the backend: {"msgId", "msgType", "source", "createDate", "expireDate" (epoch ms),
 * "cargo", "attachment"}. getData() is the whole JSON it was built from.
 */
public class Message {

    public enum MessageType {
        TEXT, PRODUCT, PUSH, UNKNOWN
    }

    private JSONObject data;
    private JSONObject cargo;
    private String source;
    private Date createDate;
    private Date expireDate;
    private String msgId;
    private MessageType msgType;
    private Attachment attachment;

    public Message(JSONObject data) {
        this.data = data;
        JSONObject c = data.optJSONObject("cargo");
        // A missing cargo becomes a new empty object, so getCargo never returns null; a present
        // one is the same object held inside data.
        cargo = c != null ? c : new JSONObject();
        source = data.optString("source");
        // Missing dates read as 0, which gives the epoch rather than null.
        createDate = new Date(data.optLong("createDate"));
        expireDate = new Date(data.optLong("expireDate"));
        msgId = data.optString("msgId");
        try {
            // Locale.ROOT keeps upper-casing independent of the device locale; for example "text"
            // becomes TEXT, while a missing or unknown type fails valueOf and becomes UNKNOWN.
            msgType = MessageType.valueOf(data.optString("msgType").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            msgType = MessageType.UNKNOWN;
        }
        JSONObject a = data.optJSONObject("attachment");
        // Null when the message has no attachment object.
        attachment = a != null ? new Attachment(a) : null;
    }

    /**
     * The constructor's own object, not a copy, so changes made to it show through here.
     */
    public JSONObject getData() {
        return data;
    }

    public JSONObject getCargo() {
        return cargo;
    }

    public String getSource() {
        return source;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public String getMsgId() {
        return msgId;
    }

    public MessageType getMsgType() {
        return msgType;
    }

    public Attachment getAttachment() {
        return attachment;
    }
}
