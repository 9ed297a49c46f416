package app;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.IOException;
import java.nio.file.Files;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host's part for Fresco: a device always gives an app its native library folder, Robolectric
 * gives none, so this sets it to a temporary folder before SoLoader reads it (from App.onCreate).
 */
@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class HostSoLoader {

    @Implementation
    protected static void init(Context context, int flags) throws IOException {
        if (context.getApplicationInfo().nativeLibraryDir == null) {
            context.getApplicationInfo().nativeLibraryDir =
                    Files.createTempDirectory("native-libs").toString();
        }
        reflector(SoLoaderReflector.class).init(context, flags);
    }

    @ForType(SoLoader.class)
    interface SoLoaderReflector {
        @Static
        @Direct
        void init(Context context, int flags);
    }
}
