/*
 * Supplies the strings used to build server requests: domain, base path, endpoint paths, device
 * and app query fragments, HTTP method names and the timeout. Each getter writes its value into
 * the matching field and returns it, so a field holds nothing until its getter has run, and
 * callers go through the getters. IS_CONN_TO_TEST switches the domain, base path and
 * API_URL_Geneology between test and live forms. Config.ISBAIDU is copied into IS_CONN_WITH_BAIDU
 * for each instance and is also read directly when building the app-version fragment.
 */
package com.welmevan.app.comm;

import android.os.Build;

import com.welmevan.app.Config;

public class API_Config {
	//##- TO SET CONNECTION TO TEST OR LIVE
	//true = TEST
	//false = LIVE
	private boolean IS_CONN_TO_TEST = true;
	/**
	 * Copied when the instance is created; getConWIthBAidu returns this copy.
	 */
	private boolean IS_CONN_WITH_BAIDU = Config.ISBAIDU;

	private String API_DOMAIN;
    private String API_URL;
    private String API_URL_connection;
    private String API_URL_setting_submit;
    private String API_URL_activation;
    private String API_URL_Feedback;
    private String API_URL_FeedbackUpload;
    private String API_URL_Language;
    private String API_URL_LanguageSubmit;
    private String API_URL_Gallery;
    private String API_URL_GallerySearch;
    private String API_URL_GalleryView;
    private String API_URL_Registration;
    private String API_URL_RegistrationConfirm;
    private String API_URL_RegistrationSubmit;
    private String API_URL_SubmitAttend;
    private String API_URL_Sales_Order;
	private String API_GET_Company_Code;
	private String API_Sign_Up_Submit;
	private String API_URL_UploadPhoto;
	private String API_URL_Geneology;
	private String API_URL_Performance;
	private String API_URL_Bonus;
	private String API_URL_Sponsor;
	private String API_URL_SponsorSearch;
	private String API_URL_Contact;
	private String API_URL_Login;
	private String API_URL_Sales_OrderSearch;
    private String API_URL_WalletList;
    private String API_URL_WalletDetails;
	private String API_URL_WalletSearch;
	private String API_URL_WalletTransfer;
	private String API_URL_WalletWithdraw;
	private String API_URL_WalletTransferSubmit;
	private String API_URL_WalletWithdrawSubmit;
	private String API_URL_WalletTransferConfirm;
	private String API_URL_WalletWithdrawConfirm;
    
    //Request method
    private String GET;
    private String DELETE;
    private String POST;
    private String POST2;
    private String PUT;
    
    //Connection Timeout
    private int TIMEOUT;
    
    //@return:    change it according to connection status
    public String API_DOMAIN() {
    	// The test domain carries a port and a trailing slash, and the live one has neither.
    	if (IS_CONN_TO_TEST)
    		API_DOMAIN = "http://test.example:8082/";
		else
			API_DOMAIN = "http://api.example";
        return API_DOMAIN;
    }

	public boolean getConWIthBAidu() {
		return IS_CONN_WITH_BAIDU;
	}
    
    //@return:    change it according to connection status
    public String API_URL() {
    	// The test value has no scheme, and only the test flag gives a non-empty result.
    	if (IS_CONN_TO_TEST)
    		API_URL = "api2.example/public" ;
		else
			API_URL = "";
        return API_URL;
    }
    
    /**
     * Paths ending in "?" are shaped for a query string to follow directly, for example
     * "/activation?" plus "company_code=ABC" from API_Company_Code(String). Paths ending in "/"
     * expect a segment or nothing after them.
     */
    public String API_URL_activation() {
        API_URL_activation = "/activation?";
        return API_URL_activation;
    }
    
    public String API_URL_FeedbackUpload() {
        API_URL_FeedbackUpload = "/feedback_submit_upload";
        return API_URL_FeedbackUpload;
    }
    
    public String API_URL_Feedback() {
        API_URL_Feedback = "/feedback_submit";
        return API_URL_Feedback;
    }
    
    public String API_URL_connection() {
        API_URL_connection = "/connection?";
        return API_URL_connection;
    }
    
    public String API_URL_setting_submit() {
        API_URL_setting_submit = "/setting_submit?";
        return API_URL_setting_submit;
    }
    
    public String API_URL_Language() {
        API_URL_Language = "/language_option?";
        return API_URL_Language;
    }

    public String API_URL_LanguageSubmit() {
        API_URL_LanguageSubmit = "/default_language_submit?";
        return API_URL_LanguageSubmit;
    }
    
    public String API_URL_Gallery() {
        API_URL_Gallery = "/gallery_list?";
        return API_URL_Gallery;
    }
    
    public String API_URL_GalleryView() {
        API_URL_GalleryView = "/gallery_view?";
        return API_URL_GalleryView;
    }
    
    public String API_URL_RegistrationSubmit() {
       API_URL_RegistrationSubmit = "/registration_submit/";
        return API_URL_RegistrationSubmit;
    }
    
    public String API_URL_RegistrationConfirm() {
       API_URL_RegistrationConfirm = "/registration_confirm/";
        return API_URL_RegistrationConfirm;
    }
    
    public String API_URL_Registration() {
       API_URL_Registration = "/registration/";
        return API_URL_Registration;
    }
    
    public String API_URL_SalesOrder() {
       API_URL_Sales_Order = "/sales_order_list/";
        return API_URL_Sales_Order;
    }
    
    /**
     * Unlike the other endpoints, the test form has no leading slash and an extra prefix, while
     * the live form starts with "/".
     */
    public String API_URL_Geneology() {
    	if (IS_CONN_TO_TEST)
    		API_URL_Geneology = "mobile_setting/public/tree/" ;
		else
			API_URL_Geneology = "/tree/";
        return API_URL_Geneology;
    }
    
    public String API_URL_SalesOrderSearch() {
       API_URL_Sales_OrderSearch = "/sales_order_search/";
        return API_URL_Sales_OrderSearch;
    }

    public String API_URL_Performance() {
        API_URL_Performance = "/performance/";
        return API_URL_Performance;
    }
    
    public String API_URL_Bonus() {
        API_URL_Bonus = "/bonus/";
        return API_URL_Bonus;
    }
    
    public String API_URL_UploadPhoto() {
        API_URL_UploadPhoto = "/profile_picture_upload";
        return API_URL_UploadPhoto;
    }
    
    public String API_URL_Sponsor() {
        API_URL_Sponsor = "/sponsor_list/";
        return API_URL_Sponsor;
    }
    
    public String API_URL_SponsorSearch() {
        API_URL_SponsorSearch = "/sponsor_search/";
        return API_URL_SponsorSearch;
    }
    
    public String API_URL_GallerySearch() {
        API_URL_GallerySearch = "/gallery_search?";
        return API_URL_GallerySearch;
    }
    
    public String API_URL_Contact() {
        API_URL_Contact = "/contact_us?";
        return API_URL_Contact;
    }
    
    public String API_URL_Login() {
        API_URL_Login = "/mobile_login?";
        return API_URL_Login;
    }
    
    public String API_URL_WalletList() {
        API_URL_WalletList = "/wallet_list/";
        return API_URL_WalletList;
    }
    
	public String API_URL_WalletDetails() {
		API_URL_WalletDetails = "/wallet_statement/";
		return API_URL_WalletDetails;
	}
	public String API_URL_WalletSearch() {
		API_URL_WalletSearch = "/wallet_search/";
		return API_URL_WalletSearch;
	}
    
    public String API_URL_WalletTransfer() {
    	API_URL_WalletTransfer = "/wallet_transfer/";
    	return API_URL_WalletTransfer;
    }
    
    public String API_URL_WalletTransferSubmit() {
    	API_URL_WalletTransferSubmit = "/wallet_transfer_submit/";
    	return API_URL_WalletTransferSubmit;
    }
    
    public String API_URL_WalletTransferConfirm() {
    	API_URL_WalletTransferConfirm = "/wallet_transfer_confirm/";
    	return API_URL_WalletTransferConfirm;
    }
    
    public String API_URL_WalletWithdraw() {
    	API_URL_WalletWithdraw = "/wallet_withdrawal/";
    	return API_URL_WalletWithdraw;
    }
    
    public String API_URL_WalletWithdrawSubmit() {
    	API_URL_WalletWithdrawSubmit = "/wallet_withdrawal_submit/";
    	return API_URL_WalletWithdrawSubmit;
    }
    
    public String API_URL_WalletWithdrawConfirm() {
    	API_URL_WalletWithdrawConfirm = "/wallet_withdrawal_confirm/";
    	return API_URL_WalletWithdrawConfirm;
    }
    
    public String API_URL_SubmitAttend() {
        API_URL_SubmitAttend = "/attend_submit?";
        return API_URL_SubmitAttend;
    }
    
    public String API_Sign_Up_Submit() {
        API_Sign_Up_Submit = "/sign_up_submit?";
        return API_Sign_Up_Submit;
    }
 
    public String API_Company_Code() {
        API_GET_Company_Code = "/get_company_code";
        return API_GET_Company_Code;
    }
    
    /**
     * Writes the same field as the path getter above, so API_GET_Company_Code holds whichever
     * overload ran last.
     */
    public String API_Company_Code(String CompanyCode) {
    	API_GET_Company_Code = "company_code=" + CompanyCode;
        return API_GET_Company_Code;
    }
    
    /**
     * Gives the same fragment as API_Company_Code(String) without touching any field.
     */
    public String API_Company_Code_Demo(String companyCode) {
            return "company_code=" + companyCode;
    }

	/**
	 * Starts with "&" so it can follow an earlier parameter. Spaces in the model become
	 * underscores, so "My Phone" gives "My_Phone"; no other characters are escaped here.
	 */
	public String API_Get_Model_Version() {
		String currentDeviceName = Build.MODEL.replace(" ", "_");
		String currentOSVersion = Build.VERSION.RELEASE;
		return "&device_model=" + currentDeviceName + "&os_version=" + currentOSVersion + "&os=ANDROID";
	}

	/**
	 * Uses the key device_os_version where API_Get_Model_Version uses os_version, and adds
	 * app_version. The os value comes from Config.ISBAIDU read directly, not from the
	 * IS_CONN_WITH_BAIDU copy.
	 */
	public String API_Get_Model_App_Version(String appVersion) {
		String currentDeviceName = Build.MODEL.replace(" ", "_");
		String currentOSVersion = Build.VERSION.RELEASE;
		if (Config.ISBAIDU) {
			 return "&device_os_version=" + currentOSVersion + "&device_model=" + currentDeviceName + "&os=BAIDU&app_version=" + appVersion;
		} else {
			return "&device_os_version=" + currentOSVersion + "&device_model=" + currentDeviceName + "&os=ANDROID&app_version=" + appVersion;
		}
	}
	
    public String GET() {
        GET = "GET";
        return GET;
    }
    
    public String DELETE() {
        DELETE = "DELETE";
        return DELETE;
    }
    
    public String POST() {
        POST = "POST";
        return POST;
    }
    
    /**
     * Milliseconds, so 30000 is 30 seconds; RequestEngine applies it to form-encoded requests.
     */
    public int TIMEOUT() {
        TIMEOUT = 30000;//30 Sec
        return TIMEOUT;
    }
    
    public String PUT() {
        PUT = "PUT";
        return PUT;
    }
    
    /**
     * Not an HTTP method name. RequestEngine.RequestWithOperationPath takes it as the signal for a
     * POST with no parameters and a "text" content type.
     */
    public String POST2() {
        POST2 = "POST2";
        return POST2;
    }
}
