package com.rentatix.rentatix.exceptions;

/**
 * An SDK failure carrying a number: a string resource id with the message to show.
 */
public class RentatixNumberedException extends Exception {

    private static final long serialVersionUID = 1L;
    private final int number;

    public RentatixNumberedException(int number) {
        super("Rentatix error " + number);
        this.number = number;
    }

    public final int getNumber() {
        return number;
    }
}
