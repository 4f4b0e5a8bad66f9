/*
 * Maps one mobile user record between JSON and Java: Gson reads snake_case keys into 31 String
 * fields through the empty constructor, while code can build a full record through the 31-argument
 * one. Password and PIN are transient, so they exist only in memory and drop out of any Gson read
 * or write. Every value, flags and timestamps included, stays as raw text; nothing here parses,
 * validates or normalises it.
 */
package com.welmevan.app.object;

import com.google.gson.annotations.SerializedName;

public class MobileUser {
	/**
	 * Identifiers are strings too, so comparing two users needs String.equals, not ==.
	 */
	@SerializedName("mobile_user_id")
	private String mobileUserId;
	@SerializedName("company_code")
	private String companyCode;
	/**
	 * member_id and mobile_user_id are separate keys and separate fields; nothing here ties one to
	 * the other.
	 */
	@SerializedName("member_id")
	private String memberId;
	@SerializedName("user_type")
	private String userType;
	@SerializedName("sign_up_type")
	private String signUpType;
	@SerializedName("username")
	private String username;
	/** transient: Gson neither reads nor writes the password or the PIN, so no cache holds them. */
	@SerializedName("password")
	private transient String password;
	@SerializedName("display_name")
	private String displayName;
	@SerializedName("full_name")
	private String fullName;
	/**
	 * The JSON key is the uppercase "PIN".
	 */
	@SerializedName("PIN")
	private transient String pin;
	/**
	 * join_date, fb_updated_time, created_at and updated_at are kept exactly as received; sorting
	 * or comparing them as text only works if every value uses one fixed, zero-padded format.
	 */
	@SerializedName("join_date")
	private String joinDate;
	@SerializedName("landing_page_menu_id")
	private String landingPageMenuId;
	/**
	 * The fb_ fields and facebook_id are filled only when the payload carries them; otherwise they
	 * stay null, not empty.
	 */
	@SerializedName("facebook_id")
	private String facebookId;
	@SerializedName("fb_locale")
	private String fbLocale;
	@SerializedName("fb_gender")
	private String fbGender;
	@SerializedName("fb_url")
	private String fbUrl;
	@SerializedName("fb_updated_time")
	private String fbUpdatedTime;
	@SerializedName("email_id")
	private String emailId;
	@SerializedName("mobile_no")
	private String mobileNo;
	/**
	 * profile_pic_path and device_gallery_path are stored as given; nothing here checks that they
	 * point anywhere.
	 */
	@SerializedName("profile_pic_path")
	private String profilePicPath;
	@SerializedName("device_gallery_path")
	private String deviceGalleryPath;
	/**
	 * member_menu_enabled, the noti_ flags and active arrive as text; Gson's String adapter turns
	 * a JSON number or boolean into its text form, so callers compare strings, not ints or
	 * booleans.
	 */
	@SerializedName("member_menu_enabled")
	private String memberMenuEnabled;
	@SerializedName("noti_new_downline_from_group")
	private String notiNewDownlineFromGroup;
	@SerializedName("noti_new_sales_from_group")
	private String notiNewSalesFromGroup;
	@SerializedName("noti_daily_sales_update")
	private String notiDailySalesUpdate;
	@SerializedName("noti_gallery_update")
	private String notiGalleryUpdate;
	@SerializedName("active")
	private String active;
	@SerializedName("created_at")
	private String createdAt;
	@SerializedName("updated_at")
	private String updatedAt;
	@SerializedName("lang_id")
	private String langId;
	/**
	 * The key is land_desc as written; a payload that names it anything else leaves langDesc null.
	 */
	@SerializedName("land_desc")
	private String langDesc;
	
	
	/**
	 * All 31 parameters are String, so a swapped pair still compiles and silently fills the wrong
	 * fields; arguments must follow the field order exactly. Password and pin set here stay in
	 * memory only and are left out when Gson writes this object.
	 */
	public MobileUser(String mobileUserId, String companyCode, String memberId,
			String userType, String signUpType, String username,
			String password, String displayName, String fullName, String pin,
			String joinDate, String landingPageMenuId, String facebookId,
			String fbLocale, String fbGender, String fbUrl,
			String fbUpdatedTime, String emailId, String mobileNo,
			String profilePicPath, String deviceGalleryPath, String memberMenuEnabled,
			String notiNewDownlineFromGroup,String notiNewSalesFromGroup,
			String notiDailySalesUpdate, String notiGalleryUpdate,
			String active, String createdAt, String updatedAt,
			String langId, String langDesc) {
	
		// Plain field assignments: no argument is checked, trimmed or copied, so null in means
		// null out.
		this.mobileUserId = mobileUserId;
		this.companyCode = companyCode;
		this.memberId = memberId;
		this.userType = userType;
		this.signUpType = signUpType;
		this.username = username;
		this.password = password;
		this.displayName = displayName;
		this.fullName = fullName;
		this.pin = pin;
		this.joinDate = joinDate;
		this.landingPageMenuId = landingPageMenuId;
		this.facebookId = facebookId;
		this.fbLocale = fbLocale;
		this.fbGender = fbGender;
		this.fbUrl = fbUrl;
		this.fbUpdatedTime = fbUpdatedTime;
		this.emailId = emailId;
		this.mobileNo = mobileNo;
		this.profilePicPath = profilePicPath;
		this.deviceGalleryPath = deviceGalleryPath;
		this.memberMenuEnabled = memberMenuEnabled;
		this.notiNewDownlineFromGroup = notiNewDownlineFromGroup;
		this.notiNewSalesFromGroup = notiNewSalesFromGroup;
		this.notiDailySalesUpdate = notiDailySalesUpdate;
		this.notiGalleryUpdate = notiGalleryUpdate;
		this.active = active;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
		this.langId = langId;
		this.langDesc = langDesc;
	}
	
	/**
	 * Gson uses this empty constructor, leaving every field null until its key is read.
	 */
	public MobileUser() {
		
	}

	public String getMobileUserId() {
		return mobileUserId;
	}

	public void setMobileUserId(String mobileUserId) {
		this.mobileUserId = mobileUserId;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getSignUpType() {
		return signUpType;
	}

	public void setSignUpType(String signUpType) {
		this.signUpType = signUpType;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * For a user Gson parsed, this is null, since transient fields are skipped on read; it holds
	 * only what the constructor or setPassword stored.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * Same rule as the password: null after parsing, set only by the constructor or setPin.
	 */
	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getJoinDate() {
		return joinDate;
	}

	public void setJoinDate(String joinDate) {
		this.joinDate = joinDate;
	}

	public String getLandingPageMenuId() {
		return landingPageMenuId;
	}

	public void setLandingPageMenuId(String landingPageMenuId) {
		this.landingPageMenuId = landingPageMenuId;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	public String getFbLocale() {
		return fbLocale;
	}

	public void setFbLocale(String fbLocale) {
		this.fbLocale = fbLocale;
	}

	public String getFbGender() {
		return fbGender;
	}

	public void setFbGender(String fbGender) {
		this.fbGender = fbGender;
	}

	public String getFbUrl() {
		return fbUrl;
	}

	public void setFbUrl(String fbUrl) {
		this.fbUrl = fbUrl;
	}

	public String getFbUpdatedTime() {
		return fbUpdatedTime;
	}

	public void setFbUpdatedTime(String fbUpdatedTime) {
		this.fbUpdatedTime = fbUpdatedTime;
	}

	/**
	 * Email and mobile number are plain text with no format check in this class.
	 */
	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getProfilePicPath() {
		return profilePicPath;
	}

	public void setProfilePicPath(String profilePicPath) {
		this.profilePicPath = profilePicPath;
	}

	public String getDeviceGalleryPath() {
		return deviceGalleryPath;
	}

	public void setDeviceGalleryPath(String deviceGalleryPath) {
		this.deviceGalleryPath = deviceGalleryPath;
	}

	public String getMemberMenuEnabled() {
		return memberMenuEnabled;
	}

	public void setMemberMenuEnabled(String memberMenuEnabled) {
		this.memberMenuEnabled = memberMenuEnabled;
	}

	/**
	 * The four notification getters return the raw flag text, or null when the key was absent.
	 */
	public String getNotiNewDownlineFromGroup() {
		return notiNewDownlineFromGroup;
	}

	public void setNotiNewDownlineFromGroup(String notiNewDownlineFromGroup) {
		this.notiNewDownlineFromGroup = notiNewDownlineFromGroup;
	}

	public String getNotiNewSalesFromGroup() {
		return notiNewSalesFromGroup;
	}

	public void setNotiNewSalesFromGroup(String notiNewSalesFromGroup) {
		this.notiNewSalesFromGroup = notiNewSalesFromGroup;
	}

	public String getNotiDailySalesUpdate() {
		return notiDailySalesUpdate;
	}

	public void setNotiDailySalesUpdate(String notiDailySalesUpdate) {
		this.notiDailySalesUpdate = notiDailySalesUpdate;
	}

	public String getNotiGalleryUpdate() {
		return notiGalleryUpdate;
	}

	public void setNotiGalleryUpdate(String notiGalleryUpdate) {
		this.notiGalleryUpdate = notiGalleryUpdate;
	}

	/**
	 * Returned unchanged; an absent key gives null, so a null check must come before calling
	 * equals on it.
	 */
	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public String getLangId() {
		return langId;
	}

	public void setLangId(String langId) {
		this.langId = langId;
	}

	/**
	 * Returns the value read under land_desc, or whatever setLangDesc last stored.
	 */
	public String getLangDesc() {
		return langDesc;
	}

	public void setLangDesc(String langDesc) {
		this.langDesc = langDesc;
	}

	/**
	 * Prints every field in declaration order, with null shown as "null". Password and pin are
	 * transient, so they always print null.
	 */
	@Override
	public String toString() {
		return "MobileUser [mobileUserId=" + mobileUserId + ", companyCode="
				+ companyCode + ", memberId=" + memberId + ", userType="
				+ userType + ", signUpType=" + signUpType + ", username="
				+ username + ", password=" + password + ", displayName="
				+ displayName + ", fullName=" + fullName + ", pin=" + pin
				+ ", joinDate=" + joinDate + ", landingPageMenuId="
				+ landingPageMenuId + ", facebookId=" + facebookId
				+ ", fbLocale=" + fbLocale + ", fbGender=" + fbGender
				+ ", fbUrl=" + fbUrl + ", fbUpdatedTime=" + fbUpdatedTime
				+ ", emailId=" + emailId + ", mobileNo=" + mobileNo
				+ ", profilePicPath=" + profilePicPath + ", deviceGalleryPath="
				+ deviceGalleryPath + ", memberMenuEnabled="
				+ memberMenuEnabled + ", notiNewDownlineFromGroup="
				+ notiNewDownlineFromGroup + ", notiNewSalesFromGroup="
				+ notiNewSalesFromGroup + ", notiDailySalesUpdate="
				+ notiDailySalesUpdate + ", notiGalleryUpdate="
				+ notiGalleryUpdate + ", active=" + active + ", createdAt="
				+ createdAt + ", updatedAt=" + updatedAt + ", langId=" + langId
				+ ", langDesc=" + langDesc + "]";
	}
	
}
