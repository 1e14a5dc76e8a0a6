package com.fenmenix.netwometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class MeterActivity extends Activity implements View.OnClickListener, Runnable {

	// Constants

	static {System.loadLibrary("native");}
	private native boolean start(int hideParams);
	public static final int sdkVersion = Build.VERSION.SDK_INT;

	// Properties

	public com.android.billingclient.api.E purchase = null;
	public File externalDir = null;
	public File binaryFile = null;
	public String version = "";
	private String shell = "su";
	public int tabIndex = 0;
	public boolean alwaysOn = false;
	public boolean maskHw = false;
	public String defaultCommand = "# cmd";
	public ArrayList<String> logs = new ArrayList<>();
	com.android.billingclient.api.f billingClient = null;
	StatsTab stats = null;
	LogsTab logsModel = null;
	private TextView titleView = null;
	private View tabsView = null;
	private ViewPager pager = null;
	private DrawerLayout drawer = null;
	ListView drawerList = null;
	private LocalSocket socket = null;
	private long pressAgainDeadline = 0;
	private Pattern macPattern = Pattern.compile("((:[0-9A-Fa-f]{2}){2})(:[0-9A-Fa-f]{2}){3}");

	// Methods

	public final StatsTab getStats() {return(stats);}

	public final String maskMac(String mac) {
		return(!maskHw || mac.startsWith("ff:ff:ff:ff:ff:ff") ? mac : macPattern.matcher(mac).replaceAll("$1:00:00:00"));
	}

	public final void showPopupMenu(View anchor, List<String> popupEntries, View.OnClickListener onClick) {
		View view = getLayoutInflater().inflate(R.layout.popup, null);
        final ListView listView = (ListView) view.findViewById(R.id.list);
        PopupWindow menu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, pager.getHeight() / (popupEntries.size() > 1 ? 2 : 4), true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    	    listView.setClipToOutline(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            listView.setOutlineProvider(new OutlineProvider(this));
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_menu2, popupEntries));
        listView.setOnItemClickListener(new PopupItemClickListener(this, onClick, menu));
       	menu.setBackgroundDrawable(new ColorDrawable());
       	menu.showAsDropDown(anchor, 0, 0, Gravity.TOP);
       	WindowManager.LayoutParams param = (WindowManager.LayoutParams)view.getRootView().getLayoutParams();
       	param.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
       	param.dimAmount = 0.6f;
       	((WindowManager) getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(view.getRootView(), param);
	}

	public final boolean refreshDrawer(int open) {
		if (open < 0) switch (tabIndex) {
			case 0: return(stats.bindMenu(drawerList));
			case 1: return(logsModel.showMenu(drawerList));
		};
		if (open != 0 && !drawerList.isShown())
			drawer.openDrawer(drawerList);
		if (open != 1 && drawerList.isShown())
			drawer.closeDrawers();
		return(true);
	}

	public final boolean selectTab(int tab, boolean force) {
		pager.setCurrentItem(tabIndex = tab, false);
		stats.setActive(tabIndex == 0, force);
		logsModel.setActive(tabIndex == 1, force);
		return(refreshDrawer(-1));
	}

	public final SpannableStringBuilder buildStyledText(Object... params) {
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		int start = 0;
		int end = 0;
		for(int i = 0; i < params.length; ++i) {
			// text parts extend the styled range, other parts style the last text part
			if (params[i] instanceof CharSequence) {
		        spannable.append((CharSequence)params[i]);
				start = end;
				end = spannable.length();
			} else if (params[i] instanceof Integer && i == 0) {
		        spannable.append(getText((int)params[i]));
				start = end;
				end = spannable.length();
			} else if (params[i] instanceof Integer)
				spannable.setSpan(new ForegroundColorSpan((int)params[i]), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			else if (params[i] instanceof Boolean)
				spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			else if (params[i] instanceof Object)
				spannable.setSpan(params[i], 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return(spannable);
	};

	public final boolean showMessage(CharSequence message, int text, Object... replace) {
    	runOnUiThread(new ToastRunnable(this, text, replace, message));
		return(true);
	};

	public final boolean openAbout(CharSequence info, boolean autoLink) {
		startActivity(new Intent(this, AboutActivity.class)
			.putExtra("info", info)
			.putExtra("order", purchase != null ? "FULL" : "DEMO")
			.putExtra("autoLink", true)
		);
		return(true);
	}

	final Process startProcess(String command, boolean output) throws IOException {
		Process p = null;
		try {
			p = new ProcessBuilder(shell = "su").redirectErrorStream(true).start();
        } catch (Exception e) {
			p = new ProcessBuilder(shell = "sh").redirectErrorStream(true).start();
        };
		p.getOutputStream().write((command + "\nexit\n").getBytes());
		p.getOutputStream().flush();
		if (output)
			new Thread(new ProcessOutputReader(this, new Process[] {p})).start();
		return(p);
	};

	public final boolean runShellCommand(String command, int timeout) {
		boolean[] result = {false};
		StatsSocketTask task = new StatsSocketTask(this, command, result);
		Thread thread = new Thread(task);
		try {
			thread.start();
		} catch(Exception ex) {};
		if (timeout > 0)
			try {
				thread.join(timeout);
			} catch(Exception ex) {}
		if (command.startsWith("exit"))
			try {
				startProcess("pkill -x netwometer", false);
			} catch(Exception ex) {};
		return(result[0]);
	}

	public final boolean pickFile(String name, String target, String ext, int ix) {
		ArrayList<File> files = new ArrayList<File>();
		View view = getLayoutInflater().inflate(R.layout.explorer, null);
		ListView list = (ListView) view.findViewById(R.id.files);
		EditText path = (EditText) view.findViewById(R.id.path);
		list.setOnItemClickListener(new FileBrowserClickListener(this, path, files, ext, list));
		path.setText(name);
		path.setHint(name);
		list.getOnItemClickListener().onItemClick(null, null, -1, 0);
		return(new AlertDialog.Builder(MeterActivity.this, R.style.dialog)
			.setView(view)
			.setPositiveButton(R.string.save, new SaveDialogClickListener(this, path, target))
			.show() != null
		);
	}

	// Config

	private boolean restoreConfig() {
		SharedPreferences settings = getSharedPreferences("config", MODE_PRIVATE);
		try {
			if (settings != null) {
				version = settings.getString("version", version);
				shell = settings.getString("shell", shell);
				tabIndex = settings.getInt("tab", tabIndex);
				alwaysOn = settings.getBoolean("alwayson", alwaysOn);
				maskHw = settings.getBoolean("maskhw", maskHw);
				int lines = 10;
				ArrayList<String> rows = new ArrayList<>();
				for (String row : settings.getString("logs.last", "").split("\u0000"))
					if (lines-- > 0) rows.add(row);
				logs = rows;
				binaryFile = getFileStreamPath("netwometer");
				externalDir = Environment.getExternalStorageDirectory();
				String[] pack = settings.getString("stats", "").split("\u0000");
				purchase = pack.length > 1 ? verifyPurchase("BASE64_PUBLIC_KEY_PLACEHOLDER", new com.android.billingclient.api.E(pack[0], pack[1])) : null;
			};
		} catch (Exception err) {
	        showMessage(err.getMessage(), 0);
		};
		return(true);
	};
	
	public final boolean saveConfig() {
		SharedPreferences.Editor settings = getSharedPreferences("config", MODE_PRIVATE).edit().clear();
		try {
			if (settings != null) {
				settings.putString("version", getString(R.string.app_version));
				settings.putString("shell", shell);
				settings.putInt("tab", tabIndex);
				settings.putBoolean("alwayson", alwaysOn);
				settings.putBoolean("maskhw", maskHw);
				int lines = 10;
				StringBuffer rows = new StringBuffer(256);
				for (String row : logs) 
					if (lines-- > 0) rows.append(row).append("\u0000");
				settings.putString("logs.last", rows.toString());
				settings.putString("stats", (purchase == null ? "" : purchase.d() + "\u0000" + purchase.e()));
				settings.apply();
			};
		} catch (Exception err) {
	        showMessage(err.getMessage(), 0);
		};
		return(true);
	};
	
	// Purchase
	
	public static com.android.billingclient.api.E verifyPurchase(String base64PublicKey, com.android.billingclient.api.E purchase) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
        Cipher cipher = Cipher.getInstance("RSA");
        digest.update(purchase.d().getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
		return(Arrays.equals(digest.digest(), Arrays.copyOfRange(cipher.doFinal(Base64.decode(purchase.e(), 0)), 236, 256)) ? purchase : null);
    };

	public final boolean checkPurchase(String context) {
		if (this.billingClient == null)
			this.billingClient = com.android.billingclient.api.f.a(this).a(new PurchaseUpdateListener(this)).a().b();
		if (this.billingClient != null && !this.billingClient.a())
			this.billingClient.a(new PurchaseQueryListener(this));
		if (this.billingClient != null && this.billingClient.a() && context != null)
			this.billingClient.a(com.android.billingclient.api.J.c().a(context.endsWith(".1m") ? "subs" : "inapp").a(new PathList(this, context)).a(), new ProductDetailsListener(this));
		return(true);
	};
	
	// Implementation
	
	private boolean tryExit(boolean tryHarder) {
		if (tryHarder && drawerList.isShown()) { 
			drawer.closeDrawers();
			return(false);
		} else if (tryHarder && stats.reloadStats()) {
			return(false);
		} else if (tryHarder && pressAgainDeadline < System.currentTimeMillis()) {
	        pressAgainDeadline = System.currentTimeMillis() + 3000;
	        showMessage(null, R.string.pressAgain);
			return(false);
		} else if (isFinishing()) {
			try {socket.shutdownInput();} catch (Exception err) {};;
			try {socket.close();} catch (Exception err) {};
			try {billingClient.b();} catch (Exception err) {};
			runShellCommand(alwaysOn ? "-" : "exit", 100);
			saveConfig();
			if (!version.equals(getString(R.string.app_version))) {
		        showMessage(Html.fromHtml("New <b>Ceromon</b> is available on Google Play!"), 0);
			};
			return(true);
		};
		return(true);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.tvTitle: openAbout(null, true); break;
			case R.id.tvStat: selectTab(0, tabIndex == 0); break;
			case R.id.tvLogs: selectTab(1, tabIndex == 1); break;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        restoreConfig();
		setContentView(R.layout.netwometer);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setOnClickListener(this);
		tabsView = findViewById(R.id.vwTabs);
		tabsView.setEnabled(true);
		pager = (ViewPager) findViewById(R.id.vwPager);
		pager.setOffscreenPageLimit(9);
		drawer = (DrawerLayout) findViewById(R.id.vwDrawer);
		drawer.setEnabled(true);
		drawerList = (ListView) findViewById(R.id.lvDrawer);
		drawerList.setEnabled(true);
		pager.setAdapter(new MeterPagerAdapter(this));
		pager.addOnPageChangeListener(new PageChangeListener(this));
		drawer.addDrawerListener(new RefreshListener(this));
		if (!version.equals(getString(R.string.app_version)) || !binaryFile.canExecute()) try {
			runShellCommand("exit", 100);
			Thread.sleep(100);
			String arch = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
	    	OutputStream[] out = {openFileOutput(binaryFile.getName(), MODE_PRIVATE)};
	    	InputStream[] in = {arch.contains("arm64") ? getAssets().open("netwometer_arm64") : arch.contains("arm") ? getAssets().open("netwometer_arm") : arch.contains("x86_64") ? getAssets().open("netwometer_x86_64") : arch.contains("x86") ? getAssets().open("netwometer_x86") : null};
	    	byte[] buffer = new byte[65536];
	    	for(int f = 0; f <= 0; ++f) try {
	        	while (in[f].available() > 0) 
	        		out[f].write(buffer, 0, in[f].read(buffer));
	    	} finally {
		    	out[f].close();
		    	in[f].close();
	    	};
	    	if (!binaryFile.setExecutable(true)) 
		        showMessage(null, R.string.binaryFailed);
	    } catch (Exception err) {
	        showMessage(err.toString(), 0);
	    };
	    stats = new StatsTab(this);
	    logsModel = new LogsTab(this);
        checkPurchase(null);
		if (start(-R.layout.popup))
			selectTab(tabIndex, false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return(!refreshDrawer(2));		
	}
	
	@Override
	public void onDestroy() {
		if (tryExit(false))
			super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (tryExit(true))
			super.onBackPressed();
	}
	
	@Override
	public void run() {
    	try {
			socket = new LocalSocket(LocalSocket.SOCKET_DGRAM);
			socket.bind(new LocalSocketAddress("client.netwometer", LocalSocketAddress.Namespace.ABSTRACT));
	    	if (!runShellCommand("about", 100))
	    		startProcess(binaryFile  + " " + getPackageCodePath() + " &", true);
	    } catch (Exception err) {
	        showMessage(err.toString(), 0);
	        return;
	    };
	    try {
			BufferedReader logReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			try {
				String line;
				while((line = logReader.readLine()) != null)
					logsModel.addLog(line);
			} finally {
				try {logReader.close();} catch (Throwable err) {}; 
			};
	    } catch (Exception err) {
			/* reading stops when the socket fails */;
	    };
	};
	
}
