package com.rentatix.rentatix.actions;

/**
 * Why an action failed: the id of the string resource that tells the user, which screens also use
 * as the id of the dialog that shows it.
 */
public final class ActionError {

    private final int messageId;

    public ActionError(int messageId) {
        this.messageId = messageId;
    }

    public final int getMessageId() {
        return messageId;
    }
}
