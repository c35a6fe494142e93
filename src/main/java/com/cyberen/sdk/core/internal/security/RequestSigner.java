package com.cyberen.sdk.core.internal.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request headers with a keyed hash of the secret key.
 */
public class RequestSigner {

    private final String mSecret;
    private final String mAlgorithm;

    public RequestSigner(String secret, String algorithm) {
        mSecret = secret;
        mAlgorithm = algorithm;
    }

    /**
     * Signs the headers in name order as "name:value" lines; the result is Base64 without wrapping.
     */
    public String sign(Map<String, String> headers) throws Exception {
        StringBuilder canonical = new StringBuilder();
        for (Map.Entry<String, String> header : new TreeMap<String, String>(headers).entrySet()) {
            canonical.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        Mac mac = Mac.getInstance(mAlgorithm);
        mac.init(new SecretKeySpec(mSecret.getBytes(StandardCharsets.UTF_8), mAlgorithm));
        return Base64.encodeToString(mac.doFinal(canonical.toString().getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
