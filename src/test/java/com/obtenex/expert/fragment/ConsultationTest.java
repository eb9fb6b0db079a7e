/*
 * Drives the expert's consultation screens under Robolectric against StubServer. Each test logs in
 * as the expert and starts MainActivity, then works the current and history lists. Taps on rows
 * only record the intent that would be started, so the tests build ConsultationDetailActivity,
 * WriteReportActivity and the other screens from those intents themselves. Loads finish
 * asynchronously, so every check that needs data first waits through StubServer.await on a
 * condition. Report results are handed back with receiveResult, first from the write screen to the
 * detail and then from the detail to the main screen.
 */
package com.obtenex.expert.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obtenex.expert.R;
import com.obtenex.expert.StubServer;
import com.obtenex.expert.activity.AddMedicaRecordsActivity;
import com.obtenex.expert.activity.ConsultationDetailActivity;
import com.obtenex.expert.activity.MainActivity;
import com.obtenex.expert.activity.MainActivityTest;
import com.obtenex.expert.activity.ViewPagerActivity;
import com.obtenex.expert.activity.WriteReportActivity;
import com.obtenex.expert.util.DateUtil;
import com.obtenex.expert.view.NoScrollGridView;
import com.obtenex.expert.web.util.Web;
import com.obtenex.patient.bean.ConsultationPro;
import com.obtenex.patient.bean.MedicalRecordDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** Consultations: the two lists, the four-tab detail, the report and medical records. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationTest {

	/**
	 * Built in setUp for each test; the list helpers read their views from it.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// The login is stored before MainActivity is built, so the activity starts as the expert.
		MainActivityTest.loginAsExpert();
		main = MainActivityTest.started(Robolectric.buildActivity(MainActivity.class).setup().visible().get());
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.xlistview);
	}

	/** Message rows, without the refresh header and the footer. */
	private int rows() {
		ListAdapter a = list().getAdapter();
		// For example, an adapter count of 12 gives 10 rows. A missing adapter gives -1, so waits
		// such as rows() == 3 stay false until the list exists.
		return a == null ? -1 : a.getCount() - 2;
	}

	private View rowView(int i) {
		// Row i sits at adapter position i + 1, behind the refresh header. A null convertView
		// makes the adapter inflate a fresh row.
		return list().getAdapter().getView(i + 1, null, list());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private Intent tap(int i) {
		// The same offset is used for position and id. The started intent is only taken from the
		// shadow and never launched.
		list().performItemClick(rowView(i), i + 1, i + 1);
		return shadowOf(main).getNextStartedActivity();
	}

	/** Opens the detail this intent asks for, once its first tab has loaded. */
	private static ConsultationDetailActivity detail(Intent intent) throws Exception {
		ConsultationDetailActivity d = Robolectric.buildActivity(ConsultationDetailActivity.class, intent).setup().visible().get();
		// The detail is returned only after the stub reports its load as finished.
		StubServer.await(StubServer::loaded);
		return d;
	}

	/** Taps a row of the list shown and opens the detail it asks for. */
	private ConsultationDetailActivity detail(int i) throws Exception {
		return detail(tap(i));
	}

	private void showHistory() throws Exception {
		main.findViewById(R.id.recovery).performClick();
		// The stub's history holds three consultations, so reaching that count means the switch
		// and the load are both done.
		StubServer.await(() -> rows() == 3);
	}

	@Test
	public void currentListPagesRefreshesAndSaysWhenNoMore() throws Exception {
		assertEquals(10, rows());
		View first = rowView(0);
		assertEquals("陈静", text(first, R.id.patient_name));
		assertEquals("胸闷气短一周", text(first, R.id.patient_desc));
		assertEquals("正在会诊", text(first, R.id.tv_status));
		// The expected date is one day (86400000 ms) before the stub's reference time
		// 1765500000000, formatted with the same pattern the row uses.
		assertEquals(DateUtil.showDate("yyyy-MM-dd", 1765500000000L - 86400000L), text(first, R.id.time));
		// a row shown red as 待处理, reused for 待付款, takes the normal color again
		View pending = rowView(1);
		assertEquals("待处理", text(pending, R.id.tv_status));
		// Passing pending as convertView makes position 3 (row 2) reuse that view, so the status
		// color set for the earlier row must be reset.
		TextView reused = (TextView) list().getAdapter().getView(3, pending, list()).findViewById(R.id.tv_status);
		assertEquals("待付款", reused.getText().toString());
		assertEquals(main.getResources().getColor(R.color.gray_text), reused.getCurrentTextColor());
		// a pull down reloads the first page
		int loads = StubServer.requests("/consultation 90005");
		// A drag from 10 to 300 pulls down; the later drag from 300 to 10 pulls up.
		StubServer.pull(list(), 10, 300);
		// the reload has come back once the refresh header is hidden again
		StubServer.await(() -> StubServer.requests("/consultation 90005") > loads
				&& main.findViewById(R.id.xlistview_header_hint_textview).getVisibility() == View.GONE);
		assertEquals(10, rows());
		// a pull up at the end loads the next page, which holds the last one
		list().setSelection(rows());
		// The wait continues until the footer at position rows() + 1 is on screen; only then does
		// the upward pull load the next page.
		StubServer.await(() -> list().getLastVisiblePosition() == rows() + 1);
		StubServer.pull(list(), 300, 10);
		// The second page adds one consultation, so 10 rows become 11.
		StubServer.await(() -> rows() == 11);
		TextView footer = (TextView) main.findViewById(R.id.xlistview_footer_hint_textview);
		assertEquals("没有更多了", footer.getText().toString());
		assertEquals(View.VISIBLE, footer.getVisibility());
	}

	@Test
	public void historyListAndOpeningRowsByStatus() throws Exception {
		Intent current = tap(0);
		assertEquals(ConsultationDetailActivity.class.getName(), current.getComponent().getClassName());
		// A current row opens the detail with type 3; the completed history row below opens with
		// type 4.
		assertEquals(3, current.getIntExtra("type", 0));
		showHistory();
		assertEquals("已完成", text(rowView(1), R.id.tv_status));
		assertEquals("已取消", text(rowView(2), R.id.tv_status));
		Intent done = tap(1);
		assertEquals(4, done.getIntExtra("type", 0));
		assertEquals(4004, ((ConsultationPro) done.getSerializableExtra("info")).getConsultationid());
	}

	@Test
	public void patientTabShowsPatientDateAndMoney() throws Exception {
		View v = detail(0).getWindow().getDecorView();
		// The age comes from DateUtil.getAge on the stored birth time, so the expected text does
		// not depend on the day the test runs.
		assertEquals("陈静,女," + DateUtil.getAge(new Date(315504000000L)) + "岁", text(v, R.id.patient_info));
		assertEquals("会诊专家", text(v, R.id.profession_type));
		// The detail's date is three days after the list row's date.
		assertEquals(DateUtil.showDate("yyyy-MM-dd", 1765500000000L - 86400000L + 3 * 86400000L), text(v, R.id.time));
		assertEquals("200元", text(v, R.id.money));
		showHistory();
		ConsultationDetailActivity busy = detail(1);
		busy.findViewById(R.id.iv_1).performClick();
		// Non-empty money text marks the first tab as loaded again for this history consultation.
		StubServer.await(() -> text(busy.getWindow().getDecorView(), R.id.money).length() > 0);
		assertEquals("该专家最近很忙,没有会诊时间", text(busy.getWindow().getDecorView(), R.id.time));
	}

	@Test
	public void caseHistoryTabHidesEmptyParts() throws Exception {
		showHistory();
		ConsultationDetailActivity d = detail(1);
		d.findViewById(R.id.iv_2).performClick();
		// The part is not inflated until the tab loads, so the null check has to come before the
		// text is read.
		StubServer.await(() -> d.findViewById(R.id.zhusu) != null && text(d.findViewById(R.id.zhusu), R.id.zhusu).length() > 0);
		assertEquals("胃痛三天", text(d.findViewById(R.id.zhusu), R.id.zhusu));
		assertEquals("用药建议", ((EditText) d.findViewById(R.id.consu_need)).getText().toString());
		assertEquals(View.GONE, d.findViewById(R.id.pat_info).getVisibility());
	}

	@Test
	public void medicalRecordsListAndSelfAddedRecordWithImages() throws Exception {
		// The controller is kept so that the test can pause and resume the screen at the end.
		ActivityController<ConsultationDetailActivity> opened = Robolectric.buildActivity(ConsultationDetailActivity.class, tap(0)).setup().visible();
		StubServer.await(StubServer::loaded);
		ConsultationDetailActivity d = opened.get();
		d.findViewById(R.id.iv_3).performClick();
		// The wait covers the tab inflating, the adapter being set and the records arriving, in
		// that order; position 1 is read as the first record below.
		StubServer.await(() -> d.findViewById(R.id.me_listview) != null
				&& ((ListView) d.findViewById(R.id.me_listview)).getAdapter() != null
				&& ((ListView) d.findViewById(R.id.me_listview)).getAdapter().getCount() == 4);
		ListView records = (ListView) d.findViewById(R.id.me_listview);
		View first = records.getAdapter().getView(1, null, records);
		assertEquals("血常规检查", text(first, R.id.me_content));
		assertEquals("病历类型:自己添加", text(first, R.id.me_type));
		records.performItemClick(first, 1, 1);
		Intent open = shadowOf(d).getNextStartedActivity();
		assertEquals(AddMedicaRecordsActivity.class.getName(), open.getComponent().getClassName());
		AddMedicaRecordsActivity record = Robolectric.buildActivity(AddMedicaRecordsActivity.class, open).setup().get();
		MedicalRecordDetail detail = (MedicalRecordDetail) open.getSerializableExtra("meInfo");
		// The record screen shows the date of the record passed in the meInfo extra.
		assertEquals(DateUtil.showDate("yyyy-MM-dd", detail.getCreateTime()), text(record.getWindow().getDecorView(), R.id.time));
		assertEquals("血常规检查", ((EditText) record.findViewById(R.id.report)).getText().toString());
		NoScrollGridView images = (NoScrollGridView) record.findViewById(R.id.imgs);
		assertEquals(1, images.getAdapter().getCount());
		// Position 0 of the image grid opens the image viewer; no view is needed for the click.
		images.performItemClick(null, 0, 0);
		Intent viewer = shadowOf(record).getNextStartedActivity();
		assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
		// Only the end of the URL is checked, because the server part comes from the stub's
		// address.
		assertTrue(viewer.getStringArrayExtra("key_url")[0].endsWith("/files/seed_record1.png"));
		// a pull down reloads and says so; coming back to the screen reloads without saying it again
		StubServer.pull(records, 10, 300);
		StubServer.await(() -> "刷新完成".equals(ShadowToast.getTextOfLatestToast()));
		// The toast is reset so that the null check below sees only what the resume reload shows.
		ShadowToast.reset();
		int loads = StubServer.requests("/treatment 60001");
		// Pausing and resuming reloads the list; the request count must rise while no new toast
		// appears.
		opened.pause().resume();
		StubServer.await(() -> StubServer.requests("/treatment 60001") > loads && StubServer.loaded());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void historyLoadsMoreAfterItsFirstPageFailed() throws Exception {
		String server = Web.SERVER_URL;
		// Nothing listens on a free port, so the history's first page fails to load. The static
		// URL is restored before the pull, so the load-more request can reach the stub.
		Web.SERVER_URL = "http://localhost:" + StubServer.freePort();
		main.findViewById(R.id.recovery).performClick();
		StubServer.await(StubServer::loaded);
		Web.SERVER_URL = server;
		StubServer.pull(list(), 300, 10);
		// Load-more still runs after the failed first page and ends with an empty list and the
		// no-more footer.
		StubServer.await(() -> rows() == 0);
		assertEquals("没有更多了", text(main.getWindow().getDecorView(), R.id.xlistview_footer_hint_textview));
	}

	@Test
	public void reportTabShowsReportOrWriteEntry() throws Exception {
		ConsultationDetailActivity open = detail(0);
		open.findViewById(R.id.iv_4).performClick();
		// The current consultation has no report, so its report tab shows the write entry.
		StubServer.await(() -> open.findViewById(R.id.ll_write) != null && open.findViewById(R.id.ll_write).getVisibility() == View.VISIBLE);
		showHistory();
		ConsultationDetailActivity done = detail(1);
		// The completed consultation opens with its report already shown in sc.
		StubServer.await(() -> done.findViewById(R.id.sc).getVisibility() == View.VISIBLE);
		assertEquals("慢性胃炎，建议规律饮食，复查胃镜。", text(done.getWindow().getDecorView(), R.id.report));
		assertEquals("心内科", text(done.getWindow().getDecorView(), R.id.dept));
		assertEquals("第一人民医院", text(done.getWindow().getDecorView(), R.id.hospital));
	}

	/** Opens the write screen from the detail's report tab. */
	private static WriteReportActivity writeFrom(ConsultationDetailActivity d) throws Exception {
		d.findViewById(R.id.iv_4).performClick();
		StubServer.await(() -> d.findViewById(R.id.ll_write) != null && d.findViewById(R.id.ll_write).getVisibility() == View.VISIBLE);
		d.findViewById(R.id.ll_write).performClick();
		// The write screen is built from the intent the detail recorded when the entry was tapped.
		return Robolectric.buildActivity(WriteReportActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
	}

	/** Publishes this report, and hands the write screen's result to the detail. */
	private static void publish(ConsultationDetailActivity d, WriteReportActivity write, String report) throws Exception {
		((EditText) write.findViewById(R.id.ed_write)).setText(report);
		write.findViewById(R.id.ll_complete).performClick();
		// A publish that succeeds finishes the write screen with result code 99. Its own intent
		// stands in as the request when the result is passed to the detail.
		StubServer.await(write::isFinishing);
		assertEquals(99, shadowOf(write).getResultCode());
		shadowOf(d).receiveResult(write.getIntent(), 99, shadowOf(write).getResultIntent());
	}

	@Test
	public void writingReportChecksPublishesAndLeavesCurrentList() throws Exception {
		Intent detailIntent = tap(0);
		ConsultationDetailActivity d = detail(detailIntent);
		WriteReportActivity write = writeFrom(d);
		EditText text = (EditText) write.findViewById(R.id.ed_write);
		write.findViewById(R.id.ll_complete).performClick();
		// With no text entered, publishing stops at this toast.
		assertEquals("报告内容不能为空", ShadowToast.getTextOfLatestToast());
		StringBuilder tooLong = new StringBuilder();
		// 342 characters are enough to trigger the too-long toast.
		for (int i = 0; i < 342; i++) {
			tooLong.append("长");
		}
		text.setText(tooLong);
		write.findViewById(R.id.ll_complete).performClick();
		assertEquals("会诊报告过长", ShadowToast.getTextOfLatestToast());
		publish(d, write, "冠心病可能，建议冠脉造影。");
		// the report tab shows it on its next resume
		d.findViewById(R.id.iv_1).performClick();
		StubServer.await(StubServer::loaded);
		d.findViewById(R.id.iv_4).performClick();
		StubServer.await(() -> d.findViewById(R.id.sc).getVisibility() == View.VISIBLE
				&& text(d.getWindow().getDecorView(), R.id.report).equals("冠心病可能，建议冠脉造影。"));
		// back hands the id to the main screen, and the consultation leaves the current list
		d.findViewById(R.id.title_img).performClick();
		// Back from a detail with a published report finishes with result code 98.
		assertEquals(98, shadowOf(d).getResultCode());
		shadowOf(main).receiveResult(detailIntent, 98, shadowOf(d).getResultIntent());
		// Once the result reaches the main screen, the current list drops that consultation: 10
		// rows become 9 and the next consultation moves to the top.
		assertEquals(9, rows());
		assertEquals("反复头痛", text(rowView(0), R.id.patient_desc));
	}

	@Test
	public void reportFromHistoryRowMarksItDone() throws Exception {
		showHistory();
		assertEquals("正在会诊", text(rowView(0), R.id.tv_status));
		Intent detailIntent = tap(0);
		// A history row that is still in progress opens with type 3, like a current one.
		assertEquals(3, detailIntent.getIntExtra("type", 0));
		ConsultationDetailActivity d = detail(detailIntent);
		publish(d, writeFrom(d), "建议复查。");
		d.findViewById(R.id.title_img).performClick();
		shadowOf(main).receiveResult(detailIntent, 98, shadowOf(d).getResultIntent());
		// After the result, the same history row shows 已完成 rather than leaving the list.
		assertEquals("已完成", text(rowView(0), R.id.tv_status));
	}
}
