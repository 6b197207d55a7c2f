package com.fenrotix.auntserver;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The host's part of android-gif-drawable: its native library (libpl_droidsonroids_gif.so) can't load on the
 * host JVM. A handle holds the GIF's logical screen size read from its header, and renders no frames.
 * Registered for every test in robolectric.properties.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    @RealObject
    private Object handle;

    @Implementation
    protected static void __staticInitializer__() {
    }

    /** width in the high half, height in the low half; the file stays open (closing it needs java.io opened) */
    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN);
        new FileInputStream(afd.getFileDescriptor()).getChannel().read(header, afd.getStartOffset());
        ReflectionHelpers.setField(handle, "gifInfoPtr", ((long) header.getShort(6) << 32) | header.getShort(8));
    }

    @Implementation
    protected static int getWidth(long ptr) {
        return (int) (ptr >>> 32);
    }

    @Implementation
    protected static int getHeight(long ptr) {
        return (int) ptr;
    }

    @Implementation
    protected static long renderFrame(long ptr, android.graphics.Bitmap bitmap) {
        return -1;
    }
}
