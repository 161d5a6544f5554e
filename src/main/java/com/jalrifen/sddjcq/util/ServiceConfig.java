/*
 * Holds server addresses and fixed ID and label tables as constants, and wraps one private
 * SharedPreferences file in a lazily created singleton. getInstance builds the object on first use
 * and stores the preferences and a single editor in static fields. Every typed setter and getter
 * shares those fields. Setters put a value and commit it at once, and getters return a fixed
 * default when the key is missing. The named accessors bind a fixed key to those typed calls.
 */
package com.jalrifen.sddjcq.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ServiceConfig {

	/** 数据广播接受消息 */
	public static String RECEIVERTAG="com.jalrifen.sddjcq1";

	/** 根目录 */
	public static String URL = "http://api.example:9898/sddjjk/";

	/** 图片上传地址 */
	public static String PIC_UPLOAD="http://api.example:9898/upload/uploadServlet";

	/** 图片地址 */
	public static final String IMAGEURL = "http://api.example:9898/userfile/default/picture/";
	
	/**
	 * Built once when the class loads, so reassigning the non-final URL later does not change it.
	 */
	public static final String WELCOMEURL= URL+"interface.getStartWebPicture.do";

	private static ServiceConfig instance = null;

	/** 状态值数组 */
	public static final String[] TAGID ={
		"13889986946561355448820172793341","13889987075930196767206520635367",
		"13956313291400614767562606360525","13956313182346531509460511111515"
		,"13889987395461732016805868325144","13889987621560616402478046682358"};
	/**
	 * Six labels, the same count as the six IDs in TAGID.
	 */
	public static final String[] TAGNAME ={"已预约","已接单","已取消","已退回","服务中","已结单"};
	/** 个人端服务类型值 */
	public static final String[] EDUCATION={"全部","早教","家教","语言培训","辅导班","潜能开发","艺术培训","体育培训"};
	/** 个人端服务类型值ID */
	public static final String[] EDUCATIONID={"","","","","","","",""};
	/** 机构端增加生活服务类型值 */
	public static final String[] LIFE={"全部","搬家/快递","疏通/回收","生活配送","家电维修","开锁换锁","房屋维修","洗衣/清洗","婚纱摄影","家庭装修"};
	/** 机构端增加生活服务类型值ID */
	public static final String[] LIFEID={"","","","","","","","","",""};
	
	/** 用户密匙 */
	public static final String USERKEY = "YOUR_USER_KEY";
	/** 图片位置 */
	public static final String iconpath = "/sddj.jpg";

	/** 支付类型标签 */
	public static final String PAYTYPE = "4028808304f4d9ce0104f4e3b92a05f1";
	/** 支付状态标签 */
	public static final String PAYSTATE = "14430749108610198204232014309256";
	/** 支付类型成功或失败 */
	public static final String PAYOK = "14430749229981812713004011341380";
	
	/**
	 * Name of the single preferences file, opened with MODE_PRIVATE.
	 */
	private static final String CONFIG_NAME = "com.jalrifen.sddjcq";

	// 获取对象
	public static final ServiceConfig getInstance(Context context) {
		// The context is only used on the first call; later calls return the existing object and
		// ignore it.
		if (instance == null) {
			instance = new ServiceConfig(context);
		}
		return instance;
	}

	// 创建配置文件
	private ServiceConfig(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				CONFIG_NAME, Context.MODE_PRIVATE);
		// preference and edit are static, so every instance shares these preferences and the one
		// editor created here.
		this.preference = preferences;
		SharedPreferences.Editor editor = preferences.edit();
		this.edit = editor;
		init();
	}

	private static void init() {
		// 将为初始化添加在此方法中
	}

	// 完成回收，并不随着系统一块执行，需要手动执行
	public void destory() {

		// Only the singleton reference is cleared. The static preference and editor stay set until
		// the next getInstance builds a new object and replaces them.
		instance = null;
	}

	private static SharedPreferences preference = null;
	private static SharedPreferences.Editor edit = null;

	/** 保存bolean值 */
	public boolean setBoolean(String name, boolean value) {
		this.edit.putBoolean(name, value);
		// commit writes synchronously and returns whether it succeeded. Because the editor is
		// shared, it also writes any value another method has put but not yet committed.
		return this.edit.commit();
	}

	/** 保存Float值 */
	public boolean setFloat(String name, float value) {
		this.edit.putFloat(name, value);
		return this.edit.commit();
	}

	/** 保存Int值 */
	public boolean setInt(String name, int value) {
		this.edit.putInt(name, value);
		return this.edit.commit();
	}

	/** 保存long值 */
	public boolean setLong(String name, long value) {
		this.edit.putLong(name, value);
		return this.edit.commit();
	}

	/** 保存String值 */
	public boolean setString(String name, String value) {
		this.edit.putString(name, value);
		return this.edit.commit();
	}

	/** 获取boolean值 */
	public boolean getBoolean(String name, boolean defValue) {
		return this.preference.getBoolean(name, defValue);
	}

	/** 获取Float值 */
	public float getFloat(String name, float value) {
		return this.preference.getFloat(name, value);
	}

	/** 获取Int值 */
	public int getInt(String name, int value) {
		return this.preference.getInt(name, value);
	}

	/** 获取long值 */
	public long getLong(String name, long value) {
		return this.preference.getLong(name, value);
	}

	/** 获取String值 */
	public String getString(String name, String defValue) {
		return this.preference.getString(name, defValue);
	}

	public void setPayType(String paytype){
		this.edit.putString("paytype", paytype);
	// The commit result is ignored here, unlike in the typed setters.
	this.edit.commit();
	}
	public String getPayType(){
	
	// A fixed payment type is returned when none has been saved.
	String result=preference.getString("paytype", "weixin");
	return result;
	}
	
	
	/** 是否是第一次 */
	public void setAppFirst(boolean value) {
		setBoolean("AppFirst", value);
	}

	/** 是否是第一次 */
	public boolean isAppFirst() {
		// Defaults to true, so a fresh install reads true until setAppFirst(false) is saved.
		return getBoolean("AppFirst", true);
	}

	/** 存放下登陆的用户id */
	public void setUid(String uid) {
		setString("uid", uid);
	}

	public String getUid() {
		// An empty string is returned when no user id has been stored.
		return getString("uid", "");
	}

	// 纬度
	public void setLat(String lat) {
		setString("lat", lat);
	}

	public String getLat() {
		return getString("lat", "");
	}

	// 经度
	public void setLong(String lon) {

		// This one-argument overload saves the longitude as a String under the key "long". Reading
		// that key with getLong(name, value) would throw ClassCastException, so read it through
		// getLong().
		setString("long", lon);
	}

	public String getLong() {
		return getString("long", "");
	}

	public void setexperience(String experience) {
		setString("experience", experience);
	}

	public String getexperience() {
		return getString("experience", "");
	}

	public void seteducation(String education) {
		setString("education", education);
	}

	public String geteducation() {
		return getString("education", "");
	}

	public void setsalary(String salary) {
		setString("salary", salary);
	}

	public String getsalary() {
		return getString("salary", "");
	}

	public void setservicearea(String servicearea) {
		setString("servicearea", servicearea);
	}

	public String getservicearea() {
		return getString("servicearea", "");
	}

	public void setservicetype(String servicetype) {
		setString("servicetype", servicetype);
	}

	public String getservicetype() {
		return getString("servicetype", "");
	}

	public void setsex(String sex) {
		setString("sex", sex);
	}

	public String getsex() {
		return getString("sex", "");
	}

	public void setusername(String username) {
		setString("username", username);
	}

	public String getusername() {
		return getString("username", "");
	}

	public void setpwd(String pwd) {
		setString("pwd", pwd);
	}
	public String getpwd() {
		return getString("pwd", "");
	}

	public void settel(String tel) {
		setString("tel", tel);
	}

	public String gettel() {
		return getString("tel", "");
	}

	public void setimgurl(String imgurl) {
		setString("imgurl", imgurl);
	}

	public String getimgurl() {
		return getString("imgurl", "");
	}

	public void setaddress(String address) {
		setString("address", address);
	}

	public String getaddress() {
		return getString("address", "");
	}

	public void setnicename(String nicename) {
		setString("nicename", nicename);
	}

	public String getnicename() {
		return getString("nicename", "");
	}
	
	public void setHotTel(String hottel) {
		setString("hottel", hottel);
	}
	public String gethottel() {
		return getString("hottel", "");
	}
	
	public void setMessageNum(int messageNum) {
		// Raised by one for each notification MessageReceiver shows, and read with a default of 0.
		setInt("messageNum", messageNum);
	}
	public int getMessageNum() {
		return getInt("messageNum", 0);
	}
	
	public void setMyCity(String messageNum) {
		setString("mycity", messageNum);
	}
	public String getMyCity() {
		return getString("mycity", "");
	}
	
	public void setCurrentAddress(String currentaddress) {
		setString("currentaddress", currentaddress);
	}
	public String getCurrentAddress() {
		return getString("currentaddress", "");
	}
	
	public void setCheckNum(String currentaddress) {
		setString("CheckNum", currentaddress);
	}
	public String getCheckNum() {
		return getString("CheckNum", "");
	}
	/********************************************设置是否运行***********************************************************/
	//存值
	public void setIsRunning(boolean currentaddress) {
		setBoolean("isrunning", currentaddress);
	}
	//取值
	public boolean getIsRunning() {
		// Defaults to false when the flag has never been saved.
		return getBoolean("isrunning", false);
	}
	
	
	/*******************************************设置百度地图模式*************************************************************/
	//存值
	public void setmaptype(String currentaddress) {
		setString("maptype", currentaddress);
	}
	//取值
	public String getmaptype(){
		// Returns an empty string until a map type is saved.
		return getString("maptype", "");
	}
}
