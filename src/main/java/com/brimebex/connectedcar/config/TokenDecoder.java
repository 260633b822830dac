/*
 * Extracts the claims from a dot-separated token: the second segment is decoded as URL-safe
 * Base64, read as UTF-8 and parsed into a JSON element. The constructor parses at once and logs
 * any failure, such as a token with no dot, which leaves claims null.
 */
package com.brimebex.connectedcar.config;

import android.util.Base64;

import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.g.a.Logger;

import java.io.UnsupportedEncodingException;

public class TokenDecoder {

    String token;
    JsonElement claims;
    public TokenDecoder(String token){
        this.token=token;
        try {
            parseClaims();
        } catch (Exception ex){
            Logger.log(TokenDecoder.class.getName(),String.valueOf(ex.getMessage()));

        }


    }

    private String decodeSegment(String seg) throws UnsupportedEncodingException {

        byte[] decodedBytes = null;
        byte[] bytes = null;
        decodedBytes = Base64.decode(seg, Base64.URL_SAFE);

        bytes = decodedBytes;

        return new String(bytes, "UTF-8");
    }

    public void parseClaims() {
        try {
            // Index 1 is the middle segment. Only an encoding error is caught here, so bad Base64
            // or a missing segment throws to whoever calls parseClaims directly.
            String seg=decodeSegment(token.split("\\.")[1]);
            claims = JsonFieldReader.parseJson(seg);

        }catch(UnsupportedEncodingException ex){
            Logger.log(TokenDecoder.class.getName(),String.valueOf(ex.getMessage()));
        }

    }

    public JsonElement getClaims(){
        return claims;
    }




}
