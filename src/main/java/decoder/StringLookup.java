package decoder;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text behind AoeUtils: the shipped data is plain, so the asset or file text is read as it is.
 * Null when it can't be read.
 */
public class StringLookup {
    public static String fromAsset(AssetManager assets, String path) {
        try (InputStream in = assets.open(path)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static String decode(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
