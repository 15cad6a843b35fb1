/*
 * Exercises the feedback group screen with its all and mine panes, the feedback and complaint add
 * screens with camera and gallery photos, failed and empty posts, and the comment screen of a
 * feedback row. Each test runs against a backend started in setUp and stopped in tearDown. Static
 * helpers stand in for the device. picture writes a blank PNG, takePhoto and pickPhoto answer the
 * camera and gallery intents the screen started, and upload fetches back the picture the server
 * stored. ComplainTest reuses takePhoto and upload.
 */
package com.ny33333.longjiang.shijian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.ny33333.longjiang.shijian.common.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.net.URL;
import java.util.List;
import java.util.Map;

/** J12 feedback (panes, add screen with types and photo, reload) and J14 comments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FeedbackTest.NoSandbox.class)
public class FeedbackTest {

	/** Lets LocalActivityManager start the embedded panes on SDK 35 (see BUILD-NOTES). */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Every intent is reported as not being a sandbox activity intent.
			return false;
		}
	}

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Writes a blank PNG picture of the given size. */
	static void picture(File target, int width, int height) throws Exception {
		// Creates the missing parent folders first, because neither the camera output path nor the
		// media store path need exist in the test file system.
		target.getParentFile().mkdirs();
		FileOutputStream file = new FileOutputStream(target);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
		file.close();
	}

	/** Answers the camera intent the activity started, as the camera would: a picture at EXTRA_OUTPUT. */
	static void takePhoto(Activity activity, int width, int height) throws Exception {
		// Storage is marked mounted so the screen can pick an external output path. The picture is
		// written at EXTRA_OUTPUT before RESULT_OK is delivered, so the file already exists when
		// the screen handles the result.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.findViewById(R.id.imgBtnCamera).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(out.getPath()), width, height);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}

	/** Answers the gallery intent the activity started with a new picture in the media store; returns its file. */
	static File pickPhoto(Activity activity, int width, int height) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ContentValues media = new ContentValues();
		// The nanoTime in the name makes each insert distinct, so two picks in one test get
		// separate files.
		media.put(MediaStore.Images.Media.DISPLAY_NAME, "picked" + System.nanoTime() + ".png");
		media.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);
		// The DATA column gives the file path behind the new media entry, and the picture is
		// written there so the content URI points at a real image.
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		File picked = new File(cursor.getString(0));
		cursor.close();
		picture(picked, width, height);
		activity.findViewById(R.id.imgBtnSelecte).performClick();
		Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The gallery result carries the content URI as its data.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		return picked;
	}

	/** The uploaded picture of a row, as the server gives it back. */
	static Bitmap upload(Map<String, String> row) throws Exception {
		// Image paths stored in rows are relative to Common.getImagePath().
		return BitmapFactory.decodeStream(new URL(Common.getImagePath() + row.get("image")).openStream());
	}

	/**
	 * Builds a fresh row view from the list's adapter and reads the text of one view in it.
	 */
	static String text(MyListActivity list, int row, int id) {
		View v = list.mAdapter.getView(row, null, list.mListView);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void postsFeedbackWithTypeAndPhotoAndMineReloads() throws Exception {
		FeedbackActivity group = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// The panes are child activities that the group's LocalActivityManager keeps under the ids
		// allfb and myfb.
		FeedbackContentActivity all = (FeedbackContentActivity) group.getLocalActivityManager().getActivity("allfb");
		TestBackend.waitFor(() -> all.result.size() == 2);
		group.findViewById(R.id.txtMyfb).performClick();
		FeedbackContentActivity mine = (FeedbackContentActivity) group.getLocalActivityManager().getActivity("myfb");
		assertEquals(View.VISIBLE, group.findViewById(R.id.layoutMyfb).getVisibility());
		// The mine pane loads no rows, so the test waits for its progress dialog to close instead
		// of waiting for a row count.
		TestBackend.waitFor(() -> !mine.progressDialog.isShowing());
		assertEquals(0, mine.result.size());

		group.findViewById(R.id.top_menu_right).performClick();
		Intent addIntent = shadowOf(group).getNextStartedActivityForResult().intent;
		FeedbackAddActivity add = Robolectric.buildActivity(FeedbackAddActivity.class, addIntent).setup().get();
		TestBackend.waitFor(() -> !add.progressDialog.isShowing());
		View types = add.findViewById(R.id.feedbackTop);
		add.findViewById(R.id.top_menu_title).performClick();
		assertEquals(View.VISIBLE, types.getVisibility());
		ListView typeList = (ListView) add.findViewById(R.id.mListView);
		// typeId is 2 before any pick. Picking position 1 sets it to 1, as the stored row shows,
		// and hides the type pane.
		assertEquals("2", add.typeId);
		typeList.performItemClick(null, 1, 1);
		assertEquals(View.GONE, types.getVisibility());

		// A 600 by 300 photo is posted as 480 by 240: it is scaled to width 480 with the aspect
		// ratio kept.
		takePhoto(add, 600, 300);
		((EditText) add.findViewById(R.id.message)).setText("希望开通夜间服务");
		add.findViewById(R.id.top_menu_right).performClick();
		TestBackend.waitFor(add::isFinishing);
		List<Map<String, String>> rows = server.rows("Feedback");
		Map<String, String> row = rows.get(rows.size() - 1);
		assertEquals("1", row.get("type_id"));
		assertEquals(Common.getOpenUDID(add), row.get("device_id"));
		Bitmap photo = upload(row);
		assertEquals(480, photo.getWidth());
		assertEquals(240, photo.getHeight());

		// After the add result reaches the group, the mine pane is fetched again from the manager,
		// which then shows the new feedback.
		shadowOf(group).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		FeedbackContentActivity mine2 = (FeedbackContentActivity) group.getLocalActivityManager().getActivity("myfb");
		TestBackend.waitFor(() -> mine2.result.size() == 1);
		assertEquals("希望开通夜间服务", text(mine2, 0, R.id.txtContent));
		// An unanswered feedback's comment page shows no answer.
		mine2.mListView.performItemClick(null, 1, 1);
		// Position 1 is the pane's only row here, so positions run one ahead of result indexes, as
		// position 2 does for the second row further down.
		assertEquals("", shadowOf(mine2).getNextStartedActivity().getStringExtra("reply"));
	}

	@Test
	public void galleryPicksPostAResizedCopyAndLeaveThePictureAsItWas() throws Exception {
		// Runs the same checks on both add screens; the feedback screen posts pictures 480 wide
		// and the complaint screen 320 wide.
		List<Class<? extends Activity>> screens = List.of(FeedbackAddActivity.class, ComplainAddActivity.class);
		String[] modules = { "Feedback", "Report" };
		int[] widths = { 480, 320 };
		for (int i = 0; i < 2; i++) {
			Activity add = Robolectric.buildActivity(screens.get(i)).setup().get();
			File deleted = pickPhoto(add, 600, 300);
			byte[] original = Files.readAllBytes(deleted.toPath());
			// Removing the picked photo through the photo button and its confirm dialog leaves the
			// gallery file byte for byte as it was.
			add.findViewById(R.id.imgBtnPhoto).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertArrayEquals(original, Files.readAllBytes(deleted.toPath()));

			// The backend already holds two seeded rows, so this post becomes the third. The
			// upload is resized while the picked file keeps its original bytes; both picks wrote
			// the same blank 600 by 300 PNG.
			File posted = pickPhoto(add, 600, 300);
			((EditText) add.findViewById(R.id.message)).setText("附图");
			add.findViewById(R.id.top_menu_right).performClick();
			String module = modules[i];
			TestBackend.waitFor(() -> server.rows(module).size() == 3);
			assertEquals(widths[i], upload(server.rows(module).get(2)).getWidth());
			assertArrayEquals(original, Files.readAllBytes(posted.toPath()));
		}
	}

	@Test
	public void failedPostTellsTheUserAndKeepsTheForm() throws Exception {
		// With the backend down the post fails. The user gets a toast, the form stays open and the
		// typed text is kept.
		TestBackend.down();
		FeedbackAddActivity add = Robolectric.buildActivity(FeedbackAddActivity.class).setup().get();
		((EditText) add.findViewById(R.id.message)).setText("后端没开");
		add.findViewById(R.id.top_menu_right).performClick();
		TestBackend.waitFor(() -> !add.progressDialog.isShowing());
		assertEquals("出错了!", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals("后端没开", ((EditText) add.findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void addScreensRefuseEmptyText() throws Exception {
		for (Class<? extends Activity> screen : List.of(FeedbackAddActivity.class, ComplainAddActivity.class)) {
			Activity add = Robolectric.buildActivity(screen).setup().get();
			EditText message = (EditText) add.findViewById(R.id.message);
			// A message of spaces only is refused with a dialog and the field is cleared. Neither
			// table gains a row beyond its two seeded ones.
			message.setText("   ");
			add.findViewById(R.id.top_menu_right).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("留言内容不能为空!!", shadowOf(dialog).getMessage().toString());
			assertEquals("", message.getText().toString());
			assertFalse(add.isFinishing());
		}
		assertEquals(2, server.rows("Feedback").size());
		assertEquals(2, server.rows("Report").size());
	}

	@Test
	public void feedbackRowOpensItsCommentsWhichRefuseEmptyAndPost() throws Exception {
		FeedbackContentActivity all = Robolectric.buildActivity(FeedbackContentActivity.class).setup().get();
		TestBackend.waitFor(() -> all.result.size() == 2);
		all.mListView.performItemClick(null, 2, 2);
		Intent intent = shadowOf(all).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());

		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		// The comment screen loads the row's single comment and shows the feedback's reply in its
		// own view.
		TestBackend.waitFor(() -> comments.result.size() == 1);
		assertEquals("已转相关部门处理。", text(comments, 0, R.id.txt_content));
		assertEquals("2014-05-22 03:20", text(comments, 0, R.id.txt_time));
		assertEquals("感谢建议，已采纳。", ((TextView) comments.findViewById(R.id.txtReply)).getText().toString());

		// An empty comment is refused with the comment_is_null message before anything is sent.
		comments.findViewById(R.id.btn_add_comment).performClick();
		assertEquals(comments.getString(R.string.comment_is_null),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) comments.findViewById(R.id.content)).setText("谢谢回复");
		comments.findViewById(R.id.btn_add_comment).performClick();
		// The post goes out off the UI thread, behind a progress dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		TestBackend.waitFor(() -> comments.result.size() == 2);
		// The progress dialog was shown as well, so it is filtered out and the last other shown
		// dialog is taken as the answer.
		Dialog answer = ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).reduce((x, y) -> y).get();
		assertEquals(comments.getString(R.string.comment_success), shadowOf((AlertDialog) answer).getMessage().toString());
		// The new comment appears first in the reloaded list.
		assertEquals("谢谢回复", text(comments, 0, R.id.txt_content));
	}
}
