/*
 * Logs in and opens feedback from the personal centre row, then checks that only one reason can be
 * selected at a time. It also checks that an empty text is refused with a toast and sends nothing.
 * Filled text is sent with the chosen reason's title and the user id, after which the screen
 * finishes.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback, opened from the personal centre's row. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends ShopTest {

	@Test
	public void categoryAndTextAreSent() throws Exception {
		// The login has to come first, because the user_id "1" that is later sent comes from it.
		LoginTest.logIn(server);
		PeopleCenterActivity2 pc = PeopleCenterTest.centre();
		pc.findViewById(R.id.yijianfankui_liner).performClick();
		final YiJianFanKuiActivity fb = Robolectric.buildActivity(YiJianFanKuiActivity.class,
				shadowOf(pc).getNextStartedActivity()).setup().get();
		ImageView first = (ImageView) fb.findViewById(R.id.fankui1);
		ImageView third = (ImageView) fb.findViewById(R.id.fankui3);
		// The first reason starts selected. Tapping the third moves fankui_sel to the third and
		// returns the first to fankui.
		assertEquals(R.drawable.fankui_sel, shadowOf(first.getDrawable()).getCreatedFromResId());
		third.performClick();
		assertEquals(R.drawable.fankui_sel, shadowOf(third.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.fankui, shadowOf(first.getDrawable()).getCreatedFromResId());

		fb.findViewById(R.id.caozuo).performClick();
		assertEquals("请输入反馈详情", ShadowToast.getTextOfLatestToast());
		assertFalse(fb.isFinishing());
		// With an empty text the server gets nothing and the screen stays open.
		assertEquals(0, server.feedback().size());

		((EditText) fb.findViewById(R.id.info)).setText("太卡了");
		fb.findViewById(R.id.caozuo).performClick();
		// The send is asynchronous, so this waits for the screen to start finishing before
		// checking the toast and the request.
		waitFor("sent", LoginTest.finishing(fb));
		assertEquals("您的信息已经提交成功！", ShadowToast.getTextOfLatestToast());
		JSONObject sent = server.feedback().getJSONObject(0);
		// The title sent is the selected third reason's text.
		assertEquals("使用起来卡不流畅", sent.getString("title"));
		assertEquals("太卡了", sent.getString("info"));
		assertEquals("1", sent.getString("user_id"));
	}
}
