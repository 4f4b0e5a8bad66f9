/*
 * Start-up screen that decides where the app opens: a login screen, or one of two menu screens
 * chosen from the main-page template setting. It reads the stored connection id and the cached
 * main page from the app preferences. With a connection id, or with ids in the BaiduConnectionID
 * preferences and the user not logged out, it calls the connection API when online and otherwise
 * routes from the cached main page. A successful API reply refreshes the cached main page and the
 * stored user and company details before routing, and activity results are forwarded to
 * SimpleFacebook.
 */
package com.welmevan.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.misc.PopupDialog;
import com.welmevan.app.object.Company;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.MobileUser;
import com.welmevan.app.util.Utility;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.sromku.simple.fb.SimpleFacebook;

import io.fabric.sdk.android.Fabric;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivity extends Activity {
    private MainPage mainPage;
    private String mainPageValue;
    /**
     * Preference key under which the main page JSON from the connection API is cached for offline
     * start-up.
     */
    public static final String MAINPAGE_VAL = "MAINPAGE_VAL";
    private static final String TAG_MobileUser = "mobile_user";
    private static final String TAG_Company = "company";
    /**
     * Status field of the connection reply. "0" means success; any other value comes with a
     * message under err_msg.
     */
    private static final String TAG_Status = "err_id";
    private static final String TAG_Error = "err_msg";
    private SimpleFacebook mSimpleFacebook;
    /**
     * Connection id read from preferences at start-up; it is empty when none has been stored.
     */
    String Conn_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers Crashlytics with Fabric before any of the routing below runs.
        Fabric.with(this, new Crashlytics());

        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        Conn_id = pref.getString("Conn_id", "");
        mainPageValue = pref.getString(MAINPAGE_VAL, null);

        Gson gson = new Gson();
        // Gson returns null for a null string, so mainPage stays null when nothing was cached. The
        // offline branches check for that and then start no screen.
        mainPage = gson.fromJson(mainPageValue, MainPage.class);
        API_Config config = new API_Config();

        // With no stored connection id, routing depends on whether the config enables the Baidu
        // connection. When it is not enabled, the user always goes to a login screen.
        if (Conn_id.equals("")) {
            if (config.getConWIthBAidu()) {
                SharedPreferences preferences = getSharedPreferences("BaiduConnectionID", MODE_PRIVATE);
                // This branch needs both ids to be empty. If either one is stored, the logged-out
                // flag decides instead.
                if (preferences.getString("baidu_userId", "").equals("") && preferences.getString("baidu_channelId", "").equals("")) {
                    // Config.LOGINTYPE picks the login screen: 1 opens LoginActivity, 0 opens
                    // SignInActivity, and any other value opens LoginActivityISCity. The same
                    // three-way choice repeats below.
                    if (Config.LOGINTYPE == 1) {
                        Intent myIntent = new Intent(this, LoginActivity.class);
                        startActivity(myIntent);
                    } else if (Config.LOGINTYPE == 0) {
                        Intent myIntent = new Intent(this, SignInActivity.class);
                        startActivity(myIntent);
                    } else {
                        Intent myIntent = new Intent(this, LoginActivityISCity.class);
                        startActivity(myIntent);
                    }
                } else {
                    // HasLoggedOut defaults to true, so a missing flag is treated as logged out
                    // and sends the user to login.
                    if (preferences.getBoolean("HasLoggedOut", true)) {
                        if (Config.LOGINTYPE == 1) {
                            Intent myIntent = new Intent(this, LoginActivity.class);
                            startActivity(myIntent);
                        } else if (Config.LOGINTYPE == 0) {
                            Intent myIntent = new Intent(this, SignInActivity.class);
                            startActivity(myIntent);
                        } else {
                            Intent myIntent = new Intent(this, LoginActivityISCity.class);
                            startActivity(myIntent);
                        }
                    } else {
                        if (Utility.checkInternetConnection(this)) {
                            // Conn_id is empty here. In this mode CallConnectionAPI builds conn_id
                            // from the stored Baidu ids, but it still saves the empty value as
                            // Conn_id.
                            CallConnectionAPI(Conn_id);
                        } else {
                            // Offline with a cached main page, this routes on the template setting
                            // without contacting the server. With no cache, no screen is started.
                            if (mainPage != null) {
                                // Tablets use the landing screen only for TM0003, while phones use
                                // it for TM0002 or TM0003. For example, a cached TM0002 opens
                                // MenuLandingFragmentActivity on a phone but MenuCenterActivity on
                                // a tablet. The TypeClass extra is added only on these offline
                                // routes.
                                if (Utility.isTablet(this)) {
                                    if (mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0003")) {
                                        Intent myIntent = new Intent(this, MenuLandingFragmentActivity.class);
                                        myIntent.putExtra("TypeClass", "FirstActivity");
                                        startActivity(myIntent);
                                    } else {
                                        Intent myIntent = new Intent(this, MenuCenterActivity.class);
                                        myIntent.putExtra("TypeClass", "FirstActivity");
                                        startActivity(myIntent);
                                    }
                                } else {
                                    if (mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0002")) {
                                        Intent myIntent = new Intent(this, MenuLandingFragmentActivity.class);
                                        myIntent.putExtra("TypeClass", "FirstActivity");
                                        startActivity(myIntent);
                                    } else if (mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0003")) {
                                        Intent myIntent = new Intent(this, MenuLandingFragmentActivity.class);
                                        myIntent.putExtra("TypeClass", "FirstActivity");
                                        startActivity(myIntent);
                                    } else {
                                        Intent myIntent = new Intent(this, MenuCenterActivity.class);
                                        myIntent.putExtra("TypeClass", "FirstActivity");
                                        startActivity(myIntent);

                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                if (Config.LOGINTYPE == 1) {
                    Intent myIntent = new Intent(this, LoginActivity.class);
                    startActivity(myIntent);
                } else if (Config.LOGINTYPE == 0) {
                    Intent myIntent = new Intent(this, SignInActivity.class);
                    startActivity(myIntent);
                } else {
                    Intent myIntent = new Intent(this, LoginActivityISCity.class);
                    startActivity(myIntent);
                }
            }

        } else {
            // With a stored connection id, the same online or offline choice applies as in the
            // branch above.
            if (Utility.checkInternetConnection(this)) {
                CallConnectionAPI(Conn_id);
            } else {
                if (mainPage != null) {
                    if (Utility.isTablet(this)) {
                        if (mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0003")) {
                            Intent myIntent = new Intent(this, MenuLandingFragmentActivity.class);
                            myIntent.putExtra("TypeClass", "FirstActivity");
                            startActivity(myIntent);
                        } else {
                            Intent myIntent = new Intent(this, MenuCenterActivity.class);
                            myIntent.putExtra("TypeClass", "FirstActivity");
                            startActivity(myIntent);
                        }
                    } else {
                        if (mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0002")) {
                            Intent myIntent = new Intent(this, MenuLandingFragmentActivity.class);
                            myIntent.putExtra("TypeClass", "FirstActivity");
                            startActivity(myIntent);
                        } else if (mainPage.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0003")) {
                            Intent myIntent = new Intent(this, MenuLandingFragmentActivity.class);
                            myIntent.putExtra("TypeClass", "FirstActivity");
                            startActivity(myIntent);
                        } else {
                            Intent myIntent = new Intent(this, MenuCenterActivity.class);
                            myIntent.putExtra("TypeClass", "FirstActivity");
                            startActivity(myIntent);

                        }
                    }
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SimpleFacebook instance is fetched on each resume; onActivityResult uses it.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to SimpleFacebook so that its login flow can complete.
        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Builds the request URL from Config.URLPATH, the connection path and the company code, then
     * appends conn_id. In Baidu mode conn_id is the stored user id and channel id joined by @, so
     * u1 and c9 give conn_id=u1@c9; otherwise it is the given Conn. The reply is handled
     * asynchronously by the handler below.
     */
    private void CallConnectionAPI(final String Conn) {
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        String urlPath = Config.URLPATH;
        String CompanyCode = pref.getString("CompanyCode", "");
        API_Config config = new API_Config();
        SharedPreferences preferences = getSharedPreferences("BaiduConnectionID",MODE_PRIVATE);

        String reqURL;

        if(config.getConWIthBAidu())
        {
            reqURL = urlPath + config.API_URL_connection() + config.API_Company_Code(CompanyCode) + "&conn_id=" + preferences.getString("baidu_userId", "") + "@" + preferences.getString("baidu_channelId", "");
        }else{
            reqURL = urlPath + config.API_URL_connection() + config.API_Company_Code(CompanyCode) + "&conn_id=" + Conn;
        }

        // Conn is saved as Conn_id before the request is sent, so the next start sees it even if
        // the request fails.
        ISCitySharedPreferences.setSharedPreferences(this);
        SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
        edit.putString("Conn_id", Conn);
        edit.commit();

        Log.i("reqURL", reqURL);

        try {
            RequestEngine.RequestWithOperationPath(reqURL, config.GET(), new JsonHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(JSONObject jsonResponse) {
                    Logger.d(jsonResponse.optString(TAG_Status));
                    try {
                        Gson gson = new Gson();

                        // The whole reply is mapped onto MainPage before the status is checked,
                        // but it is only cached and used when err_id is "0".
                        MainPage mainPageObject = gson.fromJson(jsonResponse.toString(), MainPage.class);

                        Logger.d(jsonResponse.optString(TAG_Status));
                        if (jsonResponse.getString(TAG_Status).equals("0")) {
                            boolean CheckVersion;
                            // Caching and routing continue only when Utility.checkVersion returns
                            // true; otherwise this handler does nothing further.
                            CheckVersion = Utility.checkVersion(jsonResponse, FirstActivity.this);

                            if (CheckVersion) {
                                // The re-serialised MainPage is cached rather than the raw reply,
                                // so the offline path later sees only the fields that MainPage
                                // maps.
                                String mainPageString = gson.toJson(mainPageObject);

                                ISCitySharedPreferences.setSharedPreferences(FirstActivity.this);
                                SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
                                edit.putString(MAINPAGE_VAL, mainPageString);
                                edit.commit();

                                // Only the first element of each array is used. A missing or empty
                                // array throws JSONException and ends in the generic error dialog.
                                JSONArray mobileUser = jsonResponse.getJSONArray(TAG_MobileUser);
                                JSONArray company = jsonResponse.getJSONArray(TAG_Company);

                                MobileUser mobileUserObject = gson.fromJson(mobileUser.getJSONObject(0).toString(), MobileUser.class);
                                Company companyObject = gson.fromJson(company.getJSONObject(0).toString(), Company.class);
                                setupUserInfo(mobileUserObject, companyObject);

                                // Same template rules as the offline routing, but without the
                                // TypeClass extra.
                                if (Utility.isTablet(FirstActivity.this)) {

                                    Log.i("mainPagevalue", mainPageObject.getMobileStyle().getTemplateMenu().getSettingVal1());
                                    if (mainPageObject.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0003")) {
                                        Intent myIntent = new Intent(FirstActivity.this, MenuLandingFragmentActivity.class);
                                        startActivity(myIntent);
                                    } else {
                                        Intent myIntent = new Intent(FirstActivity.this, MenuCenterActivity.class);
                                        startActivity(myIntent);
                                    }

                                } else {
                                    if (mainPageObject.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0002")) {
                                        Intent myIntent = new Intent(FirstActivity.this, MenuLandingFragmentActivity.class);
                                        startActivity(myIntent);
                                    } else if (mainPageObject.getMobileStyle().getTemplateMenu().getSettingVal1().equals("TM0003")) {
                                        Intent myIntent = new Intent(FirstActivity.this, MenuLandingFragmentActivity.class);
                                        startActivity(myIntent);
                                    } else {
                                        Intent myIntent = new Intent(FirstActivity.this, MenuCenterActivity.class);
                                        startActivity(myIntent);

                                    }
                                }

                            }
                        } else {
                            // For a non-zero status the server's err_msg is shown. A missing
                            // err_msg throws JSONException, which shows the generic message
                            // instead.
                            String ErrorMsg = jsonResponse.getString(TAG_Error);
                            PopupDialog.ShowDialogWithOk(FirstActivity.this, ErrorMsg, "Error");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        PopupDialog.ShowDialogWithOk(FirstActivity.this, "Unable to load data. Please try again.", "Error");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("Login", "Login: " + e.toString());
                        PopupDialog.ShowDialogWithOk(FirstActivity.this, "Unable to load data. Please try again.", "Error");

                    }

                }

                @Override
                public void onFailure(Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(throwable, errorResponse);
                    PopupDialog.ShowDialogWithOk(FirstActivity.this, "Unable to load data. Please try again.", "Error");
                }

                @Override
                public void onFailure(Throwable throwable, String content) {
                    super.onFailure(throwable, content);
                    PopupDialog.ShowDialogWithOk(FirstActivity.this, "Unable to load data. Please try again.", "Error");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Connection API", "Connection API: " + e.toString());

        }
    }

    /**
     * Copies the user's profile fields and the company's header and menu colours, name and logo
     * into the app preferences under fixed keys. All values are read before any is written, so an
     * exception while reading, such as a null user or company, skips the commit in this method.
     */
    private void setupUserInfo(MobileUser mbuser, Company comp) {
        ISCitySharedPreferences.setSharedPreferences(this);
        SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();

        try {

            String DisplayName = mbuser.getDisplayName();
            String Email = mbuser.getEmailId();
            String MobileNo = mbuser.getMobileNo();
            String CompanyCode = mbuser.getCompanyCode();
            String MemberID = mbuser.getMemberId();
            String MemberName = mbuser.getFullName();
            String UserName = mbuser.getUsername();
            String PictureLink = mbuser.getProfilePicPath();
            String LandPage = mbuser.getLandingPageMenuId();
            String HeaderBGColour = comp.getHeaderBgColor();
            String HeaderFontColour = comp.getHeaderFontColor();
            String MenuBGColour = comp.getMenuBgColor();
            String MenuFontColour = comp.getMenuFontColor();
            String CompanyDisplayName = comp.getCompanyDisplayName();
            String CompanyLogo = comp.getCompanyLogo();

            edit.putString("CompanyCode", CompanyCode);
            edit.putString("DisplayName", DisplayName);
            edit.putString("UserName", UserName);
            edit.putString("Email", Email);
            edit.putString("MobileNo", MobileNo);
            edit.putString("MemberID", MemberID);
            edit.putString("MemberName", MemberName);
            edit.putString("PictureLink", PictureLink);
            edit.putString("LandPage", LandPage);

            edit.putString("HeaderBGColour", HeaderBGColour);
            edit.putString("HeaderFontColour", HeaderFontColour);
            edit.putString("MenuBGColour", MenuBGColour);
            edit.putString("MenuFontColour", MenuFontColour);
            edit.putString("CompanyDisplayName", CompanyDisplayName);
            edit.putString("CompanyLogo", CompanyLogo);

            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
