/*
 * Maps a brand code, a server choice and a login mode to brand-specific strings, resource IDs and
 * numbers. Each getter switches on one field: getCompanyUrl on url, getCompanyLoginType on
 * loginCode, and the rest on labelCode. The single-argument constructors set only one field, and
 * switching on a null enum throws a NullPointerException, so a getter works only if its field was
 * set. The four-argument constructor sets every field.
 */
package com.welmevan.app.util;

import com.welmevan.app.R;

public class LabelCode {
	/**
	 * Read by every getter except getCompanyUrl and getCompanyLoginType.
	 */
	private WhiteLabelCode labelCode;
	private URL url;
	private LoginCode loginCode;
	/**
	 * Set only by the four-argument constructor, and false otherwise.
	 */
	private boolean isBaidu;
	
	/**
	 * Brand codes. Each getter that switches on labelCode has a case for every constant here.
	 */
	public enum WhiteLabelCode {
		CNI ,
		MBI, 
		BEA, 
		KLN, 
		EXL, 
		NTR, 
		UNICOM, 
		BLN, 
		SMARTCUBE, 
		CYREVO, 
		MJU, 
		/**
		 * Returns NTR's values in every getter except getCompanyCode, which returns "NTRTEST".
		 */
		NTRTEST, 
		IRE, 
		TMI, 
		TRO,
		BAO,
		STE,
		SMART
	}
	
	/**
	 * Resolved only by getCompanyUrl. The LIVE constants map to bare hosts, and the TEST constants
	 * map to paths under one host on port 8082.
	 */
	public enum URL {
		LIVEURL,
		TESTURL,
		LIVEURL2,
		TESTURL2
	}
	
	/**
	 * getCompanyLoginType turns these into 0, 1 and 2 in declaration order, using an explicit
	 * switch rather than ordinal().
	 */
	public enum LoginCode {
		WITH_ACTIVATION,
		WITH_WHITELABEL,
		WITH_ISCITY_MOBILE
	}
	
	/**
	 * Leaves url and loginCode null, so getCompanyUrl and getCompanyLoginType throw on an instance
	 * built this way.
	 */
	public LabelCode(WhiteLabelCode cName) {
		labelCode = cName;
	}

	/**
	 * Only getCompanyUrl works on an instance built this way, since labelCode and loginCode stay
	 * null.
	 */
	public LabelCode(URL url) {
		this.url = url;
	}
	
	/**
	 * The only constructor that fills every field, so every getter works on instances built with
	 * it.
	 */
	public LabelCode(WhiteLabelCode labelCode, URL url, boolean isBaidu, LoginCode loginCode) {
		this.labelCode = labelCode;
		this.url = url;
		this.loginCode = loginCode;
		this.isBaidu = isBaidu;
	}

	/**
	 * Only getCompanyLoginType and isBaidu are usable on an instance built this way.
	 */
	public LabelCode(LoginCode loginCode) {
		this.loginCode = loginCode;
	}
	
	/**
	 * Each case returns the constant's own name. For example, MJU gives "MJU".
	 */
	public String getCompanyCode() {
		String companyCode;
		
		switch (labelCode) {
		case CNI:
			companyCode = "CNI";
			break;
		case MBI:
			companyCode = "MBI";
			break;
		case BEA:
			companyCode = "BEA";
			break;
		case KLN:
			companyCode = "KLN";
			break;
		case EXL:
			companyCode = "EXL";
			break;
		case NTR:
			companyCode = "NTR";
			break;
		case UNICOM:
			companyCode = "UNICOM";
			break;
		case BLN:
			companyCode = "BLN";
			break;
		case SMARTCUBE:
			companyCode = "SMARTCUBE";
			break;
		case CYREVO:
			companyCode = "CYREVO";
			break;
		case MJU:
			companyCode = "MJU";
			break;
		case NTRTEST:
			companyCode = "NTRTEST";
			break;
		case IRE: 
			companyCode = "IRE";
			break;
		case TMI: 
			companyCode = "TMI";
			break;
		case TRO:
			companyCode = "TRO";
			break;
		case BAO:
			companyCode = "BAO";
			break;
		case STE:
			companyCode = "STE";
			break;
		case SMART:
			companyCode = "SMART";
			break;
		// Reached only if a constant gains no case. Each getter picks its own fallback: CNI here,
		// CYREVO's values in getGATracker and getCompanyPackageName, and SMARTCUBE's logo in
		// getCompanyIcon.
		default:
			companyCode = "CNI";
			break;
		}
		
		return companyCode;
	}
	
	/**
	 * Some brands share a tracker: NTR, UNICOM and NTRTEST all return the "-6" ID.
	 */
	public String getGATracker() {
		String gaCode;
		
		switch (labelCode) {
		case CNI:
			gaCode = "UA-XXXXXXXX-3";
			break;
		case MBI:
			gaCode = "UA-XXXXXXXX-5";
			break;
		case BEA:
			gaCode = "UA-XXXXXXXX-12";
			break;
		case KLN:
			gaCode = "UA-XXXXXXXX-8";
			break;
		case EXL:
			gaCode = "UA-XXXXXXXX-9";
			break;
		case NTR:
			gaCode = "UA-XXXXXXXX-6";
			break;
		case UNICOM:
			gaCode = "UA-XXXXXXXX-6";
			break;
		case BLN:
			gaCode = "UA-XXXXXXXX-7";
			break;
		case SMARTCUBE:
			gaCode = "UA-XXXXXXXX-10";
			break;
		case CYREVO:
			gaCode = "UA-XXXXXXXX-11";
			break;
		case MJU:
			gaCode = "UA-XXXXXXXX-13";
			break;
		case NTRTEST:
			gaCode = "UA-XXXXXXXX-6";
			break;
		case IRE: 
			// IRE through SMART, six brands in all, return an empty string rather than null.
			gaCode = "";
			break;
		case TMI: 
			gaCode = "";
			break;
		case TRO:
			gaCode = "";
			break;
		case BAO:
			gaCode = "";
			break;
			
		case STE:
			gaCode = "";
			break;
		case SMART:
			gaCode = "";
			break;
		default:
			gaCode = "UA-XXXXXXXX-11";
			break;
		}
		
		return gaCode;
	}
		
	/**
	 * Returns a package name per brand. MJU's has an extra name segment, and NTRTEST shares NTR's.
	 */
	public String getCompanyPackageName() {
		String companyPackageName;

		switch (labelCode) {
		case CNI:
			companyPackageName = "com.cniglobalmobile.app";
			break;
		case MBI:
			companyPackageName = "com.mbi.app";
			break;
		case BEA:
			companyPackageName = "com.bea.app";
			break;
		case KLN:
			companyPackageName = "com.kln.app";
			break;
		case EXL:
			companyPackageName = "com.exl.app";
			break;
		case NTR:
			companyPackageName = "com.ntr.app";
			break;
		case UNICOM:
			companyPackageName = "com.unicom.app";
			break;
		case BLN:
			companyPackageName = "com.bln.app";
			break;
		case SMARTCUBE:
			companyPackageName = "com.smartcube.app";
			break;
		case CYREVO:
			companyPackageName = "com.cyrevo.app";
			break;
		case MJU:
			companyPackageName = "com.maju.app.maju";
			break;
		case NTRTEST:
			companyPackageName = "com.ntr.app";
			break;
		case IRE:
			companyPackageName = "com.ire.app";
			break;
		case TMI:
			companyPackageName = "com.tminetwork.app";
			break;
		case TRO:
			companyPackageName = "com.tro.app";
			break;
		case BAO:
			companyPackageName = "com.bao.app";
			break;
		case STE:
			companyPackageName = "com.ste.app";
			break;
		case SMART:
			companyPackageName = "com.smartelken.app";
			break;
		default:
			companyPackageName = "com.cyrevo.app";
			break;
		}

		return companyPackageName;
	}

	/**
	 * Returns a drawable ID. CYREVO maps to the iscity logo rather than one named after itself.
	 */
	public int getCompanyIcon() {
		int resource;

		switch (labelCode) {
		case CNI:
			resource = R.drawable.cni_logo;
			break;
		case MBI:
			resource = R.drawable.mbi_logo;
			break;
		case BEA:
			resource = R.drawable.bea_logo;
			break;
		case KLN:
			resource = R.drawable.kln_logo;
			break;
		case EXL:
			resource = R.drawable.exl_logo;
			break;
		case NTR:
			resource = R.drawable.ntr_logo;
			break;
		case UNICOM:
			resource = R.drawable.unicom_logo;
			break;
		case BLN:
			resource = R.drawable.bln_logo;
			break;
		case SMARTCUBE:
			resource = R.drawable.smartcube_logo;
			break;
		case CYREVO:
			resource = R.drawable.iscity_logo;
			break;
		case MJU:
			resource = R.drawable.maju_logo;
			break;
		case NTRTEST:
			resource = R.drawable.ntr_logo;
			break;
		case IRE:
			resource = R.drawable.ire_logo;
			break;
		case TMI:
			resource = R.drawable.tmi_logo;
			break;
		case TRO:
			resource = R.drawable.trois_logo;
			break;
		case BAO:
			resource = R.drawable.bao_logo;
			break;
		case STE:
			resource = R.drawable.ste_logo;
			break;
		case SMART:
			resource = R.drawable.smart_logo;
			break;
		default:
			resource = R.drawable.smartcube_logo;
			break;
		}

		return resource;
	}
	
	/**
	 * Switches on url rather than labelCode, so the instance must have been given a URL. For
	 * example, LabelCode(URL.TESTURL2) yields the phase3 path.
	 */
	public String getCompanyUrl() {
		String urlPath;
		
		switch (url) {
		case LIVEURL:
			urlPath =  "http://mobileapi2.live.example";
			break;
		case TESTURL:
			urlPath = "http://o.test.example:8082/mobileapi.live.example.apple/public";
			break;
		case LIVEURL2:
			urlPath  =  "http://mobileapi3.live.example";
			break;
		case TESTURL2:
			urlPath =  "http://o.test.example:8082/mobileapi.live.example.phase3/public";
			break;
		default:
			// Same value as TESTURL.
			urlPath = "http://o.test.example:8082/mobileapi.live.example.apple/public";
			break;
		}
		
		return urlPath;
	}
	
	/**
	 * Returns 0, 1 or 2 for the three login modes. The default repeats WITH_WHITELABEL's 1.
	 */
	public int getCompanyLoginType() {
		int type;
		
		switch(loginCode){
		case WITH_ACTIVATION:
			type = 0;
			break;
		case WITH_WHITELABEL:
			type = 1;
			break;
		case WITH_ISCITY_MOBILE:
			type = 2;
			break;
		default:
			type = 1;
			break;
		}
		
		return type;
	}
	
	/**
	 * Returns a launcher icon per brand. CYREVO uses the "mobile" icon.
	 */
	public int getCompanyIconLauncher() {
		int iconLauncher;
		
		switch(labelCode) {
		case CNI:
			iconLauncher = R.drawable.ic_launcher_cni;
			break;
		case MBI:
			iconLauncher = R.drawable.ic_launcher_mbi;
			break;
		case BEA:
			iconLauncher = R.drawable.ic_launcher_bea;
			break;
		case KLN:
			iconLauncher = R.drawable.ic_launcher_kln;
			break;
		case EXL:
			iconLauncher = R.drawable.ic_launcher_exl;
			break;
		case NTR:
			iconLauncher = R.drawable.ic_launcher_ntr;
			break;
		case UNICOM:
			iconLauncher = R.drawable.ic_launcher_unicom;
			break;
		case BLN:
			iconLauncher = R.drawable.ic_launcher_bln;
			break;
		case SMARTCUBE:
			iconLauncher = R.drawable.ic_launcher_smartcube;
			break;
		case CYREVO:
			iconLauncher = R.drawable.ic_launcher_mobile;
			break;
		case MJU:
			iconLauncher = R.drawable.ic_launcher_mju;
			break;
		case NTRTEST:
			iconLauncher = R.drawable.ic_launcher_ntr;
			break;
		case IRE:
			iconLauncher = R.drawable.ic_launcher_ire;
			break;
		case TMI: 
			iconLauncher = R.drawable.ic_launcher_tmi;
			break;
		case TRO:
			iconLauncher = R.drawable.ic_launcher_tro;
			break;
		case BAO:
			iconLauncher = R.drawable.ic_launcher_bao;
			break;
		case STE:
			iconLauncher = R.drawable.ic_launcher_ste;
			break;
		case SMART:
			// The only launcher entry taken from R.mipmap, so callers cannot assume the returned
			// ID is a drawable.
			iconLauncher = R.mipmap.ic_launcher_smart;
			break;
		default:
			iconLauncher = R.drawable.ic_launcher_cni;
			break;
		}
		
		return iconLauncher;
	}
	
	/**
	 * UNICOM and IRE return an empty string, and NTRTEST returns NTR's value.
	 */
	public String getFacebookID(){
		String facebookID;
		
		switch (labelCode) {
		case CNI:
			facebookID = "FACEBOOK_APP_ID_CNI";
			break;
		case MBI:
			facebookID = "FACEBOOK_APP_ID_MBI";
			break;
		case BEA:
			facebookID = "FACEBOOK_APP_ID_BEA";
			break;
		case KLN:
			facebookID = "FACEBOOK_APP_ID_KLN";
			break;
		case EXL:
			facebookID = "FACEBOOK_APP_ID_EXL";
			break;
		case NTR:
			facebookID = "FACEBOOK_APP_ID_NTR";
			break;
		case UNICOM:
			facebookID = "";
			break;
		case BLN:
			facebookID = "FACEBOOK_APP_ID_BLN";
			break;
		case SMARTCUBE:
			facebookID = "FACEBOOK_APP_ID_SMARTCUBE";
			break;
		case CYREVO:
			facebookID = "FACEBOOK_APP_ID_CYREVO";
			break;
		case MJU:
			facebookID = "FACEBOOK_APP_ID_MJU";
			break;
		case NTRTEST:
			facebookID = "FACEBOOK_APP_ID_NTR";
			break;
		case IRE: 
			facebookID = "";
			break;
		case TMI: 
			facebookID = "FACEBOOK_APP_ID_TMI";
			break;
		case TRO:
			facebookID = "FACEBOOK_APP_ID_TRO";
			break;
		case BAO:
			facebookID = "FACEBOOK_APP_ID_BAO";
			break;
		case STE:
			facebookID = "FACEBOOK_APP_ID_STE";
			break;
		case SMART:
			facebookID = "FACEBOOK_APP_ID_SMART";
			break;
		default:
			facebookID = "FACEBOOK_APP_ID_CNI";
			break;
		}
		
		return facebookID;
	}
	
	/**
	 * Returns a display name per brand. NTR and NTRTEST share a title.
	 */
	public String getPNTitle() {
		String title;
		
		switch (labelCode) {
		case CNI:
			title = "CNI Global Mobile";
			break;
		case MBI:
			title = "Greenhome";
			break;
		case BEA:
			// The accented letter is written as a Unicode escape, so the source stays ASCII.
			title = "Beaut\u00e8 Mori";
			break;
		case KLN:
			title = "K-Link International";
			break;
		case EXL:
			title = "E. Excel On-the-go";
			break;
		case NTR:
			title = "Netturul Cambridge";
			break;
		case UNICOM:
			title = "UNICOM";
			break;
		case BLN:
			title = "Belina";
			break;
		case SMARTCUBE:
			title = "Smartcube";
			break;
		case CYREVO:
			title = "ISCity Mobile";
			break;
		case MJU:
			title = "Maju Primus";
			break;
		case NTRTEST:
			title = "Netturul Cambridge";
			break;
		case IRE: 
			title = "Infinity iRewards";
			break;
		case TMI: 
			title = "TMI Network";
			break;
		case TRO:
			title = "Trois Wellness International";
			break;
		case BAO:
			title = "BAO";
			break;
		case STE:
			title = "Crazy Malls";
			break;
		case SMART:
			title = "SMART";
			break;
		default:
			title = "CNI Global Mobile";
			break;
		}
		
		return title;
	}
	
	/**
	 * True only when the four-argument constructor was passed true.
	 */
	public boolean isBaidu() {
		return isBaidu;
	}
}
