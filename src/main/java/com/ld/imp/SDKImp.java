/*
 * Bridges the game logic to native SDKs (Adjust, Facebook app events, Firebase, login, billing and
 * help screens) through one string-in, string-out entry point. init must run first: it stores the
 * activity, builds a name-to-method table of every public method taking a single LdJson, reads the
 * push token and creates the Facebook logger. logic2Native then parses each incoming JSON string,
 * looks up its "cmd" in that table and invokes the matching command by reflection, returning its
 * string result. Static state links calls: login saves the bind flag and account type that
 * onPlatformId later echoes back.
 */
package com.ld.imp;

import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ld.p5.UnityPlayerActivity;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public class SDKImp {
	
	/**
	 * Event tokens passed to AdjustEvent; each selects the Adjust event a command reports.
	 */
	private static final String EVENT_TOKEN_REGISTER = "ADJUST_REGISTER_EVENT_TOKEN";
	private static final String EVENT_TOKEN_LOGIN = "ADJUST_LOGIN_EVENT_TOKEN";
	private static final String EVENT_TOKEN_PURCHASE = "ADJUST_PURCHASE_EVENT_TOKEN";
	private static final String EVENT_TOKEN_NEWCOMER = "ADJUST_NEWCOMER_EVENT_TOKEN";
	private static final String EVENT_TOKEN_INSTALL = "ADJUST_INSTALL_EVENT_TOKEN";
	
	private static final String EVENT_TOKEN_LEVEL5 = "ADJUST_LEVEL5_EVENT_TOKEN";
	private static final String EVENT_TOKEN_LEVEL10 = "ADJUST_LEVEL10_EVENT_TOKEN";
	private static final String EVENT_TOKEN_LEVEL15 = "ADJUST_LEVEL15_EVENT_TOKEN";
	private static final String EVENT_TOKEN_LEVEL20 = "ADJUST_LEVEL20_EVENT_TOKEN";
	
	/**
	 * Client identity values reported by getVersionInfo; clientType is also sent as an Adjust
	 * callback parameter.
	 */
	private static int clientType = 301; 
	private static int clientIdx = 1;
	private static int packId = 102;
	private static String rootCvm = "https://api.example/p5/cvm/route";
	private static String language = "en";
	private static String splash = "splash9";
	/**
	 * Comma-separated product ids reported to the logic side in getVersionInfo.
	 */
	private static String products = "product_01,product_02,product_03,product_04,product_05,product_06,product_99,product_11,product_12,product_13,product_14,product_15";
	public  static String pushToken = "";
	
	
	/**
	 * Command name to Method, filled once in init and read by logic2Native and getVersionInfo.
	 */
	private static Hashtable commandMethods;
	public static LDActivity activity;
	
	/**
	 * Count of SDK readiness signals still awaited before "nativeOK" is sent.
	 */
	private static int _sdkCnt = 1;
	
	public static void init (LDActivity ldActivity) {
		activity = ldActivity;
		commandMethods = new Hashtable();

		Class sdkClass = null;
		try {
			sdkClass = Class.forName(SDKImp.class.getName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// register every public method taking a single LdJson as a native command
		Method m[] = sdkClass.getMethods();
		// getMethods returns public methods only, so private, package-private and multi-argument
		// helpers such as checkLan, getResourceId and onPlatformId are never reachable as
		// commands.
		for (int i = 0; i< m.length; i++) {
			Class[] paramTypes = m[i].getParameterTypes();
			if (paramTypes.length != 1)
				continue;
			if (paramTypes[0].getName().equals("com.ld.imp.LdJson"))
				commandMethods.put(m[i].getName(), m[i]);
		}

		// A null token is stored as an empty string, so getPushToken returns "" rather than null
		// when no token exists yet.
		pushToken = FirebaseInstanceId.getInstance().getToken();
		if (pushToken == null) 
			pushToken = "";

		// Created last in init; every Facebook event command dereferences it, so they need init to
		// have run.
		logger = AppEventsLogger.newLogger(activity);
	}

	///////////////////////////////////////////////////////
	//backcall
	public static void onSdkOk () {
		// With the count starting at 1, the first call reaches 0 and sends "nativeOK" once; a
		// second call drops to -1 and raises an alert instead.
		_sdkCnt--;
		if (_sdkCnt < 0)
			LdUtil.alert("_sdkCnt error");
		else if (_sdkCnt == 0) 
			LdUtil.native2Logic("nativeOK"); 
		
		// The install event is tracked on every call, regardless of the counter branch taken.
		AdjustEvent event = new AdjustEvent(EVENT_TOKEN_INSTALL);
        Adjust.trackEvent(event);
	}
	
	////////////////////////////////////////////////////
	//native from c#
	public static String logic2Native(String jsonStr) {
		LdUtil.log(jsonStr);

		LdJson json = new LdJson();
		json.addJsonStr(jsonStr);
		
		String cmd = json.getStr("cmd");
		// A cmd that names no registered method is reported by toast and yields an empty string.
		Method m = (Method)commandMethods.get(cmd);
		String ret;
		if (m == null) {
            LdUtil.toast(cmd + " func not found in native");
            ret = "";
        } else {
        	ret = LdUtil.CallMethod(m, json);
            if (!ret.equals(""))
            	LdUtil.log("ret:" + ret);
		}
		return ret;
	}

    ////////////////////////////////////////////////////
    //PUBLIC

    public static String unityStart (LdJson json) {
	    UnityPlayerActivity.removeLaunchImage();
	    return "";
    }

    public static String unityOK (LdJson json) {
		onSdkOk();
		return "";
	}

    public static String setXgTag (LdJson json) {
        return "";
    }

    public static String getVersionInfo (LdJson json) {
        String bundleId = LdUtil.getBundleId();
        String bundleName = LdUtil.getApplicationName();

        LdJson ret = new LdJson();
        ret.addInt("clientType", clientType);
        ret.addInt("clientIdx", clientIdx);
        ret.addInt("packId", packId);
        ret.addStr("bundleId", bundleId);
        ret.addStr("bundleName", bundleName);
        ret.addStr("rootCvm",rootCvm);
        ret.addStr("splash", splash);
        ret.addStr("products", products);
        // Refreshes the static language from the device locale before it is reported.
        checkLan();
        ret.addStr("language", language);
        String cmds = "";
        // Lists all registered command names joined by commas, for example "login,logout"; the
        // order follows Hashtable enumeration, not declaration order.
        Enumeration en = commandMethods.keys();
        while(en.hasMoreElements()) {
            if (!cmds.equals(""))
                cmds += ",";
            String ele = (String) en.nextElement();
            cmds += ele;

        }
        ret.addStr("cmds", cmds);

        return ret.getJsonStr();
    }

    static int _isBind;
    static int _accounttype;

    public static String login (LdJson json)
    {
        // Saved in statics because the login result arrives later through onPlatformId, which
        // needs them.
        _isBind = json.getInt("isBind");
        _accounttype = json.getInt("accounttype");
        // Account type 5 starts Facebook login and 6 Google login; any other value only stores the
        // fields and starts nothing.
        if (_accounttype == 5)
            FacebookLogin.facebookLogin();
        else if (_accounttype == 6)
			GoogleLogin.googleLogin();
        return "";
    }

    public static String logout (LdJson json)
    {
        FacebookLogin.facebookLogout();
        return "";
    }

    private static void checkLan () {
    	// Maps zh to "cn", fr to "fr", de to "ge" and ru to "ru"; any other language leaves the
    	// current value untouched, which starts as "en" but stays at an earlier mapped value if
    	// the locale changed since.
    	Locale locale = activity.getResources().getConfiguration().locale;
        String localLan = locale.getLanguage();
        if (localLan.equals("zh"))
            language = "cn";
        else if(localLan.equals("fr"))
            language = "fr";
        else if(localLan.equals("de"))
            language = "ge";
        else if(localLan.equals("ru"))
            language = "ru";
    }

    /**
     * Callback for a completed platform login; the key is sent as "accountType" while login reads
     * "accounttype".
     */
    public static void onPlatformId (String uid, String uname, String token) {
        LdJson ret = new LdJson();
        ret.addStr("uid", uid);
        ret.addStr("uname",uname);
        ret.addStr("token", token);
        ret.addInt("isBind", SDKImp._isBind);
        ret.addInt("accountType", SDKImp._accounttype);
        ret.addStr("cmd", "OnPlatformId");

        LdUtil.native2Logic(ret);
    }

    
    public static String checkPurchase (LdJson json) {
        // This local shadows the static products list; only the caller's list is checked.
        String products = json.getStr("products");
        IAB.checkPurchase(products);
        return "";
    }

    public static String getPushToken(LdJson json) {
    	return pushToken;
    }

    public static String showFAQs(LdJson json) {
        String roleId = json.getStr("roleId");
        String roleName = json.getStr("roleName");
        String zoneId = json.getStr("zoneId");
        Elva.showElva(roleName, roleId, zoneId);
        return "";
    }

    public static String buyItem(LdJson json)
    {
        // EXT carries the order id handed to the purchase flow along with ProductId.
        String orderId = json.getStr("EXT");
        json.getStr("ProductPrice");
        json.getStr("ProductName");
        json.getStr("ProductDesc");
        json.getStr("url");
        String productId = json.getStr("ProductId");
        IAB.buy(productId, orderId);
        return "";
    }

    ////////////////////////////////////////////////////////////////////
    //adjust

    public static String onEnterGame(LdJson json){
		AdjustEvent event = new AdjustEvent(EVENT_TOKEN_LOGIN);

		String roleId = json.getStr("roleId");
		String serverId = json.getStr("serverId");

		event.addCallbackParameter("serverId", serverId);
		event.addCallbackParameter("roleId", roleId);
		event.addCallbackParameter("clientType", String.valueOf(clientType));

		Adjust.trackEvent(event);
		LdUtil.log("Adjust EnterGame");
		return "";
	}

	public static String onLevelUp (LdJson json) {

		String eventToken;
		int playerlvl = json.getInt("playerlvl");

		// Only levels 5, 10, 15 and 20 are tracked; for example level 7 returns "" with no event
		// sent.
		if (playerlvl == 5)
			eventToken = EVENT_TOKEN_LEVEL5;
        else if (playerlvl == 10)
            eventToken = EVENT_TOKEN_LEVEL10;
        else if (playerlvl == 15)
            eventToken = EVENT_TOKEN_LEVEL15;
        else if (playerlvl == 20)
            eventToken = EVENT_TOKEN_LEVEL20;
        else
            return "";

        LdUtil.log("Adjust LevelUp" + playerlvl);

		AdjustEvent event = new AdjustEvent(eventToken);
		Adjust.trackEvent(event);
        return "";
	}

	public static String onPurchase (LdJson json) {
		String currency = json.getStr("currency");
		// The price arrives as a string, so "4.99" parses to 4.99 and BigDecimal.valueOf gives
		// 4.99 through Double.toString; a non-numeric price throws NumberFormatException before
		// anything is logged.
		double price_double = Double.valueOf(json.getStr("price"));
		BigDecimal price = BigDecimal.valueOf(price_double);

        // Currency.getInstance throws for a code that is not ISO 4217, which happens before the
        // Adjust revenue event below is tracked.
        logger.logPurchase(price, Currency.getInstance(currency));

		AdjustEvent event = new AdjustEvent(EVENT_TOKEN_PURCHASE);
		event.setRevenue(price_double, currency);
		Adjust.trackEvent(event);

        return "";
	}
	
	/**
	 * Resources.getIdentifier returns 0 when no resource with that name and type exists.
	 */
	static int getResourceId(String name, String type) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}
	
	//----------------------REG-------------------------------//
	public static String onRegister (LdJson json) {

		String registrationMethod = json.getStr("registrationMethod");
		String roleId = json.getStr("roleId");
		String serverId = json.getStr("serverId");

		Bundle params = new Bundle();
		// Only the registration method goes to Facebook; roleId and serverId go to Adjust as
		// callback parameters.
		params.putString("fb_registration_method", registrationMethod);

		logger.logEvent("fb_mobile_complete_registration", params);
		LdUtil.log("Facebook Sdk onRegister End");

		AdjustEvent event = new AdjustEvent(EVENT_TOKEN_REGISTER);
		event.addCallbackParameter("serverId", serverId);
		event.addCallbackParameter("roleId", roleId);
		event.addCallbackParameter("clientType", String.valueOf(clientType));

		Adjust.trackEvent(event);
        return "";
	}
	//----------------------REG-------------------------------//

	
	//----------------------ARCHIVED-------------------------------//
	public static String onAchieve(LdJson json) {

		String description = json.getStr("description");

		Bundle params = new Bundle();
		params.putString("fb_description", description);
		logger.logEvent("fb_mobile_achievement_unlocked", params);
		LdUtil.log("Facebook Sdk onArchived End");
        return "";
	}
	//----------------------ARCHIVED-------------------------------//
	
	public static String onNewcomer(LdJson json) {
		String packName = activity.getPackageName();
		// The package name is concatenated with no separator, so a package "a.b" yields
		// "a.bfb_content" and "a.bfb_content_id".
		String contentData = packName + "fb_content";
		String contentId = packName + "fb_content_id";		
		Bundle params = new Bundle();
		params.putString("fb_content", contentData);
		params.putString("fb_content_id", contentId);		
		params.putInt("fb_success", 1);
		logger.logEvent("fb_mobile_tutorial_completion", params);
		LdUtil.log("Facebook Sdk Newcomer End");

		AdjustEvent event = new AdjustEvent(EVENT_TOKEN_NEWCOMER);
		Adjust.trackEvent(event);
        return "";
	}
	
	
	//----------------------LevelUp-------------------------------//

	public static String onBarrier(LdJson json) {
		String barrier = json.getStr("barrier");

		Bundle params = new Bundle();
		// The barrier string is reported to Facebook as the achieved level; no Adjust event is
		// sent.
		params.putString("fb_level", barrier);
		logger.logEvent("fb_mobile_level_achieved", params);
        return "";
	}
	
	//----------------------LevelUp-------------------------------//
	///////////////////////////////////////////////////////////////
	 public static AppEventsLogger logger;
}
