/*
 * Drives the registration form opened from the ll_guahao tab of MainActivity and checks what a
 * submit posts, using the stub server's recorded appointments. openForm starts the app, opens the
 * form and fills every field, then each test clicks put and checks the toast. A valid submit must
 * store one record and return the app to fragment 0, while a refused or failed submit leaves it on
 * fragment 2. The last test calls the static phone check directly.
 */
package com.zs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendato.bjzshospital.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AppointmentTest extends AppTestBase {
	private MainActivity main;
	private View form;

	private void openForm(String name, String tel) {
		main = startMain();
		main.findViewById(R.id.ll_guahao).performClick();
		FragmentGuahao guahao = (FragmentGuahao) shown(main);
		form = guahao.getView();
		type(R.id.et_name, name);
		type(R.id.et_age, "35");
		type(R.id.et_tel, tel);
		type(R.id.et_yy, "张医生");
		type(R.id.et_js, "头痛三天");
		((Spinner) form.findViewById(R.id.sp)).setSelection(0);
	}

	private void type(int id, String text) {
		((TextView) form.findViewById(id)).setText(text);
	}

	/**
	 * Polls through waitFor, so it returns false instead of failing when the text never becomes
	 * the latest toast.
	 */
	private static boolean toasted(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void validFormIsStoredByTheServerThenTheFirstTabReturns() {
		// The server is shared by every test in the class, so counts are compared to this
		// baseline, not to zero.
		int before = server.getAppointments().size();
		openForm(" 王小明 ", "13800138000");
		form.findViewById(R.id.put).performClick();
		assertTrue(toasted("提交成功"));

		List<Map<String, String>> all = server.getAppointments();
		assertEquals(before + 1, all.size());
		Map<String, String> sent = all.get(before);
		// openForm typed the name with spaces around it; it must arrive trimmed.
		assertEquals("王小明", sent.get("name"));
		assertEquals("13800138000", sent.get("telphone"));
		assertEquals("35", sent.get("age"));
		assertEquals("张医生", sent.get("zhuanjia"));
		assertEquals("头痛三天", sent.get("jianjie"));
		assertEquals(app.getResources().getStringArray(R.array.plantes)[0], sent.get("bingzheng"));
		assertEquals("post", sent.get("action"));
		assertEquals("1", sent.get("diyid"));
		assertEquals(0, app.getFragment());
		assertTrue(shown(main) instanceof FragmentOnline);
	}

	@Test
	public void emptyNameOrBadPhoneIsRefusedAndPostsNothing() {
		int before = server.getAppointments().size();
		openForm("   ", "13800138000");
		form.findViewById(R.id.put).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

		type(R.id.et_name, "王小明");
		type(R.id.et_tel, "1380013800");
		form.findViewById(R.id.put).performClick();
		assertEquals("手机号码格式输入错误！", ShadowToast.getTextOfLatestToast());

		// waitFor must give up and return false, showing no post arrived while the looper ran.
		assertFalse(waitFor(() -> server.getAppointments().size() > before));
		assertEquals(2, app.getFragment());
	}

	@Test
	public void unreachableServerGivesTheFailureToast() throws Exception {
		openForm("王小明", "13800138000");
		// Set after the form is open so only the submit hits the closed port; the finally restores
		// the stub proxy for later tests.
		proxyToClosedPort();
		try {
			form.findViewById(R.id.put).performClick();
			assertTrue(toasted("提交失败"));
			assertEquals(2, app.getFragment());
		} finally {
			server.useAsHttpProxy();
		}
	}

	@Test
	public void mobileNumbersMustBe11DigitsStarting13To19() {
		for (String ok : new String[] { "13800138000", "14712345678", "15912345678", "16612345678",
				"17012345678", "18600000000", "19912345678" }) {
			assertTrue(ok, FragmentGuahao.isMobileNO(ok));
		}
		for (String bad : new String[] { "", null, "1380013800", "138001380000", "12345678901",
				"10012345678", "23800138000", "1380013800a", "abcdefghijk" }) {
			assertFalse(bad, FragmentGuahao.isMobileNO(bad));
		}
	}
}
