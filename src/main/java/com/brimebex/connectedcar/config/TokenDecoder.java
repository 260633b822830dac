package com.brimebex.connectedcar.config;

import android.util.Base64;

import d.e.d.l_2;
import d.f.a.k.g_2;
import d.g.a.b_2;

import java.io.UnsupportedEncodingException;

public class TokenDecoder {

    String token;
    l_2 claims;
    public TokenDecoder(String token){
        this.token=token;
        try {
            // Any parse failure is only logged, leaving claims null. Callers of getClaims must
            // handle null.
            parseClaims();
        } catch (Exception ex){
            b_2.c(TokenDecoder.class.getName(),ex.getMessage().toString());

        }


    }

    private String decodeSegment(String seg) throws UnsupportedEncodingException {

        byte[] decodedBytes = null;
        byte[] bytes = null;
        // URL_SAFE decoding accepts the '-' and '_' alphabet that token segments use.
        decodedBytes = Base64.decode(seg, Base64.URL_SAFE);

        bytes = decodedBytes;

        return new String(bytes, "UTF-8");
    }

    public void parseClaims() {
        try {
            // split takes a regex, so the dot is escaped. Index 1 is the payload segment of a
            // dot-separated token. A token without a dot throws ArrayIndexOutOfBoundsException.
            String seg=decodeSegment(token.split("\\.")[1]);
            claims = g_2.r(seg);

        }catch(UnsupportedEncodingException ex){
            b_2.c(TokenDecoder.class.getName(),ex.getMessage().toString());
        }

    }

    public l_2 getClaims(){
        return claims;
    }




}
