/*
 * Computes the MD5 of a string's UTF-8 bytes as lowercase hex, either through the static hash
 * helper or through an instance built around one input.
 */
package com.eldaren.prints.news.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * The Class Md5Hasher.
 */
public class Md5Hasher {
    private MessageDigest  digest;
    private String input;

    public Md5Hasher(String input){
        this.input = input;

        try {
            digest =  MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            //Should not happen unless md5 is not installed or supported
        }
    }

    public static String hash(String input) {
        Md5Hasher hasher =  new Md5Hasher(input);
        return hasher.hexDigest();
    }

    public  String hexDigest() {
        byte[] utf8Input = null;
        try {
            utf8Input = this.input.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // digest() resets the MessageDigest afterwards, so repeat calls on one instance give the
        // same result.
        byte[] md5Bytes = digest.digest(utf8Input);

        StringBuffer buffer =  new StringBuffer();
        for(int i = 0; i < md5Bytes.length; i++) {
            int unsignedByte = md5Bytes[i] & 0xFF;
            // Bytes below 16 get a leading zero so that each byte is exactly two hex digits. For
            // example, 0x0A gives "0a", and the 16 MD5 bytes make 32 characters.
            if(unsignedByte < 16)
                buffer.append("0");

            buffer.append(Integer.toHexString(unsignedByte));
        }

        return buffer.toString();
    }
}
