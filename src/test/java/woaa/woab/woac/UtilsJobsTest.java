/*
 * Robolectric tests of woacAcvcvty's helpers for network type, addresses, storage, device id,
 * screenshot detection and voice recording. Networks are switched with Launch.setNetwork, and the
 * media store is answered by Rows registered under MediaStore.AUTHORITY. The microphone is a
 * ShadowAudioRecord source that fills buffers and counts the bytes read. Tests that wait for
 * callbacks drain the main looper before reading the Lua log.
 */
package woaa.woab.woac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

/** The jobs that rest on org.cocos2dx.utils. */
@RunWith(RobolectricTestRunner.class)
public class UtilsJobsTest {

    @Test
    public void networkTypeAndAvailability() {
        woacAcvcvty activity = Launch.activity();
        Launch.setNetwork(ConnectivityManager.TYPE_WIFI, "WIFI");
        // getNetWorkType codes: 1 for wifi, 2 for mobile, -1 for another connected type such as
        // ethernet, 0 for none.
        assertEquals(1, woacAcvcvty.getNetWorkType(activity));
        assertTrue(woacAcvcvty.isNetworkAvailable());
        Launch.setNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        assertEquals(2, woacAcvcvty.getNetWorkType(activity));
        Launch.setNetwork(ConnectivityManager.TYPE_ETHERNET, "ETHERNET");
        assertEquals(-1, woacAcvcvty.getNetWorkType(activity));
        Launch.setNetwork(-1, null);
        assertEquals(0, woacAcvcvty.getNetWorkType(activity));
        assertFalse(woacAcvcvty.isNetworkAvailable());
    }

    @Test
    public void addressesAreTheWifiAddressOnWifiElseAnInterfaceAddress() throws Exception {
        ActivityController<woacAcvcvty> controller = Launch.controller();
        // Wifi and its connection info are set after controller(), which made mobile active, and
        // before setup, so the activity starts on them.
        Launch.setNetwork(ConnectivityManager.TYPE_WIFI, "WIFI");
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.0.2.23"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        controller.setup();

        assertEquals("192.0.2.23", woacAcvcvty.getLocalIpAddress());
        assertEquals("192.0.2.23", woacAcvcvty.getHostAdress());
        Launch.setNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        // Off wifi, only the dotted-quad form of the address is checked, since the machine's
        // interfaces vary.
        assertTrue(woacAcvcvty.getHostAdress().matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
    }

    @Test
    public void storagePathAndDeviceId() {
        Launch.activity();
        File dir = new File(woacAcvcvty.getSDCardDocPath());
        assertTrue(dir.isDirectory() && dir.canWrite());
        String id = woacAcvcvty.getUUID();
        assertFalse(id.isEmpty());
        // A second call gives the same id.
        assertEquals(id, woacAcvcvty.getUUID());
    }

    @Test
    public void newScreenshotReachesLuaOnceAndOtherImagesNot() {
        Launch.activity();
        // From here, queries of the media store's authority are answered from Rows, so the
        // observer reads the rows put below.
        Robolectric.setupContentProvider(Rows.class, MediaStore.AUTHORITY);
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Object[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        // DATE_ADDED is in seconds, as MediaStore keeps it, so the rows look just added.
        long now = System.currentTimeMillis() / 1000;
        String shot = "/sdcard/Pictures/Screenshots/Screenshot_20261216-101500.png";
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Launch.lua();

        Rows.put(images, columns, new Object[]{shot, now});
        resolver.notifyChange(images, null);
        Launch.runLooper();
        // The same screenshot notified twice reaches Lua once.
        resolver.notifyChange(images, null);
        Launch.runLooper();
        // A camera image outside Screenshots does not reach Lua at all.
        Rows.put(images, columns, new Object[]{"/sdcard/DCIM/Camera/IMG_20261216.jpg", now});
        resolver.notifyChange(images, null);
        Launch.runLooper();

        assertEquals(Arrays.asList("global g_takeScreenShot got: " + shot), Launch.lua());
    }

    @Test
    public void recordingLeavesAnMp3FileAndCancelLeavesNone() throws Exception {
        woacAcvcvty activity = Launch.activity();
        final AtomicLong heard = new AtomicLong();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++) {
                    // Varying bytes; the count lets the test wait until enough input has been
                    // read.
                    buffer[offset + i] = (byte) (i * 37);
                }
                heard.addAndGet(size);
                return size;
            }
        });
        File voice = new File(activity.getFilesDir(), "voice.mp3");

        woacAcvcvty.startRecord(voice.getPath());
        // A second of 16-bit mono sound at 44100 Hz.
        for (int i = 0; i < 100 && heard.get() < 88200; i++) {
            Thread.sleep(50);
        }
        woacAcvcvty.stopRecord();
        byte[] mp3 = Files.readAllBytes(voice.toPath());
        // An MP3 frame starts with 11 sync bits set: all of the first byte and the top three bits
        // of the second.
        assertEquals(0xFF, mp3[0] & 0xFF);
        assertEquals(0xE0, mp3[1] & 0xE0);
        // 32 kbit/s for one second is 4000 bytes; above 2000 allows for a shorter read.
        assertTrue("a second at 32 kbit/s", mp3.length > 2000);

        woacAcvcvty.startRecord(voice.getPath());
        woacAcvcvty.cancelRecord();
        // After a cancel, no file is left at the path.
        assertFalse(voice.exists());
    }
}
