/*
 * Robolectric tests of woacAcvcvty's static bridge methods. Each test launches the activity
 * through Launch and calls a method as the Lua side would. Where the method posts its work, the
 * test runs the main looper with Launch.runLooper, then checks what Android received or what was
 * sent to Lua. Launch.lua() returns the lines sent to Lua. Tests read it before the call under
 * test, so the assertion lists only what that call produced: a "got" line for the answer and a
 * "released" line for the callback id.
 */
package woaa.woab.woac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** The activity's own jobs, with what Android supplies given as Android gives it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

    @Test
    public void clipboardReadGivesTheFirstItemsTextElseEmpty() {
        woacAcvcvty activity = Launch.activity();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        Launch.lua();
        // An empty clipboard still answers function 1, with an empty string.
        woacAcvcvty.getCopyBoardData(1);
        Launch.runLooper();
        // A clip holding only an Intent has no text, so function 2 also gets an empty string.
        clipboard.setPrimaryClip(ClipData.newIntent("link", new Intent(Intent.ACTION_VIEW)));
        woacAcvcvty.getCopyBoardData(2);
        Launch.runLooper();
        ClipData two = ClipData.newPlainText("two", "first");
        // With two items, only the first item's text is sent.
        two.addItem(new ClipData.Item("second"));
        clipboard.setPrimaryClip(two);
        woacAcvcvty.getCopyBoardData(3);
        Launch.runLooper();

        // Each callback id is released right after its single answer.
        assertEquals(Arrays.asList("function 1 got: ", "function 1 released", "function 2 got: ",
                "function 2 released", "function 3 got: first", "function 3 released"), Launch.lua());
    }

    @Test
    public void copyToClipboardToastsHalfASecondLaterForNonEmptyText() {
        woacAcvcvty activity = Launch.activity();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        Launch.lua();
        assertTrue(woacAcvcvty.copyToClipboard("hi"));
        // idle runs only tasks already due, so the copy is done but the delayed toast has not yet
        // been sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(Collections.emptyList(), Launch.lua());
        // Moving the clock on by 500 ms runs the delayed toast, which is sent through the Lua
        // global g_NativeToast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("global g_NativeToast got: Copy successfully!"), Launch.lua());

        // Empty text is still copied, as the next check shows, but no toast follows.
        woacAcvcvty.copyToClipboard("");
        Launch.runLooper();
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(Collections.emptyList(), Launch.lua());
    }

    @Test
    public void browserDialAndOtherAppsStartTheirIntents() throws Exception {
        woacAcvcvty activity = Launch.activity();
        woacAcvcvty.openBrowser("https://example.com/news");
        // A blank number dials nothing; the padded number is trimmed before it becomes the dial
        // Uri.
        woacAcvcvty.systemCall("  ");
        woacAcvcvty.systemCall(" 10086 ");
        woacAcvcvty.openBrowser(new String("")); // an empty URL, as the bridge hands it (not the interned ""): nothing opens
        // The dial and browser intents appear only after the posted calls have run.
        Launch.runLooper();
        // Robolectric gives the most recently started first.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com/news"), browser.getData());

        File apk = new File(activity.getFilesDir(), "update.apk");
        assertTrue(apk.createNewFile());
        // A path with no file behind it starts nothing.
        woacAcvcvty.installClient(new File(activity.getFilesDir(), "missing.apk").getPath());
        // The install intent and the next two are read without running the looper, so these calls
        // are expected to start their activities at once.
        woacAcvcvty.installClient(apk.getPath());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        woacAcvcvty.goToWeChat();
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        woacAcvcvty.goToSetting();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Nothing else was started: the blank number, the empty URL and the missing apk added no
        // intents.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void schemeGoOpensTheUrlInTheFirstInstalledPackageOfTheList() {
        woacAcvcvty activity = Launch.activity();
        PackageInfo viewer = new PackageInfo();
        viewer.packageName = "com.example.viewer";
        viewer.applicationInfo = new ApplicationInfo();
        viewer.applicationInfo.packageName = viewer.packageName;
        // Installing the package makes the package manager report the viewer as present.
        shadowOf(activity.getPackageManager()).installPackage(viewer);

        // No package in this list is installed, so nothing opens.
        woacAcvcvty.schemeGo("{\"list\":[\"com.example.absent\"],\"url\":\"viewer://room/7\"}");
        Launch.runLooper();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The absent package is skipped, and the URL is opened for a result in the first installed
        // package.
        woacAcvcvty.schemeGo("{\"list\":[\"com.example.absent\",\"com.example.viewer\"],\"url\":\"viewer://room/7\"}");
        Launch.runLooper();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.example.viewer", opened.intent.getPackage());
        assertEquals(Uri.parse("viewer://room/7"), opened.intent.getData());
    }

    @Test
    public void orientationFollowsOneToThreeAndOtherNumbersLeaveIt() {
        woacAcvcvty activity = Launch.activity();
        // Arguments 1, 2 and 3 select these orientations; 4 selects nothing, so the USER set by 3
        // remains.
        int[] expected = {ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_USER, ActivityInfo.SCREEN_ORIENTATION_USER};
        for (int i = 0; i < expected.length; i++) {
            woacAcvcvty.setScreenOrientation(String.valueOf(i + 1));
            Launch.runLooper();
            assertEquals(expected[i], activity.getRequestedOrientation());
        }
    }

    @Test
    public void signalStatusFollowsGsmStrengthAndWifiRssi() throws Exception {
        woacAcvcvty activity = Launch.activity();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Each pair is a GSM RSSI and the status getWIFIStatus should report for it.
        int[][] rssiAndStatus = {{-89, 2}, {-111, 1}, {CellSignalStrength.SIGNAL_STRENGTH_NONE_OR_UNKNOWN, 3}};
        for (int[] gsm : rssiAndStatus) {
            shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                    Arrays.<CellSignalStrength>asList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(gsm[0]).build())).build());
            Launch.runLooper();
            assertEquals(gsm[1], woacAcvcvty.getWIFIStatus());
        }

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(-90);
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Once the network reports Wi-Fi, the status follows the Wi-Fi RSSI of -90 set above,
        // which should give 1.
        Launch.setNetwork(ConnectivityManager.TYPE_WIFI, "WIFI");
        // The Wi-Fi timer first runs a second after the start, on its own thread.
        for (int i = 0; i < 30 && woacAcvcvty.getWIFIStatus() != 1; i++) {
            Thread.sleep(100);
            Launch.runLooper();
        }
        // After up to 30 rounds of 100 ms, about three seconds, the status must have reached 1.
        assertEquals(1, woacAcvcvty.getWIFIStatus());
    }

    @Test
    public void batteryLevelIsTheLastBroadcastsRawLevel() {
        woacAcvcvty activity = Launch.activity();
        // The scale of 200 is ignored: a level of 42 out of 200 reports 42, not a percentage.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 200));
        Launch.runLooper();
        assertEquals(42, woacAcvcvty.getBatteryLevel());
    }

    @Test
    public void nationJoinsNetworkSimAndLocaleCountries() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // These are set before launching. The result joins the network country, the SIM country,
        // then the default locale's country code and display name.
        shadowOf(telephony).setNetworkCountryIso("in");
        shadowOf(telephony).setSimCountryIso("np");
        Launch.activity();
        assertEquals("in,np,US,United States", woacAcvcvty.getNation());
    }

    @Test
    public void deviceFactsNameThisPackage() {
        Launch.activity();
        assertEquals("woaa.woab.woac", woacAcvcvty.getClientPackageName());
    }

    @Test
    public void deepLinkQueryIsReadOnceFromTheStartAndFromANewIntent() {
        ActivityController<woacAcvcvty> controller = Launch.controller(new Intent(Intent.ACTION_VIEW, Uri.parse("woac://open?room=7")));
        // setup launches with the deep-link intent, and only its query part is reported.
        controller.setup();
        assertEquals("room=7", woacAcvcvty.getLaunchData());
        // A second read gives an empty string, because the query is handed over only once.
        assertEquals("", woacAcvcvty.getLaunchData());

        // A new intent replaces the stored query once the activity resumes.
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("woac://open?room=8"))).resume();
        assertEquals("room=8", woacAcvcvty.getLaunchData());
    }

    @Test
    public void dragButtonShowsTheImageAndItsClickAnswersLua() throws Exception {
        woacAcvcvty activity = Launch.activity();
        String image = png(activity, "button.png").getPath();
        // width sets the button's layout width. isShowAlert, together with the title, content and
        // button strings, makes a click ask before answering Lua.
        woacAcvcvty.setDragButtonAndCallBack("{\"filepath\":\"" + image + "\",\"cloudMove\":1,\"width\":80,\"isShowAlert\":1,"
                + "\"titleString\":\"Back\",\"contentString\":\"Leave?\",\"sureString\":\"Yes\",\"cancleString\":\"No\"}", 31);
        Launch.runLooper();
        // The button is the first child of the first view added to the content frame.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ImageView button = (ImageView) frame.getChildAt(0);
        assertNotNull(button.getDrawable());
        assertEquals(80, button.getLayoutParams().width);
        Launch.lua();

        button.performClick();
        // The negative choice answers nothing and leaves the button shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launch.runLooper();
        assertEquals(Collections.emptyList(), Launch.lua());
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave?", shadowOf(dialog).getMessage().toString());
        // The positive choice answers function 31 with "back" and hides the button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.runLooper();
        assertEquals(Arrays.asList("function 31 got: back", "function 31 released"), Launch.lua());
        assertEquals(View.GONE, button.getVisibility());

        // Without isShowAlert, a click answers at once. Clicking the same ImageView now reaches
        // callback 32, so the view set up for 31 is reused.
        woacAcvcvty.setDragButtonAndCallBack("{\"filepath\":\"" + image + "\",\"cloudMove\":0,\"width\":60}", 32);
        Launch.runLooper();
        button.performClick();
        Launch.runLooper();
        assertEquals(Arrays.asList("function 32 got: back", "function 32 released"), Launch.lua());
    }

    @Test
    public void pickedImageIsCroppedTo96AndSavedAsPng() {
        woacAcvcvty activity = Launch.activity();
        // With cropping, the pick uses request code 1000, and its result starts a crop with
        // request code 1001.
        woacAcvcvty.pickImg(41, true);
        Launch.runLooper();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // receiveResult delivers the pick result to the activity as its activity result.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, crop.requestCode);
        assertEquals(picked, crop.intent.getData());
        // The crop asks for 96 pixels in outputX.
        assertEquals(96, crop.intent.getIntExtra("outputX", 0));
        Launch.lua();

        Bitmap cropped = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        // The cropped bitmap arrives in the "data" extra and is written as a PNG, named from the
        // package, in the files folder; Lua gets its path.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        Launch.runLooper();
        File saved = new File(activity.getFilesDir(), "@ci_woaa.woab.woac.png");
        assertEquals(Arrays.asList("function 41 got: " + saved.getPath(), "function 41 released"), Launch.lua());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void pickedImagePathComesFromItsDataColumn() {
        woacAcvcvty activity = Launch.activity();
        // Rows is registered as the media provider and answers the picked Uri with one DATA row.
        Robolectric.setupContentProvider(Rows.class, MediaStore.AUTHORITY);
        Uri picked = Uri.parse("content://media/external/images/media/8");
        Rows.put(picked, new Object[]{MediaStore.Images.Media.DATA}, new Object[]{"/sdcard/DCIM/IMG_8.jpg"});
        woacAcvcvty.pickImg(42, false);
        Launch.runLooper();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Without cropping, the pick uses request code 1002, and Lua gets the DATA path as soon as
        // the result arrives, with no looper run.
        assertEquals(1002, pick.requestCode);
        Launch.lua();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Arrays.asList("function 42 got: /sdcard/DCIM/IMG_8.jpg", "function 42 released"), Launch.lua());
    }

    @Test
    public void pickedContactGivesItsNameAndFirstNumber() {
        woacAcvcvty activity = Launch.activity();
        // The contact row gives the id and name, and its phone rows give two numbers, of which
        // only the first is sent.
        Robolectric.setupContentProvider(Rows.class, ContactsContract.AUTHORITY);
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "3");
        Rows.put(contact, new Object[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, new Object[]{"3", "Ann"});
        Rows.put(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new Object[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER}, new Object[]{"3", "555 0100"}, new Object[]{"3", "555 0199"});
        woacAcvcvty.requestContact(43);
        Launch.runLooper();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Contacts use request code 1003, and the answer is a JSON object holding the name and the
        // number.
        assertEquals(1003, pick.requestCode);
        Launch.lua();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals(Arrays.asList("function 43 got: {\"contactName\":\"Ann\",\"contactNumber\":\"555 0100\"}",
                "function 43 released"), Launch.lua());
    }

    @Test
    @Config(shadows = ShadowFileImageDecoder.class)
    public void savingToTheGalleryScansTheFileAndFailsForAMissingOne() throws Exception {
        woacAcvcvty activity = Launch.activity();
        File image = png(activity, "shot.png");
        assertTrue(woacAcvcvty.saveImgToSystemGallery(image.getPath(), "shot"));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.parse("file://" + image.getPath()), scan.getData());
        // A path with no file behind it returns false.
        assertFalse(woacAcvcvty.saveImgToSystemGallery(new File(activity.getFilesDir(), "none.png").getPath(), "none"));
    }

    /** A real PNG file, as a camera or another app would leave it. */
    private static File png(Context context, String name) throws Exception {
        File file = new File(context.getFilesDir(), name);
        // An 8 by 8 fully transparent ARGB image, written with ImageIO on the test JVM.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", file);
        return file;
    }
}
