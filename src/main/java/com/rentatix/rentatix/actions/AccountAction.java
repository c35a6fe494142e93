package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.AccountInfo;

/**
 * A request to the sign-in service, run by DataManager off the UI thread; its result comes back on
 * the UI thread, unless the action was cancelled. Made with a user name, password and e-mail it
 * registers that account; subclasses ask for other operations of the logged-in account.
 */
public abstract class AccountAction {

    private final String operation;
    private final String[] form;
    private volatile boolean cancelled = false;

    public AccountAction(String username, String password, String email) {
        this("register", new String[] {"username", username, "password", password, "email", email});
    }

    /** An operation of the service, posted with the given name and value pairs. */
    protected AccountAction(String operation, String[] form) {
        this.operation = operation;
        this.form = form;
    }

    public final String getOperation() {
        return operation;
    }

    public final String[] getForm() {
        return form;
    }

    /** Done: the response, and what was read from it (an AccountInfo for a registration). */
    public abstract void onSuccess(ActionResponse response, Object result);

    public abstract void onFailure(ActionResponse<AccountInfo> response, ActionError error);

    /** Called on the UI thread when a scheduled action waits for somebody to log in. */
    public void onLoginRequired() {
    }

    /** Drops the result: neither callback is called after this. */
    public void cancel() {
        cancelled = true;
    }

    public final boolean isCancelled() {
        return cancelled;
    }
}
