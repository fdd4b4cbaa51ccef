package com.example.phone.custom;

import com.danikula.videocache.file.FileNameGenerator;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a video's cache file by the MD5 of its url without the query, so the same video reached
 * through differently signed urls shares one cache file.
 */
public class MyFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String url) {
        int q = url.indexOf('?');
        String path = q < 0 ? url : url.substring(0, q);
        try {
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(path.getBytes())).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
