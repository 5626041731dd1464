/*
 * Reads a package's signing certificates from the package manager and turns them into a
 * comma-separated string of lowercase hex SHA-1 digests. On Android P and later it reads signing
 * info, and on older releases it reads the signatures array. Each certificate is hashed alone, and
 * the results are then joined in array order.
 */
package dk.jaltator;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.google.common.io.BaseEncoding;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Android API for interacting with the package signature.
 */

public class PackageSignature {
    /**
     * Returns null when the package info or its signatures are missing and an empty string when
     * the package is not found, so callers must handle both.
     */
    public static String getSignatures(PackageManager packageManager, String packageName) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                if (packageInfo == null || packageInfo.signingInfo == null) {
                    return null;
                }
                // With several signers it takes the current signers; with one signer it takes the
                // certificate history, which can hold past rotated certificates too.
                if (packageInfo.signingInfo.hasMultipleSigners()) {
                    return getSignaturesAsCommaSeparatedString(packageInfo.signingInfo.getApkContentsSigners());
                }
                return getSignaturesAsCommaSeparatedString(packageInfo.signingInfo.getSigningCertificateHistory());
            } else {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                // Only the first entry is checked here; later null entries are skipped by the
                // join.
                if (packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length == 0 || packageInfo.signatures[0] == null) {
                    return null;
                }
                return getSignaturesAsCommaSeparatedString(packageInfo.signatures);
            }
        } catch (PackageManager.NameNotFoundException nnfException) {
            return "";
        }
    }

    /**
     * Example: digests "aa…" and "bb…" give "aa…,bb…". Null signatures and empty digests are
     * skipped, so the result can be an empty string.
     */
    private static String getSignaturesAsCommaSeparatedString(Signature[] signatures) {
        String output = "";
        for (Signature signature : signatures) {
            if (signature == null) {
                continue;
            }

            String signatureAsString = getSignatureAsString(signature);
            if (signatureAsString == null || signatureAsString.isEmpty()) {
                continue;
            }

            // A comma goes in only between entries, so there is never a leading or trailing comma.
            if (!output.isEmpty()) {
                output += ",";
            }

            output += signatureAsString;
        }
        return output;
    }

    private static String getSignatureAsString(Signature signature) {
        byte[] signatureBytes = signature.toByteArray();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            byte[] messageDigestBytes = messageDigest.digest(signatureBytes);
            // The 20-byte SHA-1 digest becomes 40 lowercase hex characters.
            return BaseEncoding.base16().lowerCase().encode(messageDigestBytes);
        } catch (NoSuchAlgorithmException exception) {
            return null;
        }
    }
}
