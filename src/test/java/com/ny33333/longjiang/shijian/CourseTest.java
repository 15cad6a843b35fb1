/*
 * Covers the course list and course page, the consult form with its success, refusal and failure
 * paths, the booking page reached from home with its back, forward and reload buttons, the about
 * page and the student management title. Shared helpers check that a web view's last URL answers
 * 200 from the backend, pick the latest non-progress dialog as the form's answer, and fill in and
 * submit the consult form. Most tests start the backend and stop it in finally. One test stops it
 * partway through so that the next send fails.
 */
package com.ny33333.longjiang.shijian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.ny33333.longjiang.shijian.common.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** J8 courses and consulting, J9 booking, J10 about, J11 student management. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

	/**
	 * Opens a connection and returns only the HTTP status; the body is never read.
	 */
	static int code(String url) throws Exception {
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	/** The page the web view loaded, checked to be served by the backend. */
	static String page(WebView w) throws Exception {
		String url = shadowOf(w).getLastLoadedUrl();
		assertEquals(200, code(url));
		return url;
	}

	/** The dialog the consult form answers with (not a progress dialog). */
	static AlertDialog answer() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// While a send is in flight the latest dialog is the progress dialog, so this returns null
		// until a result dialog replaces it, which lets callers poll on it.
		return d instanceof ProgressDialog ? null : d;
	}

	/**
	 * Sets the name and phone, then taps the submit button; a caller that wants an email sets that
	 * field beforehand.
	 */
	static CourseConsultActivity fill(CourseConsultActivity form, String name, String phone) {
		((EditText) form.findViewById(R.id.activity_cc_editText1)).setText(name);
		((EditText) form.findViewById(R.id.activity_cc_editText2)).setText(phone);
		form.topMenu.topMenuRight.performClick();
		return form;
	}

	@Test
	public void courseRowShowsItsPageAndConsultIsPosted() throws Exception {
		BackendServer server = TestBackend.start();
		try {
			CourseIntroActivity list = Robolectric.buildActivity(CourseIntroActivity.class).setup().get();
			// Two courses load, and clicking position 1 opens the page of course id 2, whose title
			// the show screen puts in its top menu.
			TestBackend.waitFor(() -> list.result.size() == 2);
			list.mListView.performItemClick(null, 1, 1);
			Intent show = shadowOf(list).getNextStartedActivity();
			CourseShowActivity course = Robolectric.buildActivity(CourseShowActivity.class, show).setup().get();
			assertEquals("食品安全法规解读", course.topMenu.topMenuTitle.getText().toString());
			assertEquals(Common.getHostName() + "Course/show/id/2", page((WebView) course.findViewById(R.id.mWebView)));

			course.findViewById(R.id.btnConsult).performClick();
			Intent next = shadowOf(course).getNextStartedActivity();
			CourseConsultActivity form = Robolectric.buildActivity(CourseConsultActivity.class, next).setup().get();
			((EditText) form.findViewById(R.id.activity_cc_editText3)).setText("zs@example.com");
			fill(form, "张三", "13800000000");
			// The form labels the course with the name carried from the show screen.
			assertEquals("课程名：食品安全法规解读", ((TextView) form.findViewById(R.id.txtCourseName)).getText().toString());
			TestBackend.waitFor(() -> answer() != null);
			// The backend's first CourseConsult row holds every posted field, including the course
			// id taken from the show screen.
			Map<String, String> row = server.rows("CourseConsult").get(0);
			assertEquals("2", row.get("course_id"));
			assertEquals("张三", row.get("name"));
			assertEquals("13800000000", row.get("phone"));
			assertEquals("zs@example.com", row.get("email"));
			assertEquals("提交成功", shadowOf(answer()).getMessage().toString());
			answer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Confirming the success dialog finishes the form.
			TestBackend.waitFor(form::isFinishing);
		} finally {
			server.stop();
		}
	}

	@Test
	public void consultRefusesEmptyNameOrPhoneAndStaysOpenWhenSendFails() throws Exception {
		BackendServer server = TestBackend.start();
		Intent intent = new Intent().putExtra("course_id", "1").putExtra("course_name", "商标注册实务");
		CourseConsultActivity form = Robolectric.buildActivity(CourseConsultActivity.class, intent).setup().get();
		try {
			// A name or phone that is only a space is refused with a toast before anything is
			// sent, so the backend keeps no row.
			fill(form, " ", "13800000000");
			assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
			fill(form, "李四", " ");
			assertEquals("联系电话不能为空", ShadowToast.getTextOfLatestToast());
			assertTrue(server.rows("CourseConsult").isEmpty());
		} finally {
			server.stop();
		}
		// This send happens after server.stop, so it fails. The form shows the failure dialog and
		// stays open after the dialog is dismissed.
		fill(form, "李四", "13800000000");
		TestBackend.waitFor(() -> answer() != null);
		assertEquals("发送失败", shadowOf(answer()).getMessage().toString());
		answer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.waitFor(() -> !answer().isShowing());
		assertFalse(form.isFinishing());
	}

	@Test
	public void bookingFromHomeNavigatesItsPage() throws Exception {
		BackendServer server = TestBackend.start();
		try {
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			((ListView) home.findViewById(R.id.main_list)).performItemClick(null, 3, 3);
			Intent intent = shadowOf(home).getNextStartedActivity();
			BookingActivity booking = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
			WebView web = booking.webView;
			String url = page(web), about = Common.getHostName() + "Public/about";
			// The booking URL is built from the host name, the ukey and the device id from
			// Common.getOpenUDID.
			assertEquals(Common.getHostName() + "/Booking/index/ukey/YOUR_UKEY/device_id/" + Common.getOpenUDID(booking), url);
			ShadowWebView shadow = shadowOf(web);
			// History is pushed by hand on the shadow, so back and forward move between two known
			// pages; the shadow counts the reload instead of loading anything.
			shadow.pushEntryToHistory(url);
			shadow.pushEntryToHistory(about);
			booking.findViewById(R.id.btnBack).performClick();
			assertEquals(url, web.getUrl());
			booking.findViewById(R.id.btnForward).performClick();
			assertEquals(about, web.getUrl());
			booking.findViewById(R.id.btnReload).performClick();
			assertEquals(1, shadow.getReloadInvocations());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aboutShowsTheAboutPage() throws Exception {
		BackendServer server = TestBackend.start();
		try {
			AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
			assertEquals(Common.getHostName() + "Public/about", page((WebView) about.findViewById(R.id.mWebView)));
		} finally {
			server.stop();
		}
	}

	@Test
	public void studentManageShowsItsTitle() throws Exception {
		TestBackend.down(); // for its Wi-Fi network, which MyActivity reads
		StudentManageActivity screen = Robolectric.buildActivity(StudentManageActivity.class).setup().get();
		assertEquals("学员管理", ((TextView) screen.findViewById(R.id.top_menu_title)).getText().toString());
	}
}
