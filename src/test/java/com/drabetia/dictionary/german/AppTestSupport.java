package com.drabetia.dictionary.german;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** Starts the app the way the launcher does and waits on its threads; shared by the tests. */
final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Robolectric keeps app statics between tests: drop what an earlier test left open. */
	static void reset() {
		if (SharedClass.dbConnect != null) SharedClass.dbConnect.close();
		SharedClass.dbConnect = null;
		SharedClass.historyDB = null;
		SharedClass.biller = null;
		SharedClass.pro = false;
		SharedClass.app_pause = false;
		SharedClass.font_size_index = 1;
		SharedClass.native_ad_provider = null;
		SharedClass.native_ad_range = null;
		// Robolectric's networks have no type name, which a device's always have (the ad code reads it)
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) ReflectionHelpers.setField(info, "mTypeName", "MOBILE");
		// Robolectric's StatFs reports no free space unless told: give the device 1 GB free
		ShadowStatFs.registerStats("/", 262144, 262144, 262144);
	}

	/** Launches BravoDict and waits until the dictionary is open and the main screen is shown. */
	static ActivityController<BravoDict> startApp() {
		reset();
		ActivityController<BravoDict> controller = Robolectric.buildActivity(BravoDict.class).setup();
		waitUntil(() -> SharedClass.dbConnect != null && SharedClass.dbConnect.isOpen()
				&& BravoDict.splash.getVisibility() != View.VISIBLE, 60000);
		idle(300);
		return controller;
	}

	static void waitUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's threads and timers run for a while. */
	static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitUntil(() -> System.currentTimeMillis() > end, millis + 1000);
	}

	/** All visible texts below a view, one per line. */
	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
		}
	}

	/** The online stand-in (stubs/online/server.py) on a free loopback port, trusted and set as the app's base URL. */
	static Process startOnlineServer() throws Exception {
		File data = Files.createTempDirectory("online").toFile();
		Process process = new ProcessBuilder("python3", "stubs/online/server.py", "--port", "0", "--quiet",
				"--data-dir", data.getPath()).redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		Matcher m = Pattern.compile("https://[^:]+:(\\d+)").matcher(String.valueOf(line));
		if (!m.find()) throw new AssertionError("online stand-in did not start: " + line);
		Certificate cert;
		try (FileInputStream in = new FileInputStream("stubs/online/cert.pem")) {
			cert = CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
		KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
		keys.load(null, null);
		keys.setCertificateEntry("online-stub", cert);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		setBaseUrl("https://localhost:" + m.group(1));
		return process;
	}

	/** Points the app's online calls at the given address (a port nothing listens on = no server). */
	static void setBaseUrl(String url) {
		android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putString("online_base_url", url).commit();
	}
}
