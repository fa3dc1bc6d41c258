/*
 * Screens that no code in the app starts are built straight from their class, or from an Intent
 * with the extras a caller would pass. The tests then check their titles, tabs, pagers and the
 * Intents they start. Some wait on ShopServer answers (the category grids, topic 2 and the
 * exchange pull); the rest only touch local views. MediaScanner is registered under
 * MediaStore.AUTHORITY so that the avatar camera path receives a content uri and records the file
 * path it was given.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvenor.m.fragment.DiscoveryFragment;
import com.solvenor.m.fragment.ExchangeFragment;
import com.solvenor.m.util.CommonUtils;
import com.solvenor.m.view.ClipImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The screens nothing in the app starts, each started as an Intent to it would be. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest extends ShopTest {

	@Test
	public void personalInfoOffersGalleryCameraAndCancel() {
		// The provider is registered before the activity exists, so the camera button's hand-off
		// finds it when clicked.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		PersonalInfoActivity a = Robolectric.setupActivity(PersonalInfoActivity.class);
		assertEquals("个人信息", text(a, R.id.tvBarTitle));

		a.findViewById(R.id.llHead).performClick();
		// The head row opens a dialog with gallery, camera and cancel buttons; the dialog stays
		// open across the first two clicks.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.sdca).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		assertEquals(0, pick.requestCode);
		dialog.findViewById(R.id.came).performClick();
		ShadowActivity.IntentForResult take = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
		// a file:// output of an app this old is handed on through the media store
		assertEquals(new File(Environment.getExternalStorageDirectory(), "avatarImage.jpg").getPath(), MediaScanner.scanned);
		// scanned holds the arg of the provider's call(), here the avatar file on external
		// storage. EXTRA_OUTPUT must be the content uri the provider returned, not a file uri.
		assertEquals(MediaScanner.URI, take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// Request code 1 keeps a camera result apart from the gallery's 0.
		assertEquals(1, take.requestCode);
		dialog.findViewById(R.id.quxiao).performClick();
		// Cancel dismisses the dialog without starting anything.
		assertFalse(dialog.isShowing());

		a.findViewById(R.id.llBack).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void clipReturnsTheFramedSquareAsJpeg() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		// A 300 by 200 photo is small enough to load at full size, which is why its intrinsic
		// width is 300 below.
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		final ClipActivity a = Robolectric.buildActivity(ClipActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ClipActivity.class).putExtra("path", file.getPath()))
				.setup().get();
		assertEquals("裁剪", text(a, R.id.title));
		ClipImageView ivPic = (ClipImageView) a.findViewById(R.id.ivPic);
		assertEquals(300, ivPic.getDrawable().getIntrinsicWidth());

		a.findViewById(R.id.caozuo).performClick();
		// The crop finishes asynchronously; finishing is the sign that the result has been set.
		waitFor("the cropped picture", new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		byte[] jpg = shadowOf(a).getResultIntent().getByteArrayExtra("data");
		// Reads the first two bytes little-endian: jpg[0] | jpg[1] << 8 equals 0xd8ff only for
		// 0xff followed by 0xd8, the JPEG start-of-image marker.
		assertEquals(0xd8ff, (jpg[0] & 0xff) | (jpg[1] & 0xff) << 8);
		Bitmap clip = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
		// The side is the view's shorter side less 20 dp on each edge. For example, density 1.5 on
		// a 480 by 600 view gives 480 - 2 * 30 = 420.
		int side = Math.min(ivPic.getWidth(), ivPic.getHeight()) - 2 * (int) (20 * a.getResources().getDisplayMetrics().density);
		assertEquals(side, clip.getWidth());
		assertEquals(side, clip.getHeight());

		// a photo twice the screen's size, in its shape, is read at half size
		int w = CommonUtils.getScreenWidth(a), h = CommonUtils.getScreenHeight(a);
		// The same path is overwritten with a photo of 2w by 2h, and the new page built from
		// a.getIntent() reads it. It is expected to come back w wide, that is, decoded at half
		// size.
		out = new FileOutputStream(file);
		Bitmap.createBitmap(2 * w, 2 * h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ClipActivity big = Robolectric.buildActivity(ClipActivity.class, a.getIntent()).setup().get();
		assertEquals(w, ((ClipImageView) big.findViewById(R.id.ivPic)).getDrawable().getIntrinsicWidth());
	}

	@Test
	public void exchangeTabsTurnItsTwoPages() throws Exception {
		ExchangeActivity a = Robolectric.setupActivity(ExchangeActivity.class);
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
		FragmentPagerAdapter pages = (FragmentPagerAdapter) vp.getAdapter();
		// Two pages: page 0 is an ExchangeFragment, and page 1's view already exists after setup,
		// with an rgv grid.
		assertEquals(2, pages.getCount());
		assertTrue(pages.getItem(0) instanceof ExchangeFragment);
		assertTrue(pages.getItem(1).getView().findViewById(R.id.rgv) != null);

		// rb2 turns to page 1 and rb1 back to page 0.
		a.findViewById(R.id.rb2).performClick();
		assertEquals(1, vp.getCurrentItem());
		a.findViewById(R.id.rb1).performClick();
		assertEquals(0, vp.getCurrentItem());

		// a pull down ends when its request does, so the next pull asks again
		View grid = pages.getItem(0).getView().findViewById(R.id.rgv);
		// Each pull waits until the total toast count equals n. The second toast comes only if the
		// first pull ended and the second sent a new request. The recreate that follows passes as
		// long as remaking both pages throws nothing.
		for (int i = 1; i <= 2; i++) {
			final int n = i;
			NineNineTest.pull(grid, false);
			waitFor("pull " + n + " ends", new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.shownToastCount() == n;
				}
			});
		}
		// a rotation makes both pages again
		Robolectric.buildActivity(ExchangeActivity.class).setup().recreate();
	}

	@Test
	public void exchangeDetailTabsMoveTheUnderlineAndItsButtonOpensTheConfirmation() {
		// as a lottery cell opens it
		ExchangeDetailActivity a = Robolectric.buildActivity(ExchangeDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ExchangeDetailActivity.class).putExtra("type", 2)).setup().get();
		// Type 2 is the lottery case, and the button's words follow it.
		assertEquals("我要抽奖", text(a, R.id.tvOp));
		View vLeft = a.findViewById(R.id.vLeft);
		View vLRight = a.findViewById(R.id.vLRight);
		a.findViewById(R.id.rbGood).performClick();
		// rbGood hides vLeft and shows vLRight; rbAll swaps them back.
		assertEquals(View.INVISIBLE, vLeft.getVisibility());
		assertEquals(View.VISIBLE, vLRight.getVisibility());
		a.findViewById(R.id.rbAll).performClick();
		assertEquals(View.VISIBLE, vLeft.getVisibility());
		assertEquals(View.INVISIBLE, vLRight.getVisibility());

		a.findViewById(R.id.tvOp).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ExchangeComfirmActivity.class.getName(), next.getComponent().getClassName());
		// The type extra is passed on unchanged to the confirmation.
		assertEquals(2, next.getIntExtra("type", 0));
	}

	@Test
	public void exchangeConfirmationWordsItsTypeAndOpensTheResult() {
		Intent lottery = new Intent(RuntimeEnvironment.getApplication(), ExchangeComfirmActivity.class).putExtra("type", 2);
		ExchangeComfirmActivity a = Robolectric.buildActivity(ExchangeComfirmActivity.class, lottery).setup().get();
		assertEquals("确认抽奖", text(a, R.id.tvOp));

		a.findViewById(R.id.tvOp).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ExchangeResultActivity.class.getName(), next.getComponent().getClassName());
		// The confirmation, too, passes type 2 on to the result page.
		assertEquals(2, next.getIntExtra("type", 0));
	}

	@Test
	public void exchangeResultWordsItsTypeAndItsButtonAndBackCloseIt() {
		Intent lottery = new Intent(RuntimeEnvironment.getApplication(), ExchangeResultActivity.class).putExtra("type", 2);
		ExchangeResultActivity a = Robolectric.buildActivity(ExchangeResultActivity.class, lottery).setup().get();
		assertEquals("结果", text(a, R.id.tvBarTitle));
		assertEquals("抽奖", text(a, R.id.tvResult));
		a.findViewById(R.id.tvComfirm).performClick();
		assertTrue(a.isFinishing());

		// Started without a type extra, the result page shows the exchange wording instead.
		ExchangeResultActivity b = Robolectric.setupActivity(ExchangeResultActivity.class);
		assertEquals("兑换", text(b, R.id.tvResult));
		b.findViewById(R.id.llBack).performClick();
		assertTrue(b.isFinishing());
	}

	@Test
	public void discoveryAndBrandPagerTabsTurnTwoDiscoveryPages() {
		for (FragmentActivity a : new FragmentActivity[] { Robolectric.setupActivity(DiscoveryActivity.class),
				Robolectric.setupActivity(PinpaituanActivity3.class) }) {
			ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
			FragmentPagerAdapter pages = (FragmentPagerAdapter) vp.getAdapter();
			assertEquals(2, pages.getCount());
			// In both activities page 1 is a DiscoveryFragment whose view exists after setup; the
			// tabs turn the pager between 0 and 1.
			assertTrue(pages.getItem(1) instanceof DiscoveryFragment);
			assertTrue(pages.getItem(1).getView() != null);

			a.findViewById(R.id.rbGood).performClick();
			assertEquals(1, vp.getCurrentItem());
			a.findViewById(R.id.rbAll).performClick();
			assertEquals(0, vp.getCurrentItem());
		}
	}

	/**
	 * Passes as long as pausing, stopping and saving both pages' state throws nothing.
	 */
	@Test
	public void discoveryPagesSurviveLeavingTheScreen() {
		// Home pressed: pause, stop and the saved state of both pages
		Robolectric.buildActivity(DiscoveryActivity.class).setup().pause().stop().saveInstanceState(new Bundle());
	}

	@Test
	public void myScoreTabsCheckButLeaveTheEmptyPager() {
		MyScoreActivity a = Robolectric.setupActivity(MyScoreActivity.class);
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
		a.findViewById(R.id.rb3).performClick();
		assertTrue(((RadioButton) a.findViewById(R.id.rb3)).isChecked());
		assertFalse(((RadioButton) a.findViewById(R.id.rb1)).isChecked());
		// The tabs change only their checked state; the pager never gets an adapter.
		assertNull(vp.getAdapter());
	}

	@Test
	public void myStoreShowsTwoPagesItsTabsDoNotTurn() {
		MyStoreActivity a = Robolectric.setupActivity(MyStoreActivity.class);
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
		assertEquals(2, vp.getAdapter().getCount());
		a.findViewById(R.id.rbGood).performClick();
		assertTrue(((RadioButton) a.findViewById(R.id.rbGood)).isChecked());
		// The pager has two pages, but checking rbGood leaves it on page 0.
		assertEquals(0, vp.getCurrentItem());
	}

	@Test
	public void starShowsItsHeaderOverNoRows() {
		StarActivity a = Robolectric.setupActivity(StarActivity.class);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lvList)).getRefreshableView();
		// the pull label, then the head
		assertEquals(2, lv.getHeaderViewsCount());
		// The list adapter counts its header views, so 2 means the two headers and no data rows.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("关注", text(a, R.id.tvCare));
		a.findViewById(R.id.tvCare).performClick();
		// Clicking tvCare does not close the screen.
		assertFalse(a.isFinishing());
	}

	@Test
	public void recommendShowsItsHeaderAndNoList() {
		RecommendActivity a = Robolectric.setupActivity(RecommendActivity.class);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lvList)).getRefreshableView();
		assertEquals(2, lv.getHeaderViewsCount());
		// The headers are added, but no adapter is ever set.
		assertNull(lv.getAdapter());
	}

	@Test
	public void categoryPageFillsItsGridsAndOpensACategory() throws Exception {
		MenuGirdActivity3 a = Robolectric.setupActivity(MenuGirdActivity3.class);
		final GridView cates = (GridView) a.findViewById(R.id.gridView);
		waitFor("the categories", new Callable<Boolean>() {
			public Boolean call() {
				return cates.getAdapter() != null;
			}
		});
		// The server's answer fills both grids: five categories and six in gridView2.
		assertEquals(5, cates.getAdapter().getCount());
		assertEquals(6, ((GridView) a.findViewById(R.id.gridView2)).getAdapter().getCount());
		// the hot-brand row: one picture a hot brand, each opening its brand
		LinearLayout hot = (LinearLayout) a.findViewById(R.id.llHot);
		assertEquals(6, hot.getChildCount());
		// Child 1 of the hot row is expected to open brand_id "2".
		hot.getChildAt(1).performClick();
		Intent brand = shadowOf(a).getNextStartedActivity();
		assertEquals(PinpaituanItemActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals("2", brand.getStringExtra("brand_id"));

		// Item click at position 1 with id 1 opens category "2"; the view argument is null.
		cates.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MenuGridItemActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("cateid"));
		assertEquals("男装", next.getStringExtra("title"));
	}

	@Test
	public void topicWithoutTitleShowsTheTopicAndBackCloses() throws Exception {
		Intent topic = new Intent(RuntimeEnvironment.getApplication(), TopicItemActivityNoTitle.class).putExtra("id", "2");
		TopicItemActivityNoTitle a = Robolectric.buildActivity(TopicItemActivityNoTitle.class, topic).setup().get();
		final TextView text = (TextView) a.findViewById(R.id.pptnssText);
		waitFor("the topic", new Callable<Boolean>() {
			public Boolean call() {
				return text.getText().length() > 0;
			}
		});
		assertEquals("居家好物 让家更舒适", text.getText().toString());
		// Topic 2 fills its grid with 5 cells, with the aixin view gone.
		assertEquals(5, ((GridView) a.findViewById(R.id.pptbiggv)).getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.pptaixin).getVisibility());

		a.findViewById(R.id.llBack).performClick();
		assertTrue(a.isFinishing());
	}

	/** The device's media store, as far as the camera hand-off asks it: a scanned file's content uri. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * The same content uri is returned for every call, whatever the file.
		 */
		static final Uri URI = Uri.parse("content://media/external/images/media/1");
		/**
		 * Static, so the test can read what the activity passed; each call overwrites it.
		 */
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Records arg whatever the method name, then answers with URI under EXTRA_STREAM.
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, URI);
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining provider operations answer null or 0; the camera path only uses call().
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
