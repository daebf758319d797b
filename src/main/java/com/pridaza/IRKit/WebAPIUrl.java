/*
 * Builds full request URLs by joining the chosen server root, a fixed endpoint path and, when
 * asked, an api_key query parameter. The roots are static fields that setUseChineseServer and
 * setServer switch at runtime, and a system property can override both on every call. Paths are
 * grouped by base prefix: member, remote data, B2B, OAuth and program listings. RemoteAPIVersion
 * derives a version number from the remote base, and callers use it to choose how XML is loaded.
 */
package com.pridaza.IRKit;

class WebAPIUrl {
    /**
     * appendApiKey adds this value as it is; it starts empty, so requests carry an empty key until
     * a value is assigned.
     */
    public static String _apiKey = "";
	private static final String PRIDAZA_SERVER_ADDRESS = "http://api.remote-vendor.example/remote";
	private static final String PRIDAZA_SERVER_ADDRESS_SSL = "https://api.remote-vendor.example/remote";
	private static final String PRIDAZA_SERVER_ADDRESS_CN = "http://api.remote-vendor-cn.example/remote";
	private static final String PRIDAZA_SERVER_ADDRESS_SSL_CN = "https://api.remote-vendor-cn.example/remote";

	private static final String PRIDAZA_SERVER_ADDRESS_TEST = "http://api-test.remote-vendor.example/remote";
	private static final String PRIDAZA_SERVER_ADDRESS_SSL_TEST = "https://api-test.remote-vendor.example/remote";
	
	static {
		// The roots end up as the default pair either way, because the field initializers further
		// down run after this block and assign the same values.
		setUseChineseServer(false);
	}

	static void setUseChineseServer(boolean useChinese) {
		if (useChinese) {
			serverRoot = PRIDAZA_SERVER_ADDRESS_CN;
			serverRootSSL = PRIDAZA_SERVER_ADDRESS_SSL_CN;
		} else {
			serverRoot = PRIDAZA_SERVER_ADDRESS;
			serverRootSSL = PRIDAZA_SERVER_ADDRESS_SSL;
		}
	}

	/**
	 * Codes 0, 1 and 99 pick the default, Chinese and test roots; any other code leaves the
	 * current roots unchanged.
	 */
	static void setServer(int serverCode) {
		if (serverCode == 0) {
			serverRoot = PRIDAZA_SERVER_ADDRESS;
			serverRootSSL = PRIDAZA_SERVER_ADDRESS_SSL;
		} else if (serverCode == 1) {
			serverRoot = PRIDAZA_SERVER_ADDRESS_CN;
			serverRootSSL = PRIDAZA_SERVER_ADDRESS_SSL_CN;			
		} else if (serverCode == 99) {
			serverRoot = PRIDAZA_SERVER_ADDRESS_TEST;
			serverRootSSL = PRIDAZA_SERVER_ADDRESS_SSL_TEST;
		}
	}

	/**
	 * getServerPath reads these current roots, so changing them affects every URL built
	 * afterwards.
	 */
	private static String serverRoot = PRIDAZA_SERVER_ADDRESS;
	private static String serverRootSSL = PRIDAZA_SERVER_ADDRESS_SSL;
	
	/**
	 * The path constants below are computed once at class load, so later changes to a base string
	 * do not reach them.
	 */
	private static String MEMBER_API_BASE = "/api_v2/";
	
	public static String MEMBER_LOGIN_API = MEMBER_API_BASE + "memLogin.php";	
	public static String MEMBER_REGISTER_API = MEMBER_API_BASE + "memRegister.php";
	public static String MEMBER_SAVE_IR = MEMBER_API_BASE + "memSaveIR.php";
	public static String MEMBER_GET_IR_LIST = MEMBER_API_BASE + "memIRList.php";
	public static String REQUEST_PASSWORD_API = MEMBER_API_BASE + "memForgetpwd.php";
	
	
	
	/**
	 * Changing this prefix moves every remote-data path and can change what RemoteAPIVersion
	 * returns.
	 */
	private static String REMOTE_API_URL_BASE = "/v4/";
	
	public static String URL_CATEGORY_API = REMOTE_API_URL_BASE + "getTypeList.php";
	public static String URL_BRAND_API = REMOTE_API_URL_BASE + "getBrandList.php";
	public static String URL_MODEL_API = REMOTE_API_URL_BASE + "getRemoteModelList.php";
	public static String URL_REMOTE_XML_API = REMOTE_API_URL_BASE + "getRemoteXML.php";
	public static String URL_FORMAT_XML_API = REMOTE_API_URL_BASE + "getIRFormatXML.php";
	
	public static String URL_FORMAT_API = REMOTE_API_URL_BASE + "getIRFormatList.php";

	public static String URL_KEY_NAME_API = REMOTE_API_URL_BASE + "getButtonList.php";
	public static String URL_REMOTE_IMAGES_API = REMOTE_API_URL_BASE + "getRemoteImage.php";	
	public static String URL_REMOTE_REMPLATE_API = REMOTE_API_URL_BASE + "getRemoteTemplate.php";
	public static String URL_B2B_USER_REMOTES_API = REMOTE_API_URL_BASE + "b2b/getProjectList.php";	
	
	public static String URL_COMBINE_XML_API = REMOTE_API_URL_BASE + "getCombineXML_new.php";
	public static String URL_COMBINE_XML_DYNAMIC_API = REMOTE_API_URL_BASE + "getCombineXML_dynamic.php";
	public static String URL_REMOTE_LAYOUT_API = REMOTE_API_URL_BASE + "getRemoteLayout.php";
	public static String TEST_RUN_REMOTE_XML_API = REMOTE_API_URL_BASE + "kipu_getDemoXML.php";
	
	public static String URL_COMBINE_XML_S_API = REMOTE_API_URL_BASE + "getCombineXML_S.php";
	public static String URL_COMBINE_XML_B_API = REMOTE_API_URL_BASE + "getCombineXML_B.php";
	public static String URL_UNIVERSAL_REMOTE_XML_API = REMOTE_API_URL_BASE + "getCombineXML_B.php";
	public static String URL_V_SEARCH_API = REMOTE_API_URL_BASE + "search.php";
	
	
	public static String URL_KEY_LIST = REMOTE_API_URL_BASE + "getCombineXML_key.php";
	public static String URL_GET_MATCH_REMOTE_API = REMOTE_API_URL_BASE + "getMatchRemote.php";
	
	public static String URL_GET_MATCH_AC_REMOTE_API = REMOTE_API_URL_BASE + "getMatchRemoteAC.php";
	
	public static String URL_GET_ALL_FORMAT_CONTENT = REMOTE_API_URL_BASE + "getIRFormatXMLList.php";

	public static String URL_VERSION_CHECK_API = REMOTE_API_URL_BASE + "checkVersion.php";
		
	/**
	 * Returns 3 for /api_v3/, /v3/ or /v4/, compared ignoring case, and 2 for anything else; the
	 * current /v4/ base gives 3.
	 */
	public static int RemoteAPIVersion()
	{
		if (REMOTE_API_URL_BASE.equalsIgnoreCase("/api_v3/")) {
			return 3;
		}

        if (REMOTE_API_URL_BASE.equalsIgnoreCase("/v3/")) {
            return 3;
        }

        if (REMOTE_API_URL_BASE.equalsIgnoreCase("/v4/")) {
            return 3;
        }
		return 2;
	}
	
	/**
	 * B2B paths keep their own /api_v2 prefix, separate from MEMBER_API_BASE.
	 */
	private static String B2B_BASE_URL = "/api_v2/b2b";	
	public static String B2B_URL_LOGIN  = B2B_BASE_URL + "/doLogin.php";
	public static String B2B_URL_APPLY = B2B_BASE_URL + "/doRegister.php";
	public static String B2B_URL_UPLOAD_REMOTE = B2B_BASE_URL + "/uploadIRXml.php";
	
	private static String OAUTH_BASE_URL = "/oauth/";		
	public static String URL_PRIDAZA_OAUTH  = OAUTH_BASE_URL + "authorize.php";
	
	private static String PROGRAM_BASE_URL = "/channel/modules/ProgramList/MobileAppAccessInfo.php";
	/**
	 * Each program endpoint is the same script with a different op value, so appendApiKey joins
	 * the key with an ampersand.
	 */
	public static String URL_PRIDAZA_CHANNEL_PROVIDER_LIST = PROGRAM_BASE_URL + "?op=get_providers";
	public static String URL_PRIDAZA_PROVIDER_CHANNEL_LIST = PROGRAM_BASE_URL + "?op=get_channelTtable";
	public static String URL_PRIDAZA_PROGRAM_SCHEDULE = PROGRAM_BASE_URL + "?op=get_ProgramSchedule";
	public static String URL_PRIDAZA_PROGRAM_INFO = PROGRAM_BASE_URL + "?op=get_ProgramInfo";
	public static String URL_PRIDAZA_CURRENT_PROGRAM = PROGRAM_BASE_URL + "?op=get_ProgramNowSchedule";
		
	/**
	 * When this system property is set, its value replaces the server root, plain and SSL alike.
	 */
	static final String SERVER_ROOT_PROPERTY = "pridaza.server.root";

	private static String getServerPath(String path,boolean useSSL)
	{
		// The property is read on every call, so setting or clearing it takes effect at once and
		// wins over setServer and setUseChineseServer.
		String rootOverride = System.getProperty(SERVER_ROOT_PROPERTY);
		if (rootOverride != null) {
			return rootOverride + path;
		}
		if (useSSL) {
			return serverRootSSL + path;
		} else {
			return serverRoot + path;
		}
	}
	
	public static String getURLS(String path, boolean withApiKey, boolean isUseSSL)
	{
		String url = getServerPath(path,isUseSSL);
		
		if (withApiKey) {
			return appendApiKey(url);
		} else {
			return url;
		}
	}
	
	/**
	 * Uses the SSL root by default.
	 */
	public static String getURL(String path, boolean withApiKey)
	{
		return getURLS(path,withApiKey,true);
	}
	
	private static String appendApiKey(String url) {
		// Chooses the separator by whether a query already exists; for example, the provider list
		// path becomes ...?op=get_providers&api_key= followed by the key.
		if (url.contains("?")) {
			url += "&api_key=" + _apiKey;
		} else {
			url += "?api_key=" + _apiKey;
		}

		return url;
	}
}
