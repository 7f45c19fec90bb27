package com.obvavia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.multiPhoto.activity.AlbumActivity;
import com.multiPhoto.activity.GalleryActivity;
import com.multiPhoto.utils.Bimp;
import com.obvavia.loginAndRegister.Login2Activity;
import com.obvavia.more.AccountActivity;
import com.obvavia.more.AccountNicknameEditActivity;
import com.obvavia.service.LoadAccountService;
import com.obvavia.service.UpdateService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountPhotoTest extends AppTestSupport {

	/** Stand-in for the device's media store: every query lists the files in paths. */
	public static class Media extends ContentProvider {
		static List<String> paths = new ArrayList<>();

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(proj != null ? proj : new String[] { "_id", "_display_name", "_data" });
			paths.forEach(p -> c.addRow(proj != null ? new Object[] { p } : new Object[] { 1, new File(p).getName(), p }));
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private final Application app = RuntimeEnvironment.getApplication();

	private static String imageFile(String name, int w, int h) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}

	private static Bitmap bitmapOf(ImageView image) {
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
	}

	private static void assertSize(int w, int h, Bitmap b) {
		assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
	}

	/** 更多 for the seed user, once its head image has loaded. */
	private static MainActivity moreTab() throws Exception {
		logIn();
		MainActivity main = openMore();
		waitForHead(main);
		return main;
	}

	/** 我的账户 in 更多 (registers MoreFragment's receiver), then the account screen it opens. */
	private static AccountActivity openAccount(MainActivity main) {
		click(main, R.id.more_account_layout);
		return start(AccountActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
	}

	private static IntentForResult pickAvatar(AccountActivity account, int button) {
		click(account, R.id.more_account_picture_layout);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
		return shadowOf(account).getNextStartedActivityForResult();
	}

	/** Waits for a new edit_head request and the LoadAccountService it leads to, then runs it. */
	private void uploadedAndBroadcast(Map<String, String> before) throws Exception {
		waitUntil(() -> server.lastRequest("api/user/edit_head") != before && shadowOf(app).peekNextStartedService() != null);
		Map<String, String> req = server.lastRequest("api/user/edit_head");
		assertEquals("1", req.get("user_id"));
		assertTrue(req.get("head").startsWith("uploads/head/"));
		Intent service = shadowOf(app).getNextStartedService();
		assertTarget(LoadAccountService.class, service);
		assertTrue(shadowOf(Robolectric.buildService(LoadAccountService.class, service).create().startCommand(0, 1).get()).isStoppedBySelf());
	}

	@Test
	public void avatarFromCameraIsUploadedAndShownInMore() throws Exception {
		MainActivity main = moreTab();
		ImageView moreHead = (ImageView) main.findViewById(R.id.more_account_image);
		AccountActivity account = openAccount(main);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertNull(pickAvatar(account, R.id.camera_camera));
		assertEquals("SD卡不可用！", latestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		IntentForResult camera = pickAvatar(account, R.id.camera_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Map<String, String> before = server.lastRequest("api/user/edit_head");
		shadowOf(account).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 110, Bitmap.Config.ARGB_8888)));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "myImage/headImage.jpg").exists());
		assertSize(80, 44, bitmapOf((ImageView) account.findViewById(R.id.more_account_picture_image)));
		uploadedAndBroadcast(before);
		waitUntil(() -> bitmapOf(moreHead).getWidth() == 80 && bitmapOf(moreHead).getHeight() == 44);
	}

	@Test
	public void avatarFromAlbumIsUploaded() throws Exception {
		logIn();
		AccountActivity account = start(AccountActivity.class, new Intent(app, AccountActivity.class).putExtra("nickname", "x"));
		IntentForResult album = pickAvatar(account, R.id.camera_phone);
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		assertEquals("image/*", album.intent.getType());
		Robolectric.setupContentProvider(Media.class, "media");
		Media.paths.clear();
		Media.paths.add(imageFile("album.jpg", 160, 120));
		Map<String, String> before = server.lastRequest("api/user/edit_head");
		shadowOf(account).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertSize(80, 60, bitmapOf((ImageView) account.findViewById(R.id.more_account_picture_image)));
		uploadedAndBroadcast(before);
	}

	@Test
	public void nicknameEditReachesMore() throws Exception {
		MainActivity main = moreTab();
		AccountActivity account = openAccount(main);
		click(account, R.id.more_account_nickname_layout);
		AccountNicknameEditActivity edit = start(AccountNicknameEditActivity.class, shadowOf(account).getNextStartedActivityForResult().intent);
		String nickname = "阳光" + System.nanoTime() % 100000;
		type(edit, R.id.account_nickname_edit, nickname);
		click(edit, R.id.header_save_Btn);
		waitUntil(edit::isFinishing);
		Bitmap head = bitmapOf((ImageView) main.findViewById(R.id.more_account_image));
		Robolectric.buildService(LoadAccountService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		waitUntil(() -> nickname.equals(text(main, R.id.more_account_text))
				&& bitmapOf((ImageView) main.findViewById(R.id.more_account_image)) != head);
	}

	@Test
	public void shareOpensChooser() throws Exception {
		MainActivity main = moreTab();
		click(main, R.id.more_share_layout);
		Intent chooser = nextStarted(main);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("阳光月得宝", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith("我在阳光月得宝上不用工作还可以每月开支"));
		assertTrue(text.endsWith("/uploads/version/ObvaVia.apk"));
	}

	@Test
	public void updateDownloadsApkAndStartsInstaller() throws Exception {
		MainActivity main = moreTab();
		click(main, R.id.more_update_layout);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "检查到新版本".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
		Intent start = assertTarget(UpdateService.class, shadowOf(app).getNextStartedService());
		UpdateService sc = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "ObvaVia.apk");
		assertEquals(Uri.fromFile(apk), install.getData());
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/seed/uploads/version/ObvaVia.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		assertTrue(shadowOf(sc).isStoppedBySelf());
	}

	@Test
	public void exitLogsOut() throws Exception {
		MainActivity main = moreTab();
		click(main, R.id.more_exit_layout);
		assertEquals("", account().getString("id", ""));
		MainActivity again = start(MainActivity.class, assertTarget(MainActivity.class, nextStarted(main)));
		click(again, R.id.main_tab_more);
		assertTarget(Login2Activity.class, shadowOf(again).getNextStartedActivityForResult().intent);
	}

	@Test
	public void pickPhotosWithPopupAlbumAndGallery() throws Exception {
		Bimp.tempSelectBitmap.clear();
		Robolectric.setupContentProvider(Media.class, "media");
		Media.paths.clear();
		for (int i = 0; i < 6; i++) {
			Media.paths.add(imageFile("pic" + i + ".jpg", 40 + i, 30));
		}
		MainActivity screen = Robolectric.setupActivity(MainActivity.class);
		screen.initPopWindow();
		AdapterView.OnItemClickListener grid = screen.getMyGridItemClickListener(screen.getWindow().getDecorView());
		grid.onItemClick(null, null, 0, 0);
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.item_popupwindows_cancel).performClick();
		assertFalse(pop.isShowing());
		grid.onItemClick(null, null, 0, 0);
		pop.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
		assertFalse(pop.isShowing());
		grid.onItemClick(null, null, 0, 0);
		pop.getContentView().findViewById(R.id.item_popupwindows_photo).performClick();
		assertFalse(pop.isShowing());

		AlbumActivity album = start(AlbumActivity.class, nextStarted(screen));
		GridView images = (GridView) album.findViewById(R.id.album_grid);
		assertEquals(6, images.getCount());
		for (int i = 0; i < 6; i++) {
			images.performItemClick(null, i, i);
		}
		assertEquals("最多选择5张图片", latestToast());
		click(album, R.id.album_ok_btn);
		assertTrue(album.isFinishing());
		assertEquals(5, Bimp.tempSelectBitmap.size());

		grid.onItemClick(null, null, 2, 2);
		GalleryActivity gallery = start(GalleryActivity.class, assertTarget(GalleryActivity.class, nextStarted(screen)));
		assertSame(Bimp.tempSelectBitmap.get(2), bitmapOf((ImageView) gallery.findViewById(R.id.gallery_image)));
		grid.onItemClick(null, null, 5, 5);
		assertTrue(pop.isShowing());
		Bimp.tempSelectBitmap.clear();
	}
}
