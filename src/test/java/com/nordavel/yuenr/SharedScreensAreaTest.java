package com.nordavel.yuenr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nordavel.yuenr.account.ui.info.UserHomePageActivity;
import com.nordavel.yuenr.common.ui.CaptureActivity;
import com.nordavel.yuenr.message.ui.GroupChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import unnamed.CameraManager;

/** The shared screens: QR scan, ... each from where the program starts it. */
public class SharedScreensAreaTest extends AreaTest {

    /** A signed-in start asks for the contacts (a system screen): the user allows it. */
    @Before
    public void allowContacts() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    // ---- QR scan: CaptureActivity, as BaseViewActivity.startCaptureActivity opens it ----

    @Test
    public void scannedUserCodeOpensThatUsersHomePage() throws Exception {
        Intent opened = scan("http://m.app.example/#/user/info/userId=2");
        assertEquals(UserHomePageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2L, opened.getLongExtra("user_id", 0));
    }

    @Test
    public void scannedGroupCodeJoinsTheGroupAndOpensItsChat() throws Exception {
        signedInMain(0);
        Intent opened = scan("http://m.app.example/groupChat.html?id=g-31");
        assertEquals(GroupChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("g-31", opened.getStringExtra("group_id"));
        assertTrue(group("g-31").getJSONArray("members").contains(seedUser(0).get("id")));
    }

    @Test
    public void scannedCodeOfAnUnknownGroupIsRefused() throws Exception {
        signedInMain(0);
        assertNull(scan("http://m.app.example/groupChat.html?id=g-99"));
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, group("g-31").getJSONArray("members").size());
    }

    @Test
    public void scannedPlainTextIsReportedUnidentified() throws Exception {
        assertNull(scan("just some words"));
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertEquals(app.getString(R.string.qr_unidentified_tip), content.getText().toString());
    }

    private JSONObject group(String id) {
        for (Object o : server.store.table("chatGroups")) {
            if (id.equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /**
     * Opens the scan screen, lets its camera's preview frame show a QR code of this text inside
     * the screen's crop frame, and returns the screen that the scan then opens (or null).
     */
    private Intent scan(String text) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(app, CaptureActivity.class)).setup();
        CaptureActivity screen = controller.get();
        idle(200);
        SurfaceView preview = screen.findViewById(R.id.capture_preview);
        screen.surfaceCreated(preview.getHolder());
        Field cameraField = CameraManager.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width, height = size.height;
        // The decoder turns the frame by 90 degrees: draw the code in the turned frame's crop.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE,
                screen.getCropWidth(), screen.getCropHeight());
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int col = height - 1 - y - screen.getX(), row = x - screen.getY();
                boolean dark = col >= 0 && row >= 0 && col < code.getWidth() && row < code.getHeight()
                        && code.get(col, row);
                frame[x + y * width] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        Intent next = next(3000);
        controller.pause();
        return next;
    }
}
