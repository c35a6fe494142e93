package com.rentatix.rentatix.addaura;

import android.net.Uri;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.exceptions.RentatixNumberedException;

import java.util.regex.Pattern;

/**
 * Reads the token of a share link (rentatix://TOKEN or http://HOST/TOKEN). The token is the
 * share's query without its "?": name=value pairs joined by "&", such as
 * action=subscribe&channelid=42.
 */
public final class ShareLinkParser {

    private static final Pattern TOKEN = Pattern.compile("[^=&#?/\\s]+=[^&#?/\\s]*(&[^=&#?/\\s]+=[^&#?/\\s]*)*");

    final String scheme;
    final String host;

    public ShareLinkParser(String scheme, String host) {
        this.scheme = scheme;
        this.host = host;
    }

    /** The share as a Uri whose query parameters are the token's pairs. */
    public static Uri parse(String token) throws RentatixNumberedException {
        if (token == null || !TOKEN.matcher(token).matches()) {
            throw new RentatixNumberedException(R.string.rentatix_receivedSharedAnywhereFailure);
        }
        return new Uri.Builder().scheme("rentatix").authority("share").encodedQuery(token).build();
    }
}
