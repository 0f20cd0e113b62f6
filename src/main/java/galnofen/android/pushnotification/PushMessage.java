package galnofen.android.pushnotification;

import java.io.Serializable;

import galnofen.android.message.Message;

import org.json.JSONObject;

/**
 * Serializable so a push message can be passed inside an Intent or Bundle.
 */
@SuppressWarnings({"serial"})
public class PushMessage extends Message implements Serializable{
    
    /**
     * Push message extend message
     * @param data push message json
     */
    public PushMessage(JSONObject data) {
        super(data);
    }

    @Override
    public JSONObject getData() {
        return super.getData();
    }
}
