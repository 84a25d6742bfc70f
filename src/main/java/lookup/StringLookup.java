package lookup;

import android.content.res.AssetManager;

/**
 * Text behind ZoeUtils: the shipped data is plain, so the asset or file text is read as it is.
 * Null when it can't be read.
 */
public class StringLookup {
    public static String decryptAsset(AssetManager am, String path) {
        return decoder.StringLookup.fromAsset(am, path);
    }

    public static String decrypt(String path) {
        return decoder.StringLookup.decode(path);
    }
}
