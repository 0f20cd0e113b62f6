/*
 * A plugin that can be told to check for messages.
 */
package galnofen.android.core.plugin.interfaces;

public interface MessagesPlugin {
    void checkMessages();
}
