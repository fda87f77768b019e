/*
 * Robolectric shadow that supplies ImageDecoder's file-descriptor nCreate. It wraps the descriptor
 * in a FileInputStream and passes it to the inherited stream form with a 16 KiB buffer.
 */
package woaa.woab.woac;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Robolectric's image decoder lacks the file-descriptor form that Android 15 uses for a File
 * source (MediaStore.Images.Media.insertImage): it reads the same file as a stream, as Android would.
 */
@Implements(ImageDecoder.class)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source)
            throws IOException {
        // length is ignored; the stream reads from the descriptor's position to the end of the
        // file.
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, source);
    }
}
