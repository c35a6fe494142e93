package com.rentatix.rentatix;

/** Which field of the registration form failed its check. */
enum ValidationCode {
    EX_NONE,
    EX_INVALID_USERNAME,
    EX_INVALID_PASSWORD,
    EX_INVALID_CONFIRMATION,
    EX_INVALID_EMAIL
}
