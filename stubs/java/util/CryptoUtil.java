// Stand-in for the app's decoder of its hidden strings (the assets "octra", "array1.json" and
// "array2.json"). By the project's rule nothing is decoded: every call throws, and every caller
// already catches it.
package util;

public class CryptoUtil {
    public static String decrypt(String key, String data) throws Exception {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
