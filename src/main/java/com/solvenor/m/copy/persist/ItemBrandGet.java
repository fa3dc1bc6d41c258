/*
 * Holds one record as several dozen String fields, each with a plain setter and getter. No field
 * is initialized, converted or validated, so every value reads back exactly as last set, or null
 * if never set. Fields named like prices, counts, times or is_ flags are Strings too, so any
 * arithmetic, date handling or true/false test has to parse the text where it is used.
 */
package com.solvenor.m.copy.persist;

public class ItemBrandGet {

	/**
	 * Fields are package-private, so code in com.solvenor.m.copy.persist can read or write them
	 * directly and skip the accessors.
	 */
	String abst;
	/**
	 * add_time is kept as text; no date format is imposed here, so ordering or comparing times
	 * means parsing them first.
	 */
	String add_time;

	String add_uid;

	String add_uname;

	String admin_uid;

	String admin_uname;

	String adv;

	String app_info;

	String app_status;

	/**
	 * brand_id and cate_id are Strings, so compare them with equals rather than ==; "12" and "012"
	 * count as different values.
	 */
	String brand_id;

	String cate_id;

	String comments;

	String etime;

	String express;

	String favs;

	String favs_status;

	String hits;

	String id;

	String img;

	/**
	 * img_list is a single String, not a List, so any splitting into parts is left to the caller.
	 */
	String img_list;

	String info;

	/**
	 * The is_ fields hold strings, not booleans; a check must compare text, and a field that was
	 * never set is null, which has to be handled before calling equals on it.
	 */
	String is_baoyou;

	String is_discount;

	String is_hots;

	String is_new;

	String is_taoke;

	String is_solvenor;

	String is_vip;

	String item_brand;

	String item_cate;

	String item_img;

	/**
	 * The miaosha_ start, end and status values are stored independently; nothing here keeps stime
	 * before etime or ties the status to them.
	 */
	String miaosha_etime;

	String miaosha_status;

	String miaosha_stime;

	/**
	 * mprice and price are Strings, so a value such as "9.90" must be parsed before comparing or
	 * summing; compared as text, "10.00" sorts before "9.90".
	 */
	String mprice;

	String ordid;

	String price;

	String rates;

	String sales;

	String seo_desc;

	String seo_keys;

	String seo_titile;

	String services;

	String sku;

	String sn;

	String spec;

	String status;

	String stime;

	/**
	 * stock and sales are text as well; read with Integer.parseInt, an empty or non-numeric value
	 * throws NumberFormatException.
	 */
	String stock;

	String tags;

	String taobao_id;

	String title;

	String type;

	String url;

	String url_h5;

	String weight;

	/**
	 * Each setter stores the reference it is given, null included, with no trimming or checks, and
	 * each getter returns that same reference.
	 */
	public void setAbst(String abst) {
		this.abst = abst;
	}

	public String getAbst() {
		return this.abst;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getAdd_time() {
		return this.add_time;
	}

	public void setAdd_uid(String add_uid) {
		this.add_uid = add_uid;
	}

	public String getAdd_uid() {
		return this.add_uid;
	}

	public void setAdd_uname(String add_uname) {
		this.add_uname = add_uname;
	}

	public String getAdd_uname() {
		return this.add_uname;
	}

	public void setAdmin_uid(String admin_uid) {
		this.admin_uid = admin_uid;
	}

	public String getAdmin_uid() {
		return this.admin_uid;
	}

	public void setAdmin_uname(String admin_uname) {
		this.admin_uname = admin_uname;
	}

	public String getAdmin_uname() {
		return this.admin_uname;
	}

	public void setAdv(String adv) {
		this.adv = adv;
	}

	public String getAdv() {
		return this.adv;
	}

	public void setApp_info(String app_info) {
		this.app_info = app_info;
	}

	public String getApp_info() {
		return this.app_info;
	}

	public void setApp_status(String app_status) {
		this.app_status = app_status;
	}

	public String getApp_status() {
		return this.app_status;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getBrand_id() {
		return this.brand_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getCate_id() {
		return this.cate_id;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getComments() {
		return this.comments;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getEtime() {
		return this.etime;
	}

	public void setExpress(String express) {
		this.express = express;
	}

	public String getExpress() {
		return this.express;
	}

	public void setFavs(String favs) {
		this.favs = favs;
	}

	public String getFavs() {
		return this.favs;
	}

	public void setFavs_status(String favs_status) {
		this.favs_status = favs_status;
	}

	public String getFavs_status() {
		return this.favs_status;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getHits() {
		return this.hits;
	}

	/**
	 * id is only held here; the class does not override equals or hashCode, so two records with
	 * the same id are still distinct objects.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return this.img;
	}

	public void setImg_list(String img_list) {
		this.img_list = img_list;
	}

	public String getImg_list() {
		return this.img_list;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getInfo() {
		return this.info;
	}

	public void setIs_baoyou(String is_baoyou) {
		this.is_baoyou = is_baoyou;
	}

	public String getIs_baoyou() {
		return this.is_baoyou;
	}

	public void setIs_discount(String is_discount) {
		this.is_discount = is_discount;
	}

	public String getIs_discount() {
		return this.is_discount;
	}

	public void setIs_hots(String is_hots) {
		this.is_hots = is_hots;
	}

	public String getIs_hots() {
		return this.is_hots;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getIs_new() {
		return this.is_new;
	}

	public void setIs_taoke(String is_taoke) {
		this.is_taoke = is_taoke;
	}

	public String getIs_taoke() {
		return this.is_taoke;
	}

	public void setIs_solvenor(String is_solvenor) {
		this.is_solvenor = is_solvenor;
	}

	public String getIs_solvenor() {
		return this.is_solvenor;
	}

	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}

	public String getIs_vip() {
		return this.is_vip;
	}

	public void setItem_brand(String item_brand) {
		this.item_brand = item_brand;
	}

	public String getItem_brand() {
		return this.item_brand;
	}

	public void setItem_cate(String item_cate) {
		this.item_cate = item_cate;
	}

	public String getItem_cate() {
		return this.item_cate;
	}

	public void setItem_img(String item_img) {
		this.item_img = item_img;
	}

	public String getItem_img() {
		return this.item_img;
	}

	public void setMiaosha_etime(String miaosha_etime) {
		this.miaosha_etime = miaosha_etime;
	}

	public String getMiaosha_etime() {
		return this.miaosha_etime;
	}

	public void setMiaosha_status(String miaosha_status) {
		this.miaosha_status = miaosha_status;
	}

	public String getMiaosha_status() {
		return this.miaosha_status;
	}

	public void setMiaosha_stime(String miaosha_stime) {
		this.miaosha_stime = miaosha_stime;
	}

	public String getMiaosha_stime() {
		return this.miaosha_stime;
	}

	public void setMprice(String mprice) {
		this.mprice = mprice;
	}

	public String getMprice() {
		return this.mprice;
	}

	public void setOrdid(String ordid) {
		this.ordid = ordid;
	}

	public String getOrdid() {
		return this.ordid;
	}

	/**
	 * setPrice accepts any text, so a malformed price only surfaces when a caller parses it.
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return this.price;
	}

	public void setRates(String rates) {
		this.rates = rates;
	}

	public String getRates() {
		return this.rates;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	public String getSales() {
		return this.sales;
	}

	public void setSeo_desc(String seo_desc) {
		this.seo_desc = seo_desc;
	}

	public String getSeo_desc() {
		return this.seo_desc;
	}

	public void setSeo_keys(String seo_keys) {
		this.seo_keys = seo_keys;
	}

	public String getSeo_keys() {
		return this.seo_keys;
	}

	/**
	 * The accessor names follow the field name seo_titile letter for letter; renaming one without
	 * the other breaks the getter and setter pairing that bean-style property lookup depends on.
	 */
	public void setSeo_titile(String seo_titile) {
		this.seo_titile = seo_titile;
	}

	public String getSeo_titile() {
		return this.seo_titile;
	}

	public void setServices(String services) {
		this.services = services;
	}

	public String getServices() {
		return this.services;
	}

	/**
	 * sku and spec, like the rest, are raw strings with no structure enforced.
	 */
	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return this.sku;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getSn() {
		return this.sn;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getSpec() {
		return this.spec;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getStime() {
		return this.stime;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getStock() {
		return this.stock;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getTags() {
		return this.tags;
	}

	public void setTaobao_id(String taobao_id) {
		this.taobao_id = taobao_id;
	}

	public String getTaobao_id() {
		return this.taobao_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}

	/**
	 * url and url_h5 are separate fields with their own accessors; setting one leaves the other
	 * unchanged.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl_h5(String url_h5) {
		this.url_h5 = url_h5;
	}

	public String getUrl_h5() {
		return this.url_h5;
	}

	/**
	 * weight ends the list; a new field needs its own setter and getter written in the same plain
	 * pattern, since the class has no constructor taking values.
	 */
	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getWeight() {
		return this.weight;
	}

}
