/*
 * Kinds of user message: none, info, warning, error or success.
 */
package app.ui;

public enum MessageType {
    NONE,
    INFO,
    WARNING,
    ERROR,
    SUCCESS
}
