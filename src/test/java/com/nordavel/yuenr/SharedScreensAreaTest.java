/*
 * Robolectric tests for the shared screens (album, crop, camera, image viewer, video picker,
 * recorder and player, QR scan, web page, voice recording), each opened the way its caller starts
 * it. The tests build the device themselves: JPEG photos in the app's external files folder, a
 * content provider registered for the "media" authority that lists them, granted permissions and
 * mounted storage. They also supply a tone source for the microphone and camera preview frames
 * with a QR code drawn in. Results are carried back by hand: a child screen's result code and
 * intent go to its parent through receiveResult, innermost screen first. The photos cursor is an
 * instance field, so each test starts with an empty photo list.
 */
package com.nordavel.yuenr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nordavel.lib.view.camera.CameraView;
import com.nordavel.yuenr.account.ui.UpdateVerfiTitleActivity;
import com.nordavel.yuenr.account.ui.info.EditUserInfoActivity;
import com.nordavel.yuenr.account.ui.info.UserHomePageActivity;
import com.nordavel.yuenr.common.model.Image;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.account.ui.skill.PublishMicroDetailActivity;
import com.nordavel.yuenr.common.ui.CaptureActivity;
import com.nordavel.yuenr.common.ui.CropImageActivity;
import com.nordavel.yuenr.common.ui.RecordVideoActivity;
import com.nordavel.yuenr.common.ui.WebViewActivity;
import com.nordavel.yuenr.live.ui.LiveMaterialActivity;
import com.nordavel.yuenr.home.ui.MarketActivity;
import com.nordavel.yuenr.live.ui.LivePlayActivity;
import com.nordavel.yuenr.message.ui.GroupChatActivity;
import com.nordavel.yuenr.order.ui.CheckTicketActivity;
import com.nordavel.yuenr.service.DownloadVideoService;
import com.nordavel.yuenr.user.ui.MicroSkillDetailActivity;
import com.nordavel.yuenr.user.ui.UserSkillDetailActivity;
import com.nordavel.yuenr.ui.base.BasePublishActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.time.Duration;
import java.lang.reflect.Field;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import de.sciss.jump3r.Main;

import unnamed.CameraManager;
import unnamed.ToastHelper;

/**
 * The shared screens (photos, crop, videos, player, full-screen images, QR scan, web page, voice),
 * each from where the program starts it.
 */
public class SharedScreensAreaTest extends AreaTest {

    /** ToastHelper keeps one toast for the process: a new test's application gets a new one. */
    @Before
    public void newToast() throws Exception {
        // The field is static, so set takes a null receiver. Clearing it makes the next toast be
        // built for this test's application.
        Field toast = ToastHelper.class.getDeclaredField("toast");
        toast.setAccessible(true);
        toast.set(null, null);
    }

    // ---- Photo: album and crop, from the profile form's avatar (showSelectPictureDialog(1)) ----

    @Test
    public void pickedPhotoIsCroppedSquareAndReachesTheForm() throws Exception {
        // 640 by 480, so a square crop fits only if its side is at most 480, the shorter side.
        File photo = devicePhoto(640, 480);
        signedInMain(0);
        Activity form = open(new Intent(app, EditUserInfoActivity.class));
        clickOn(form, R.id.rl_avatar);
        // The read permission is granted before the album button is tapped, so the album opens
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.album));

        Intent albumIntent = next(3000);
        Activity album = open(albumIntent);
        idle(500);
        GridView grid = album.findViewById(R.id.gridview);
        // The album lists the one photo that devicePhoto put in the media store.
        assertEquals(1, grid.getAdapter().getCount());
        tap(shownRow(grid, 0));

        Intent cropIntent = next(3000);
        // The album hands the picked photo's path to the crop screen.
        assertEquals(photo.getPath(), cropIntent.getStringExtra("image_local_path"));
        Activity crop = open(cropIntent);
        idle(1000);
        clickOn(crop, R.id.title_button);
        // Polls in 100 ms steps, at most 50 times, until the crop screen finishes.
        for (int i = 0; i < 50 && !crop.isFinishing(); i++) {
            idle(100);
        }
        // The crop result goes to the album first. The album's own result, read below as the
        // cropped file, exists only once it has received the crop.
        shadowOf(album).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(form).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        ImageFile cropped = (ImageFile) shadowOf(album).getResultIntent().getSerializableExtra("image_file");
        Bitmap image = BitmapFactory.decodeFile(cropped.Path);
        assertEquals(image.getWidth(), image.getHeight());
        // The crop side must also be above 100, so a tiny thumbnail would fail.
        assertTrue(image.getWidth() <= 480 && image.getWidth() > 100);
        assertEquals(View.VISIBLE, form.findViewById(R.id.iv_avatar).getVisibility());
    }

    @Test
    public void olderPickerCropsThroughItsOwnScreens() throws Exception {
        devicePhoto(400, 300);
        // As BaseSelectPhotoActivity.startAlbum(true) opens it.
        Activity album = open(new Intent(app, com.nordavel.yuenr.account.ui.AlbumActivity.class)
                .putExtra("is_need_crop_image", true));
        idle(500);
        tap(shownRow(album.findViewById(R.id.gridview), 0));
        Intent cropIntent = next(3000);
        Activity crop = open(cropIntent);
        // Waits up to 5 s for the title button to become enabled before it is tapped.
        for (int i = 0; i < 50 && !crop.findViewById(R.id.title_button).isEnabled(); i++) {
            idle(100); // the picture loads
        }
        clickOn(crop, R.id.title_button);
        for (int i = 0; i < 50 && !crop.isFinishing(); i++) {
            idle(100);
        }
        shadowOf(album).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        com.nordavel.yuenr.model.ImageFile cropped = (com.nordavel.yuenr.model.ImageFile)
                shadowOf(album).getResultIntent().getSerializableExtra("image_file");
        assertNotNull(BitmapFactory.decodeFile(cropped.localPath));
    }

    @Test
    public void photoThatCannotBeReadIsNotCropped() throws Exception {
        // As AlbumActivity hands on a photo whose file is gone.
        Activity crop = open(new Intent(app, CropImageActivity.class)
                .putExtra("image_local_path", "/sdcard/DCIM/gone.jpg").putExtra("image_type", 1));
        assertEquals(app.getString(R.string.loading_image_failure), ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
        assertNull(shadowOf(crop).getResultIntent());
    }

    @Test
    public void cropThatCannotBeSavedHandsNothingBack() throws Exception {
        File photo = devicePhoto(400, 300);
        Activity crop = open(new Intent(app, CropImageActivity.class)
                .putExtra("image_local_path", photo.getPath()).putExtra("image_type", 1));
        for (int i = 0; i < 50 && !crop.findViewById(R.id.title_button).isEnabled(); i++) {
            idle(100); // the picture loads
        }
        // The image cache folder is gone (the app's storage was cleared) when the crop is saved.
        File cache = new File(app.imageCachePath);
        // Sorting paths in reverse puts each child before its parent, so every folder is already
        // empty when it is deleted.
        try (java.util.stream.Stream<java.nio.file.Path> cached = java.nio.file.Files.walk(cache.toPath())) {
            cached.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        assertTrue(!cache.exists());
        clickOn(crop, R.id.title_button);
        for (int i = 0; i < 50 && !crop.isFinishing(); i++) {
            idle(100);
        }
        // Gives the failure toast time to appear after the screen has finished.
        idle(200);
        assertTrue(crop.isFinishing());
        assertEquals(app.getString(R.string.loading_image_failure), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(crop).getResultIntent());
    }

    @Test
    public void cameraShotIsSavedAndReachesTheFormsGrid() throws Exception {
        signedInMain(1); // the form loads the signed-in publisher's verification (no proofs yet)
        BasePublishActivity form = (BasePublishActivity) open(new Intent(app, UpdateVerfiTitleActivity.class));
        GridView grid = form.findViewById(R.id.video_picture_gridview);
        // The last cell of the grid is always the add cell.
        tap(shownRow(grid, grid.getAdapter().getCount() - 1)); // the add cell
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.camera));

        Intent cameraIntent = next(3000);
        Activity camera = open(cameraIntent);
        CameraView preview = (CameraView) ((ViewGroup) camera.findViewById(R.id.container)).getChildAt(0);
        // The preview surface is reported as created by calling the view's callback directly; the
        // camera screen then has a surface to take the shot on.
        preview.surfaceCreated(preview.getHolder()); // the preview surface appears
        clickOn(camera, R.id.ok);
        // Waits up to 3 s for the shot to be saved and the screen to finish.
        for (int i = 0; i < 30 && !camera.isFinishing(); i++) {
            idle(100);
        }
        ImageFile shot = (ImageFile) shadowOf(camera).getResultIntent().getSerializableExtra("image_file");
        assertTrue(new File(shot.Path).exists());
        shadowOf(form).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The form's grid now lists the shot's path as its first image.
        assertEquals(shot.Path, form.pictureAdapter.getAllImageList().get(0).uri);
    }

    @Test
    public void severalPickedPhotosJoinTheLiveMaterials() throws Exception {
        // devicePhoto names files by width, so 320 and 240 give two distinct files. Two photos of
        // the same width would share one file.
        File first = devicePhoto(320, 240), second = devicePhoto(240, 320);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity materials = open(new Intent(app, LiveMaterialActivity.class));
        clickOn(materials, R.id.add_photo);
        Intent albumIntent = next(3000);
        Activity album = open(albumIntent);
        idle(1000);
        GridView grid = album.findViewById(R.id.images);
        // Position 0 is the camera cell, so the two photos sit at positions 1 and 2.
        for (int i = 1; i <= 2; i++) { // after the camera cell
            tap(shownRow(grid, i));
        }
        clickOn(album, R.id.ok);
        shadowOf(materials).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        List<?> picked = (List<?>) shadowOf(album).getResultIntent().getSerializableExtra("image_file");
        // The album returns a list of both picks, and the materials list shows both.
        assertEquals(2, picked.size());
        assertEquals(2, ((RecyclerView) materials.findViewById(R.id.photos)).getAdapter().getItemCount());
        assertTrue(first.exists() && second.exists());
    }

    // ---- Full-screen images: the form's picture grid -> EditMultiImageActivity, delete ----

    @Test
    public void imageDeletedInTheViewerLeavesTheFormsGrid() throws Exception {
        signedInMain(1); // the form loads the signed-in publisher's verification (no proofs yet)
        BasePublishActivity form = (BasePublishActivity) open(new Intent(app, UpdateVerfiTitleActivity.class));
        GridView grid = form.findViewById(R.id.video_picture_gridview);
        // Each round taps the current add cell and picks the album. It then answers the album
        // request directly with an ImageFile carrying its own id and path, without opening the
        // album.
        for (long id = 1; id <= 2; id++) {
            tap(shownRow(grid, grid.getAdapter().getCount() - 1)); // the add cell
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.album));
            ImageFile picked = new ImageFile();
            picked.id = id;
            picked.Path = "/sdcard/DCIM/picked-" + id + ".jpg";
            shadowOf(form).receiveResult(next(3000), Activity.RESULT_OK, new Intent().putExtra("image_file", picked));
        }
        assertEquals(2, form.pictureAdapter.getTotalImageCount());

        tap(shownRow(grid, 0));
        Intent viewerIntent = next(3000);
        Activity viewer = open(viewerIntent);
        // The viewer opens on the first of two images.
        assertTrue(shown(viewer), shown(viewer).contains("1/2"));
        clickOn(viewer, R.id.title_button); // delete
        viewer.onBackPressed();
        shadowOf(form).receiveResult(viewerIntent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());

        assertEquals(1, form.pictureAdapter.getTotalImageCount());
        // The first image was deleted, so only the second remains.
        assertEquals("/sdcard/DCIM/picked-2.jpg", form.pictureAdapter.getAllImageList().get(0).uri);
    }

    // ---- Video: picked for the lesson form (skill_type 1), then played and deleted there ----

    @Test
    public void pickedVideoReachesTheFormAndItsPlayerDeletesIt() throws Exception {
        // Columns as the video picker reads them: one video of 95 seconds.
        MatrixCursor videos = new MatrixCursor(new String[]{"_id", "title", "_data", "duration", "_size"});
        videos.addRow(new Object[]{41, "Brush strokes", "/sdcard/DCIM/brush.mp4", 95000, 2400000L});
        mediaStore(videos);
        Activity form = open(new Intent(app, PublishMicroDetailActivity.class).putExtra("skill_type", 1));
        clickOn(form, R.id.add_video_layout);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.select));

        Intent pickerIntent = next(3000);
        // The form caps picked videos at 600000 ms, that is ten minutes.
        assertEquals(600000, pickerIntent.getIntExtra("video_max_duration", 0));
        Activity picker = open(pickerIntent);
        idle(500);
        tap(shownRow(picker.findViewById(R.id.gridview), 0));
        shadowOf(form).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        View thumb = form.findViewById(R.id.video_thumb);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        // Once a video is chosen, the form shows its thumbnail and relabels the button for
        // editing.
        assertEquals(app.getString(R.string.edit_video), ((TextView) form.findViewById(R.id.label)).getText().toString());

        // With a video present, the same layout opens the player instead of the choice dialog.
        clickOn(form, R.id.add_video_layout);
        Intent playerIntent = next(3000);
        assertEquals("/sdcard/DCIM/brush.mp4", playerIntent.getStringExtra("video_uri"));
        Activity player = open(playerIntent);
        clickOn(player, R.id.title_delete);
        shadowOf(form).receiveResult(playerIntent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        // The player's delete result hides the thumbnail; INVISIBLE rather than GONE is asserted.
        assertEquals(View.INVISIBLE, thumb.getVisibility());
    }

    @Test
    public void playedVideoIsDownloadedWhereTheAppKeepsVideos() throws Exception {
        byte[] video = "a stored lesson video".getBytes(StandardCharsets.UTF_8);
        // Storage must be mounted before the app's paths are set up, or the download is refused,
        // as the no-storage test shows.
        mountedStorageAtStart();

        // Before its upload has left the file, the server answers 404: the download fails and keeps no file.
        Activity player = playRemoteVideo();
        // Started services do not run by themselves here, so the service is built from its start
        // intent and given one start command.
        Robolectric.buildService(DownloadVideoService.class, startedDownload()).create().startCommand(0, 1);
        for (int i = 0; i < 50 && !app.getString(R.string.video_download_failure).equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(100);
        }
        assertEquals(app.getString(R.string.video_download_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app.videoPath + "lesson.mp4").exists());

        // The key is the URL's path after the host, so the second download finds the bytes.
        server.store.files.put("skill/2026/12/15/lesson.mp4", video); // as its upload left it
        clickOn(player, R.id.title_download);
        // Tapping download again shows the start toast and starts a new service intent.
        assertEquals(app.getString(R.string.video_download_start), ShadowToast.getTextOfLatestToast());
        Intent download = startedDownload();
        Robolectric.buildService(DownloadVideoService.class, download).create().startCommand(0, 1);
        for (int i = 0; i < 50 && !app.getString(R.string.video_download_success).equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(100);
        }
        // The file is saved under the app's video path with the URL's file name.
        assertArrayEquals(video, Files.readAllBytes(new File(app.videoPath + "lesson.mp4").toPath()));
    }

    @Test
    public void recordedVideoReachesTheForm() throws Exception {
        mountedStorageAtStart();
        // Starts empty; the media scanner's call adds the recorded file's row.
        MatrixCursor videos = new MatrixCursor(new String[]{"_id", "title", "_data", "duration", "_size"});
        mediaStore(videos);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity form = open(new Intent(app, PublishMicroDetailActivity.class).putExtra("skill_type", 1));
        clickOn(form, R.id.add_video_layout);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.record));

        Intent recorderIntent = next(3000);
        assertEquals(600000, recorderIntent.getIntExtra("video_record_max_duration", 0));
        RecordVideoActivity recorder = (RecordVideoActivity) open(recorderIntent);
        // Reports the recorder's preview surface as created so recording can start.
        recorder.surfaceCreated(((SurfaceView) recorder.findViewById(R.id.videoview)).getHolder());
        clickOn(recorder, R.id.recorder_start);
        clickOn(recorder, R.id.recorder_stop);
        // The stop dialog's right button sends the recording back to the form.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn)); // send it
        for (int i = 0; i < 50 && !recorder.isFinishing(); i++) {
            idle(100); // the media scanner lists the new file
        }
        shadowOf(form).receiveResult(recorderIntent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

        // Exactly one row was added, by MediaStoreStandIn.call when the new file was scanned.
        assertEquals(1, videos.getCount());
        videos.moveToFirst();
        // The recording is named with this prefix under the app's external root path.
        assertTrue(videos.getString(2), videos.getString(2).startsWith(app.externalRootPath + "yuenr_record_video_"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.video_thumb).getVisibility());
    }

    /** A device with its storage mounted when the app started. */
    private void mountedStorageAtStart() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runs the application's private initCacheDirs again, so paths such as videoPath are
        // worked out with storage mounted, as at startup.
        Method initCacheDirs = YYApplication.class.getDeclaredMethod("initCacheDirs");
        initCacheDirs.setAccessible(true);
        initCacheDirs.invoke(app);
    }

    @Test
    public void videoIsNotDownloadedWithoutStorage() throws Exception {
        // Storage is never mounted in this test, so download is refused with a toast and no
        // service is started.
        playRemoteVideo();
        assertEquals(app.getString(R.string.no_sdcard_to_download_video), ShadowToast.getTextOfLatestToast());
        assertNull(startedDownload());
    }

    private Intent startedDownload() {
        // Takes started services from the queue until a DownloadVideoService intent turns up; the
        // others are dropped. Returns null once the queue is empty.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(DownloadVideoService.class.getName())) {
                return started;
            }
        }
        return null;
    }

    /** Plays a stored video from a screen, as BaseViewActivity.playVideo does, and taps download. */
    private Activity playRemoteVideo() throws Exception {
        // The URL's path after the host matches the store key used in the download test.
        signedInMain(0).playVideo("http://video.app.example/skill/2026/12/15/lesson.mp4");
        Activity player = openNext();
        clickOn(player, R.id.title_download);
        return player;
    }

    @Test
    public void viewedImageIsSavedToTheDevicesPictures() throws Exception {
        byte[] still = "a stored still".getBytes(StandardCharsets.UTF_8);
        server.store.files.put("skill/2026/12/15/still.jpg", still); // as its upload left it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers StatFs figures for the storage root.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        signedInMain(0).startEditMultiImageActivity(
                Collections.singletonList(new Image(5, "http://img.app.example/skill/2026/12/15/still.jpg")), 0);
        Activity viewer = openNext();
        // Viewing only, the title holds no button: a long press on the picture offers to save it.
        View picture = ((ViewGroup) viewer.findViewById(R.id.gallery)).getChildAt(0);
        // A long press: DOWN, then the main looper advanced 100 ms past the long-press timeout,
        // then UP at the same point.
        long down = SystemClock.uptimeMillis();
        float x = picture.getWidth() / 2f, y = picture.getHeight() / 2f;
        picture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        picture.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.save));
        // Polls up to 5 s for any toast to appear.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle(100);
        }
        assertEquals(app.getString(R.string.pic_save_success), ShadowToast.getTextOfLatestToast());
        // The image is saved under DCIM/app in external storage with the URL's file name.
        assertArrayEquals(still, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "DCIM/app/still.jpg").toPath()));
    }

    /**
     * Columns as the album queries them. Being an instance field, it is fresh for each test;
     * devicePhoto appends to it.
     */
    private final MatrixCursor photos = new MatrixCursor(new String[]{"_id", "_data", "_size", "bucket_id", "bucket_display_name"});

    /** A photo on the device: a JPEG file, listed in the media store. */
    private File devicePhoto(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Seeded noise gives the same pixels on every run.
        java.util.Random noise = new java.util.Random(7);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, 0xff000000 | noise.nextInt(0xffffff));
            }
        }
        File file = new File(app.getExternalFilesDir(null), "photo-" + width + ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Ids run 1, 2, ... in the order photos are made, all in one bucket. The provider is
        // registered again each time, with the same cursor.
        photos.addRow(new Object[]{(long) photos.getCount() + 1, file.getPath(), file.length(), "camera", "Camera"});
        mediaStore(photos);
        return file;
    }

    /** The device's media store, holding these rows. */
    private void mediaStore(MatrixCursor rows) {
        // Registered under the "media" authority, replacing any provider registered there before.
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        MediaStoreStandIn provider = new MediaStoreStandIn(rows);
        provider.attachInfo(app, info);
        ShadowContentResolver.registerProviderInternal("media", provider);
    }

    /** The device's media store, holding the rows that the test put there. */
    public static class MediaStoreStandIn extends ReadOnlyProvider {
        private final MatrixCursor rows;

        MediaStoreStandIn(MatrixCursor rows) {
            this.rows = rows;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A new cursor is filled on each query, so the caller may close it while the rows live
            // on. Each value is copied as a String if the column holds text, else as a long, so
            // 95000 comes back as a long.
            MatrixCursor copy = new MatrixCursor(rows.getColumnNames()); // the caller closes it
            for (rows.moveToPosition(-1); rows.moveToNext(); ) {
                Object[] row = new Object[rows.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rows.getType(i) == Cursor.FIELD_TYPE_STRING ? rows.getString(i) : (Object) rows.getLong(i);
                }
                copy.addRow(row);
            }
            return copy;
        }

        /** The media scanner's scan of a new file: a row for it, and its uri. */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Object[] row = new Object[rows.getColumnCount()];
            // The new row's id is the row count plus one. The scanned file's path, size and name
            // fill _data, _size and title, and every other column gets 0. The uri handed back ends
            // with that id: the first file scanned into an empty cursor gets id 1.
            long id = rows.getCount() + 1;
            for (int i = 0; i < row.length; i++) {
                String column = rows.getColumnName(i);
                row[i] = column.equals("_id") ? id : column.equals("_data") ? path
                        : column.equals("_size") ? new File(path).length() : column.equals("title") ? new File(path).getName() : 0;
            }
            rows.addRow(row);
            Bundle answer = new Bundle();
            answer.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/video/media/" + id));
            return answer;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports image/jpeg.
            return "image/jpeg";
        }
    }

    // ---- QR scan: CaptureActivity, as BaseViewActivity.startCaptureActivity opens it ----

    @Test
    public void scannedUserCodeOpensThatUsersHomePage() throws Exception {
        Intent opened = scan("http://m.app.example/#/user/info/userId=2");
        assertEquals(UserHomePageActivity.class.getName(), opened.getComponent().getClassName());
        // A user code with only userId opens that user's home page with user_id 2.
        assertEquals(2L, opened.getLongExtra("user_id", 0));

        // A shared code carries a further parameter: it opens as a web page.
        String shared = "http://m.app.example/#/user/info/userId=2&from=share";
        opened = scan(shared);
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(shared, opened.getStringExtra("web_url"));
    }

    @Test
    public void scannedSkillLiveAndPromotionCodesOpenTheirScreens() throws Exception {
        String[][] codes = {
                {"http://m.app.example/#/skill/details/skillId=301", UserSkillDetailActivity.class.getName(), "skill_id"},
                {"http://m.app.example/#/skill/micro/skillId=302", MicroSkillDetailActivity.class.getName(), "skill_id"},
                {"http://m.app.example/#/live/detail/id=303", LivePlayActivity.class.getName(), "skill_id"},
                {"http://m.app.example/#/live/activity/id=304", MarketActivity.class.getName(), "activity_id"}};
        for (String[] code : codes) {
            Intent opened = scan(code[0]);
            assertEquals(code[0], code[1], opened.getComponent().getClassName());
            // The expected id is the text after '=': for the first code, "301" gives 301 under
            // skill_id.
            assertEquals(code[0], Long.parseLong(code[0].substring(code[0].indexOf('=') + 1)), opened.getLongExtra(code[2], 0));
        }
    }

    @Test
    public void scannedGroupCodeJoinsTheGroupAndOpensItsChat() throws Exception {
        signedInMain(0);
        Intent opened = scan("http://m.app.example/groupChat.html?id=g-31");
        assertEquals(GroupChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("g-31", opened.getStringExtra("group_id"));
        // The scan joins the signed-in user to group g-31 before its chat opens.
        assertTrue(group("g-31").getJSONArray("members").contains(seedUser(0).get("id")));
    }

    @Test
    public void scannedCodeOfAnUnknownGroupIsRefused() throws Exception {
        signedInMain(0);
        // An unknown group opens nothing and shows the message the app maps to error code 1003.
        assertNull(scan("http://m.app.example/groupChat.html?id=g-99"));
        // Told that the group doesn't exist, not that they aren't signed in.
        assertEquals(app.errorCodeMessages.get("1003"), ShadowToast.getTextOfLatestToast());
        // The seeded group keeps its single member.
        assertEquals(1, group("g-31").getJSONArray("members").size());
    }

    @Test
    public void scannedTicketIsCheckedOnceForItsSeller() throws Exception {
        signedInMain(0);
        // The ticket carries the second seeded user's access token as the buyer's.
        String ticket = "http://api.app.example/app/orderNew/sellerScanQRCodeConfirm?id=71&accessTokenBuy="
                + seedUser(1).getString("accessToken");
        Intent opened = scan(ticket);
        assertEquals(CheckTicketActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("71", opened.getStringExtra("id"));
        // The first check marks order 71 as checked.
        assertEquals(1, server.store.table("orders").getJSONObject(0).getIntValue("ticketChecked"));

        // A second scan of the same ticket opens nothing and shows the failure dialog.
        assertNull(scan(ticket)); // a second check is refused
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        assertEquals(app.getString(R.string.ticket_check_failure), title.getText().toString());
    }

    @Test
    public void scannedPlainTextIsReportedUnidentified() throws Exception {
        // Text that is not a known link opens nothing and shows the unidentified-code dialog.
        assertNull(scan("just some words"));
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertEquals(app.getString(R.string.qr_unidentified_tip), content.getText().toString());
    }

    // ---- Web page: common.ui.WebViewActivity, as BaseViewActivity.startWebViewActivity opens it ----

    @Test
    public void webPageLoadsShowsItsTitleAndSharesItsLink() throws Exception {
        String page = server.url() + "/events/spring-painting.html";
        Activity screen = openWebPage(page, "http://img.example/spring.jpg");
        WebView web = screen.findViewById(R.id.webview);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The page's title as the web engine reports it: cut to eight characters.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Spring painting workshop");
        assertTrue(shown(screen), shown(screen).contains("title_text: Spring p..."));

        // Share item 5 copies the page link to the clipboard.
        tap(shownRow(share(screen), 5)); // copy the link
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(page, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void webPageWithoutATitleIsNotShared() throws Exception {
        // A page whose title never arrives opens no share dialog and shows a network toast.
        Activity screen = openWebPage(server.url() + "/events/untitled.html", "http://img.example/spring.jpg");
        assertNull(share(screen));
        assertEquals(app.getString(R.string.share_not_with_net_error), ShadowToast.getTextOfLatestToast());
    }

    private Activity openWebPage(String url, String shareImageUrl) throws Exception {
        signedInMain(0).startWebViewActivity(url, shareImageUrl);
        return openNext();
    }

    /** Opens the title bar's menu and taps share: the share dialog's items, or null if none opened. */
    private GridView share(Activity screen) {
        // The latest dialog is compared by identity before and after the taps; if it is the same
        // one, no share dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        clickOn(screen, R.id.title_navigation_layout);
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_layout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == before ? null : (GridView) dialog.findViewById(R.id.gv_share_item);
    }

    // ---- Recording an MP3: the audio-visual lesson form (skill_type 2), Mp3Recorder ----

    @Test
    public void recordedVoiceIsAnMp3OfWhatTheMicrophoneGave() throws Exception {
        // Records 1.5 s of tone, then confirms the recording.
        Activity form = recordVoice(1500);
        clickOn(form, R.id.voice_ok_btn);
        idle(1000);
        // The recording is the only file in the voice cache folder.
        File[] recorded = new File(app.voiceCachePath).listFiles();
        assertEquals(1, recorded.length);
        // The MP3 decodes (with the same LAME port) back to a tone as loud as the one recorded.
        File wav = new File(recorded[0].getPath() + ".wav");
        new Main().run(new String[]{"--decode", recorded[0].getPath(), wav.getPath()});
        AudioInputStream decoded = AudioSystem.getAudioInputStream(wav);
        // Length in seconds is frame count over frame rate.
        float seconds = decoded.getFrameLength() / decoded.getFormat().getFrameRate();
        byte[] pcm = decoded.readAllBytes();
        int loudest = 0;
        // Reads the decoded audio as 16-bit little-endian samples and keeps the largest magnitude.
        // The tone's amplitude is 8000, so anything between 5000 and 12000 passes.
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            loudest = Math.max(loudest, Math.abs((short) ((pcm[i] & 0xff) | pcm[i + 1] << 8)));
        }
        assertTrue("seconds " + seconds, seconds > 1 && seconds < 3); // about the 1.5 s recorded
        assertTrue("loudest sample " + loudest, loudest > 5000 && loudest < 12000);
    }

    @Test
    public void voiceShorterThanASecondIsRefused() throws Exception {
        // Zero milliseconds is under the one-second minimum, so confirming is refused.
        Activity form = recordVoice(0);
        clickOn(form, R.id.voice_ok_btn);
        idle(100);
        assertEquals(app.getString(R.string.The_recording_time_is_too_short), ShadowToast.getTextOfLatestToast());
        form.onBackPressed(); // stops the recorder
    }

    /** Opens the lesson form as the publish form does, and records a tone for a while. */
    private Activity recordVoice(long millis) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Each read fills the buffer with a sine of amplitude 8000 at 440 Hz, sampled 44100 times
        // a second. t carries on across reads so the wave stays continuous.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int t;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t++ / 44100));
                }
                try {
                    // Sleeps as long as the samples last: 4410 shorts take 100 ms. An interrupted
                    // read returns 0.
                    Thread.sleep(sizeInShorts * 1000L / 44100); // as fast as a microphone gives
                } catch (InterruptedException e) {
                    return 0;
                }
                return sizeInShorts;
            }
        });
        Activity form = open(new Intent(app, PublishMicroDetailActivity.class).putExtra("skill_type", 2));
        clickOn(form, R.id.start_record_btn);
        // Real time for the recording thread, which reads the source in the background.
        Thread.sleep(millis); // the microphone records
        // Advances the main looper by the same span, so the form's recording time matches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis)); // the form's clock
        return form;
    }

    private static void clickOn(Activity screen, int id) {
        // Fails the test when tap returns false.
        assertTrue(tap(screen.findViewById(id)));
    }

    private JSONObject group(String id) {
        // Scans the "groups" table for a matching groupId; null when none matches.
        for (Object o : server.store.table("groups")) {
            if (id.equals(((JSONObject) o).getString("groupId"))) {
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
        // The camera permission is granted before setup, so the scan screen opens its camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(app, CaptureActivity.class)).setup();
        CaptureActivity screen = controller.get();
        idle(200);
        SurfaceView preview = screen.findViewById(R.id.capture_preview);
        screen.surfaceCreated(preview.getHolder());
        // CameraManager keeps the camera in a private field of its singleton, read by reflection
        // for its preview size and callback.
        Field cameraField = CameraManager.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width, height = size.height;
        // The decoder turns the frame by 90 degrees: draw the code in the turned frame's crop.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE,
                screen.getCropWidth(), screen.getCropHeight());
        // Frame length is width × height × 3 / 2, the luminance plane followed by half as many
        // chroma bytes. Only the luminance plane is drawn; the chroma stays 0.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The mapping turns the frame by 90 degrees and shifts it by the crop's offset.
                // Frame pixel (getY, height − 1 − getX) lands on code cell (0, 0), and anything
                // outside the code is light.
                int col = height - 1 - y - screen.getX(), row = x - screen.getY();
                boolean dark = col >= 0 && row >= 0 && col < code.getWidth() && row < code.getHeight()
                        && code.get(col, row);
                frame[x + y * width] = (byte) (dark ? 0 : 255);
            }
        }
        // Delivers the frame to the preview callback, which decodes it and opens whatever screen
        // the code names.
        shadowOf(camera).invokePreviewCallback(frame);
        Intent next = next(3000);
        controller.pause();
        return next;
    }
}
