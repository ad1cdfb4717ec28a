/*
 * Static helpers that read the app's signing certificate and hash strings with SHA-256.
 */
package com.priroza.hutchapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名工具
 */
public class AppSigning {

  /**
   * The app's first signing signature, or null where it has none.
   */
  public static String getSignature(Context context) {
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
      // A package with no certificate returns null, the same as an unknown package name.
      if (packageInfo.signatures == null || packageInfo.signatures.length == 0) {
        return null;
      }
      // toCharsString encodes the certificate bytes as hex characters.
      return packageInfo.signatures[0].toCharsString();
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  /**
   * Lowercase hex SHA-256 of the value's UTF-8 bytes.
   */
  public static String getSHA256New(String value) {
    try {
      StringBuilder hex = new StringBuilder();
      // Each digest byte goes through %02x, which treats a negative byte as unsigned: -1 gives
      // "ff" and 10 gives "0a". The 32-byte digest therefore becomes 64 characters. A null value
      // throws NullPointerException.
      for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      // Every Java platform must provide SHA-256, so this branch is not expected to run.
      throw new IllegalStateException(e);
    }
  }
}
