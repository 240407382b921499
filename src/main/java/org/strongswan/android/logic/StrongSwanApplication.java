/*
 * Application subclass that, once per process, loads native libraries, starts analytics,
 * initialises Core with MainActivity and fills static fields that the rest of the app reads
 * through static getters. onCreate opens the preference files, reads the token, creates the two
 * empty server lists, builds the image loader and picks the connection type from stored flags.
 * UpdateList serves the server list from its preference cache while it is under five minutes old,
 * and otherwise starts a network fetch. The getters and UpdateList rely on onCreate having run,
 * since the fields are null until then.
 */
package org.strongswan.android.logic;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import com.ant.vpn.MainActivity;
import com.ant.vpn.R;
import com.cipher.Encrypt;
import com.github.shadowsocks.Core;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.io.File;
import java.io.FileDescriptor;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.list.ServerInfo;
import app.servers.ServerListLoader;
import app.util.AppUtils;
import app.imageloader.BitmapCache;
import app.imageloader.ImageDecoder;
import app.imageloader.ImageLoader;
import app.imageloader.SourceFactory;
import java.util.concurrent.Executors;
import kotlin.jvm.JvmClassMappingKt;

import org.strongswan.android.security.LocalCertificateKeyStoreProvider;

public class StrongSwanApplication extends Application {

	public static ImageLoader mImageLoader;
	public static Context mContext;
	public static ServerInfo currentCountry;
	public static String currentType, token;
	public static List<ServerInfo> sListA, sListB;
	public static Boolean connectState, connectCheckerResult;
	public static long connectionTime;
	public static SharedPreferences gdprPrefs, AppsPrefs, RoutePrefs, ConnType, ratePrefs, versionPrefs, ListPrefs, AppsDisablePrefs, adsNet;


	static {
		// Runs once when the class is loaded, before onCreate; on Android versions below API 23
		// the listed native libraries are also loaded here.
		Security.addProvider(new LocalCertificateKeyStoreProvider());
		if (Build.VERSION.SDK_INT < 23) {
			System.loadLibrary("strongswan");
			System.loadLibrary("tpmtss");
			System.loadLibrary("tncif");
			System.loadLibrary("tnccs");
			System.loadLibrary("imcv");
			System.loadLibrary("charon");
			System.loadLibrary("ipsec");
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.loadLibrary("JNIEncrypt");
		System.loadLibrary("androidbridge");
		YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(getResources().getString(R.string.yandex_app_metrica)).build();
		YandexMetrica.activate(getApplicationContext(), config);
		YandexMetrica.enableActivityAutoTracking(this);
		Core.INSTANCE.init(this, JvmClassMappingKt.getKotlinClass(MainActivity.class));
		connectState = false;
		gdprPrefs = getSharedPreferences("GDPR_DATA", MODE_PRIVATE);
		AppsPrefs = getSharedPreferences("APPS", MODE_PRIVATE);
		RoutePrefs = getSharedPreferences("ROUTE", MODE_PRIVATE);
		ConnType = getSharedPreferences("CONN_TYPE", MODE_PRIVATE);
		ratePrefs = getSharedPreferences("RATE", MODE_PRIVATE);
		versionPrefs = getSharedPreferences("VERSION", MODE_PRIVATE);
		ListPrefs = getSharedPreferences("ServerList", MODE_PRIVATE);
		AppsDisablePrefs = getSharedPreferences("APPS_DISABLED", MODE_PRIVATE);
		adsNet = getSharedPreferences("ADS_NET", MODE_PRIVATE);
		connectionTime = 0;
		mContext = getApplicationContext();
		connectCheckerResult = false;
		// The token is read once here and cached for getToken and for the fetch requests in
		// UpdateList.
		token = Encrypt.getTokenn(this);
		sListA = new ArrayList<>();
		sListB = new ArrayList<>();

		File cacheDir = getContext().getCacheDir();
		// Load threads are capped at four, and background threads are half that with a minimum of
		// one: eight cores give 4 and 2, while one core gives 1, and 1/2 = 0 is raised to 1.
		int loadThreads = Math.min(Runtime.getRuntime().availableProcessors(), 4);
		int backgroundThreads = (loadThreads / 2 < 1) ? 1 : loadThreads / 2;
		// The first BitmapCache takes no arguments, and the second is given the app's cache
		// directory.
		ImageLoader loader = new ImageLoader(getContext(), Executors.newFixedThreadPool(loadThreads), Executors.newFixedThreadPool(backgroundThreads), new BitmapCache(), new BitmapCache(cacheDir));
		// Registers the same factory-and-decoder setup for six source types.
		loader.register(Uri.class, new SourceFactory<>(), new ImageDecoder(getContext()));
		loader.register(File.class, new SourceFactory<>(), new ImageDecoder(getContext()));
		loader.register(String.class, new SourceFactory<>(), new ImageDecoder(getContext()));
		loader.register(Integer.class, new SourceFactory<>(), new ImageDecoder(getContext()));
		loader.register(FileDescriptor.class, new SourceFactory<>(), new ImageDecoder(getContext()));
		loader.register(byte[].class, new SourceFactory<>(), new ImageDecoder(getContext()));
		mImageLoader = loader;

		// With neither flag stored, type B is chosen and saved so later starts find it. When flags
		// exist, A is checked first and B second, so if both are true B wins.
		if(!ConnType.getBoolean("type_a", false) && !ConnType.getBoolean("type_b", false)) {
			AppUtils.putBooleanPref(ConnType, "type_b", true);
			currentType = "B";
		}
		else {
			if(ConnType.getBoolean("type_a", false))
				currentType = "A";
			if(ConnType.getBoolean("type_b", false))
				currentType = "B";
		}
	}

	public static void UpdateList() {
		ServerListLoader sListLoader = new ServerListLoader();
		long savedSeconds = ListPrefs.getLong("ts", 0);
		long nowSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

		// The cache counts only if a nonzero timestamp is under 300 seconds old and the list key
		// is present: saved 1000 and now 1250 gives 250 and parses the cache, while now 1300 gives
		// 300 and fetches.
		if(savedSeconds != 0 && nowSeconds - savedSeconds < 300 && ListPrefs.contains("list")) {
			String list = ListPrefs.getString("list", "");
			// A stored but empty list falls through to the same fetch as a stale cache.
			if(!list.equals(""))
				sListLoader.parseServerList(list);
			else {
				sListLoader.new FetchServersTask().execute(new String[]{getContext().getString(R.string.servers_url), getToken()});
			}
		}
		else
			sListLoader.new FetchServersTask().execute(new String[]{getContext().getString(R.string.servers_url), getToken()});
	}

	public static String getCurrentType() { return currentType; }

	public static void setCurrentType(String type) { currentType = type; }

	public static void randomServer() {
		ServerListLoader sListLoader = new ServerListLoader();
		sListLoader.pickRandomCountry();
	}

	public static String getToken() { return token; }

	/**
	 * Returns the shared list itself, not a copy, so callers see and change the same instance.
	 */
	public static List<ServerInfo> getListA(){
		return sListA;
	}

	public static List<ServerInfo> getListB(){
		return sListB;
	}

	public static ServerInfo getCurrentCountry(){ return currentCountry; }

	public static void setCurrentCountry(ServerInfo server){ currentCountry = server; }

	public static Context getContext(){
		return mContext;
	}

	public static ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public static Boolean getConnectState(){
		return connectState;
	}

	public static void setConnectState(Boolean value){ connectState = value; }

	public static long getConnectionTime()
	{
		return connectionTime;
	}

	public static void setConnectionTime(long time)
	{
		connectionTime = time;
	}


}
