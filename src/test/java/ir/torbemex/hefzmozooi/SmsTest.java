/*
 * Robolectric tests for the registration screen Sms, which the launcher opens. Each test gets a
 * screen through Start.launch and drives its fields, spinners and buttons. It then checks the
 * results in the SMS shadow, in the activities started, in toasts, in the window background and in
 * NodesDataSet's saved values. The internet tests also run a local HTTP server that captures the
 * body DataService posts.
 */
package ir.torbemex.hefzmozooi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
	static final String NAME = "علی", FAMILY = "رضایی", MELLI = "1234567891", PHONE = "09121234567";
	final Application app = RuntimeEnvironment.getApplication();
	final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	/**
	 * Completed by the server's handler thread. Later calls to complete are ignored, so it keeps
	 * only the first body.
	 */
	final CompletableFuture<String> received = new CompletableFuture<String>();
	HttpServer server;

	@Before
	public void device() {
		// Gives the device a fixed ANDROID_ID before any screen opens, so every test sees the same
		// device identity.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9f3a0c");
		// Sets each NetworkInfo's type name to WIFI for the Wi-Fi entry and to MOBILE for every
		// other type, before any test opens the screen.
		for (NetworkInfo ni : cm.getAllNetworkInfo())
			ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop(0);
	}

	/**
	 * The launcher's activity is cast to Sms, so these tests hold only while the manifest launches
	 * Sms.
	 */
	Sms open() throws Exception {
		Sms sms = (Sms) Start.launch();
		// Runs work the screen posted to the main looper while starting, such as spinner selection
		// callbacks, before any assertion reads it.
		shadowMainLooper().idle();
		return sms;
	}

	static void fill(Sms sms, String name, String melliCode) {
		((EditText) sms.findViewById(R.id.editTextSMSName)).setText(name);
		((EditText) sms.findViewById(R.id.editTextSMSFamily)).setText(FAMILY);
		((EditText) sms.findViewById(R.id.editTextSMSMelliCode)).setText(melliCode);
		((EditText) sms.findViewById(R.id.editTextSMSPhone)).setText(PHONE);
	}

	static List<String> items(Spinner spinner) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < spinner.getCount(); i++)
			items.add((String) spinner.getItemAtPosition(i));
		return items;
	}

	static String text(Sms sms, int id) {
		return ((TextView) sms.findViewById(id)).getText().toString();
	}

	/** The newest activity started that the test has not taken yet. */
	String nextStarted() {
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	/** Opens the registration server on 127.0.0.1:8080; received gets the first body posted. */
	void openServer() throws Exception {
		// registersOverTheInternet can only complete when R.string.register_url leads to this
		// address and the /register path.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		server.createContext("/register", exchange -> {
			received.complete(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
			// A length of -1 means the 200 reply has no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	@Test
	public void freshInstallShowsProvincesAndFirstProvincesCities() throws Exception {
		Sms sms = open();
		// One spinner entry per line of res/raw/ostanha.txt. The city spinner starts with the
		// cities of the first line.
		assertEquals(31, ((Spinner) sms.findViewById(R.id.spinnerSMSOstan)).getCount());
		assertEquals(Arrays.asList("تبریز", "مراغه", "مرند"), items(sms.findViewById(R.id.spinnerSMSShahr)));
	}

	@Test
	public void savedRegistrationAndColourComeBack() throws Exception {
		NodesDataSet nds = new NodesDataSet(app);
		nds.setStatus("name", NAME, 0);
		nds.setStatus("family", FAMILY, 0);
		nds.setStatus("mellicode", MELLI, 0);
		nds.setStatus("phone", PHONE, 0);
		nds.setStatus("ostan", "اصفهان", 0);
		nds.setStatus("city", "کاشان", 0);
		// Only the number matters for the colour. The window background is checked against entry 2
		// of R.array.theme_colors.
		nds.setStatus("color", null, 2);
		Sms sms = open();
		assertEquals(Arrays.asList(NAME, FAMILY, MELLI, PHONE), Arrays.asList(text(sms, R.id.editTextSMSName),
				text(sms, R.id.editTextSMSFamily), text(sms, R.id.editTextSMSMelliCode), text(sms, R.id.editTextSMSPhone)));
		assertEquals("اصفهان", ((Spinner) sms.findViewById(R.id.spinnerSMSOstan)).getSelectedItem());
		assertEquals("کاشان", ((Spinner) sms.findViewById(R.id.spinnerSMSShahr)).getSelectedItem());
		int colour = app.getResources().obtainTypedArray(R.array.theme_colors).getColor(2, 0);
		assertEquals(colour, ((ColorDrawable) sms.getWindow().getDecorView().getBackground()).getColor());
	}

	@Test
	public void pickingAProvinceShowsItsCities() throws Exception {
		Sms sms = open();
		((Spinner) sms.findViewById(R.id.spinnerSMSOstan)).setSelection(3);
		shadowMainLooper().idle();
		assertEquals(Arrays.asList("اصفهان", "کاشان", "نجف آباد"), items(sms.findViewById(R.id.spinnerSMSShahr)));
	}

	@Test
	public void nameTakesOnlyPersianLetters() throws Exception {
		EditText name = open().findViewById(R.id.editTextSMSName);
		name.setText(NAME);
		// The whole appended chunk is dropped, its Persian letters included, so the text stays
		// NAME.
		name.append(" رضا x");
		assertEquals(NAME, name.getText().toString());
	}

	@Test
	public void registersBySms() throws Exception {
		Sms sms = open();
		fill(sms, NAME, MELLI);
		sms.findViewById(R.id.buttonSMSRegister).performClick();
		ShadowSmsManager.TextSmsParams last = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("3000990060", last.getDestinationAddress());
		assertEquals(NAME + "," + FAMILY, last.getText());
		// readStatus gives 0 for a key never saved, so 1 here shows that the click saved the
		// registration.
		assertEquals(1, new NodesDataSet(app).readStatus("registered")._id);
		assertEquals(MainActivity.class.getName(), nextStarted());
		// MainActivity is already started and no wait dialog shows, even though the four sent
		// results below are still to come.
		assertFalse(sms.waitDialog.isShowing());
		// Reports four sent results as OK. Only then is CodeRegister started, and it is started
		// just once.
		for (int message = 0; message < 4; message++) {
			last.getSentIntent().send(Activity.RESULT_OK);
			shadowMainLooper().idle();
		}
		assertEquals(CodeRegister.class.getName(), nextStarted());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void wrongInputOrNoSimSendsNothing() throws Exception {
		Sms sms = open();
		// A two-letter name fails before the national code is checked, giving the first toast. A
		// valid name with a bad code gives the second toast.
		fill(sms, "عل", MELLI);
		sms.findViewById(R.id.buttonSMSRegister).performClick();
		assertEquals("مشخصات را کامل وارد کنید", ShadowToast.getTextOfLatestToast());
		fill(sms, NAME, "1234567892");
		sms.findViewById(R.id.buttonSMSRegister).performClick();
		assertEquals("کد ملی اشتباه است", ShadowToast.getTextOfLatestToast());
		// With no SIM, the click sends nothing, does not close the screen and saves nothing,
		// although the input is valid.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		fill(sms, NAME, MELLI);
		sms.findViewById(R.id.buttonSMSRegister).performClick();
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertFalse(sms.isFinishing() || sms.waitDialog.isShowing());
		assertEquals(0, new NodesDataSet(app).readStatus("registered")._id);
	}

	@Test
	public void checkMelliRules() throws Exception {
		Sms sms = open();
		// The tests expect 1234567891 to pass, and a changed last digit, ten equal digits or nine
		// digits to fail.
		assertTrue(sms.CheckMelli(MELLI));
		assertFalse(sms.CheckMelli("1234567892"));
		assertFalse(sms.CheckMelli("1111111111"));
		assertFalse(sms.CheckMelli("123456789"));
	}

	@Test
	public void cancelClosesTheScreen() throws Exception {
		Sms sms = open();
		sms.findViewById(R.id.buttonSMSEnseraf).performClick();
		assertTrue(sms.isFinishing());
	}

	@Test
	public void registersOverTheInternet() throws Exception {
		openServer();
		Sms sms = open();
		fill(sms, NAME, MELLI);
		sms.findViewById(R.id.buttonSMSRegisterInternet).performClick();
		// The fields are split on the ;: separator. "913101" is the uid field the test expects for
		// this device.
		assertEquals(Arrays.asList("آذربایجان شرقی", "تبریز", PHONE, MELLI, "913101", NAME, FAMILY),
				Arrays.asList(received.get(10, TimeUnit.SECONDS).split(";:")));
		assertEquals(MainActivity.class.getName(), nextStarted());
		assertEquals(CodeRegister.class.getName(), nextStarted());
		assertEquals(1, new NodesDataSet(app).readStatus("registered")._id);
	}

	@Test
	public void noNetworkSendsNothing() throws Exception {
		openServer();
		shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		Sms sms = open();
		fill(sms, NAME, MELLI);
		sms.findViewById(R.id.buttonSMSRegisterInternet).performClick();
		assertTrue(ShadowToast.showedToast("ارتباط با اینترنت قطع است-به اینترنت وصل شوید و دوباره سعی کنید"));
		// Gives any posting thread time to reach the server before the test checks that nothing
		// arrived.
		Thread.sleep(500);
		assertFalse(received.isDone());
		assertFalse(sms.isFinishing());
		assertEquals(0, new NodesDataSet(app).readStatus("registered")._id);
	}
}
