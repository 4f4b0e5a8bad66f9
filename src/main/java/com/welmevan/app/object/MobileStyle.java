/*
 * Collects thirteen nested style sections that Gson maps from snake_case JSON keys, one typed
 * object per key, so a single parse of the style payload yields every section at once. Only the
 * all-argument constructor is declared; Gson can still build the object without calling it, and
 * then any missing key leaves its section null, so readers must null-check each getter. toString
 * walks every section in declaration order by calling each section's own toString.
 */
package com.welmevan.app.object;

import com.google.gson.annotations.SerializedName;

public class MobileStyle {
	@SerializedName("template_menu")
	private TemplateMenu templateMenu;
	
	@SerializedName("template_landing_theme")
	private TemplateLandingTheme templateLandingTheme;
	
	@SerializedName("template_landing_setting")
	private TemplateLandingSetting templateLandingSetting;
	
	@SerializedName("template_landing_btn_press_color")
	private TemplateLandingButtonPressColor templateLandingButtonPressColor;
	
	/**
	 * The JSON key is template_landing_btn_color, with no unpress in it; the annotation alone ties
	 * that key to the unpressed-colour type, next to template_landing_btn_press_color above.
	 */
	@SerializedName("template_landing_btn_color")
	private TemplateLandingButtonUnpressColor templateLandingButtonUnpressColor;
	
	@SerializedName("template_landing_btn_b")
	private TemplateLandingBtnB templateLandingBtnB;
	
	/**
	 * The field and its accessors keep the spelling templateLAndingBtnA, so reflection or
	 * bean-style lookups must use that exact case.
	 */
	@SerializedName("template_landing_btn_a")
	private TemplateLandingBtnA templateLAndingBtnA;
	
	@SerializedName("template_gallery_item")
	private TemplateGalleryItem templateGalleryItem;
	
	/**
	 * Same here: the JSON key is plain template_gallery_detail, but the accessors are
	 * getTemplateGAlleryDetail and setTemplateGAlleryDetail.
	 */
	@SerializedName("template_gallery_detail")
	private TemplateGalleryDetail templateGAlleryDetail;

	@SerializedName("menu_btn_img_mem")
	private MenuBtnImageMem menuBtnImageMem;

	@SerializedName("menu_btn_img_com")
	private MenuBtnImageCom menuBtnImageCom;

	/**
	 * MenuShadow and MenuCurve use the same inner keys, so only these outer keys decide which
	 * object a block of setting values goes into.
	 */
	@SerializedName("menu_shadow")
	private MenuShadow menuShadow;

	@SerializedName("menu_curve")
	private MenuCurve menuCurve;

	/**
	 * The thirteen parameters all have distinct types, so a swapped pair fails to compile; their
	 * order follows the field declarations, not the getter order below. Each argument is stored as
	 * given, with no null check.
	 */
	public MobileStyle(TemplateMenu templateMenu,
			TemplateLandingTheme templateLandingTheme,
			TemplateLandingSetting templateLandingSetting,
			TemplateLandingButtonPressColor templateLandingButtonPressColor,
			TemplateLandingButtonUnpressColor templateLandingButtonUnpressColor,
			TemplateLandingBtnB templateLandingBtnB,
			TemplateLandingBtnA templateLAndingBtnA,
			TemplateGalleryItem templateGalleryItem,
			TemplateGalleryDetail templateGAlleryDetail,
						 MenuBtnImageMem menuBtnImageMem,
						 MenuBtnImageCom menuBtnImageCom,
						 MenuShadow menuShadow, MenuCurve menuCurve) {

		this.templateMenu = templateMenu;
		this.templateLandingTheme = templateLandingTheme;
		this.templateLandingSetting = templateLandingSetting;
		this.templateLandingButtonPressColor = templateLandingButtonPressColor;
		this.templateLandingButtonUnpressColor = templateLandingButtonUnpressColor;
		this.templateLandingBtnB = templateLandingBtnB;
		this.templateLAndingBtnA = templateLAndingBtnA;
		this.templateGalleryItem = templateGalleryItem;
		this.templateGAlleryDetail = templateGAlleryDetail;
		this.menuBtnImageMem = menuBtnImageMem;
		this.menuBtnImageCom = menuBtnImageCom;
		this.menuShadow = menuShadow;
		this.menuCurve = menuCurve;
	}

	/**
	 * Accessors read and write the reference directly; nothing is copied, so a caller that edits a
	 * returned section changes this style too.
	 */
	public MenuBtnImageMem getMenuBtnImageMem() {
		return menuBtnImageMem;
	}

	public void setMenuBtnImageMem(MenuBtnImageMem menuBtnImageMem) {
		this.menuBtnImageMem = menuBtnImageMem;
	}

	public MenuBtnImageCom getMenuBtnImageCom() {
		return menuBtnImageCom;
	}

	public void setMenuBtnImageCom(MenuBtnImageCom menuBtnImageCom) {
		this.menuBtnImageCom = menuBtnImageCom;
	}

	public TemplateMenu getTemplateMenu() {
		return templateMenu;
	}

	public void setTemplateMenu(TemplateMenu templateMenu) {
		this.templateMenu = templateMenu;
	}

	public TemplateLandingTheme getTemplateLandingTheme() {
		return templateLandingTheme;
	}

	public void setTemplateLandingTheme(
			TemplateLandingTheme templateLandingTheme) {
		this.templateLandingTheme = templateLandingTheme;
	}

	public TemplateLandingBtnB getTemplateLandingBtnB() {
		return templateLandingBtnB;
	}

	public void setTemplateLandingBtnB(TemplateLandingBtnB templateLandingBtnB) {
		this.templateLandingBtnB = templateLandingBtnB;
	}

	public TemplateLandingBtnA getTemplateLAndingBtnA() {
		return templateLAndingBtnA;
	}

	public void setTemplateLAndingBtnA(TemplateLandingBtnA templateLAndingBtnA) {
		this.templateLAndingBtnA = templateLAndingBtnA;
	}

	public TemplateGalleryItem getTemplateGalleryItem() {
		return templateGalleryItem;
	}

	public void setTemplateGalleryItem(TemplateGalleryItem templateGalleryItem) {
		this.templateGalleryItem = templateGalleryItem;
	}

	public TemplateGalleryDetail getTemplateGAlleryDetail() {
		return templateGAlleryDetail;
	}

	public void setTemplateGAlleryDetail(
			TemplateGalleryDetail templateGAlleryDetail) {
		this.templateGAlleryDetail = templateGAlleryDetail;
	}

	/**
	 * Getters appear in a different order from the fields, but each pair reads and writes only its
	 * own field.
	 */
	public TemplateLandingSetting getTemplateLandingSetting() {
		return templateLandingSetting;
	}

	public void setTemplateLandingSetting(
			TemplateLandingSetting templateLandingSetting) {
		this.templateLandingSetting = templateLandingSetting;
	}

	public TemplateLandingButtonPressColor getTemplateLandingButtonPressColor() {
		return templateLandingButtonPressColor;
	}

	public void setTemplateLandingButtonPressColor(
			TemplateLandingButtonPressColor templateLandingButtonPressColor) {
		this.templateLandingButtonPressColor = templateLandingButtonPressColor;
	}

	public TemplateLandingButtonUnpressColor getTemplateLandingButtonUnpressColor() {
		return templateLandingButtonUnpressColor;
	}

	public void setTemplateLandingButtonUnpressColor(
			TemplateLandingButtonUnpressColor templateLandingButtonUnpressColor) {
		this.templateLandingButtonUnpressColor = templateLandingButtonUnpressColor;
	}

	public MenuShadow getMenuShadow() {
		return menuShadow;
	}

	public void setMenuShadow(MenuShadow menuShadow) {
		this.menuShadow = menuShadow;
	}

	public MenuCurve getMenuCurve() {
		return menuCurve;
	}

	public void setMenuCurve(MenuCurve menuCurve) {
		this.menuCurve = menuCurve;
	}

	@Override
	public String toString() {
		// Each section renders through its own toString; a null section prints as null, so an
		// unset key shows up in logs.
		return "MobileStyle{" +
				"templateMenu=" + templateMenu +
				", templateLandingTheme=" + templateLandingTheme +
				", templateLandingSetting=" + templateLandingSetting +
				", templateLandingButtonPressColor=" + templateLandingButtonPressColor +
				", templateLandingButtonUnpressColor=" + templateLandingButtonUnpressColor +
				", templateLandingBtnB=" + templateLandingBtnB +
				", templateLAndingBtnA=" + templateLAndingBtnA +
				", templateGalleryItem=" + templateGalleryItem +
				", templateGAlleryDetail=" + templateGAlleryDetail +
				", menuBtnImageMem=" + menuBtnImageMem +
				", menuBtnImageCom=" + menuBtnImageCom +
				", menuShadow=" + menuShadow +
				", menuCurve=" + menuCurve +
				'}';
	}
}
