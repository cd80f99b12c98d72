/*
 * Starts the image loader and the RongIM client when the process starts, and holds process-wide
 * static state that any code can read or replace, such as login results, the doctor and chat ids,
 * credentials and cached lists. It also builds the server endpoint strings. URL_GBase comes from
 * the doctor.server system property or a default host, and URL_Base adds "/api" to it. Every
 * endpoint string is joined once, at class initialisation, so a later change to URL_GBase or
 * URL_Base does not change the strings already built from them.
 */
package com.almelix.url;

import android.app.Application;
import android.os.Environment;

import com.almelix.bean.MyCenter;
import com.almelix.bean.loginModel;
import com.almelix.bean.mycase;
import com.almelix.bean.wenxianthree;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import io.rong.imkit.RongIM;

/**
 * Static fields belong to the class, not to this instance, so they keep their values across
 * activities but start again from their initial values in a new process.
 */
public class MyApp extends Application {

	@Override
	public void onCreate() {
		// The framework's own setup runs before the libraries are initialised.
		super.onCreate();
		// The default configuration must be in place before any ImageLoader.getInstance() display
		// or load call, or the loader has no configuration.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// The chat client is initialised with the application context, once per process, here in
		// onCreate.
		RongIM.init(this);
	}

	/**
	 * This is a compile-time constant, so its value is inlined wherever it is read.
	 */
	public static final boolean DEVELOPER_MODE = true;// 调试模式

	/**
	 * Starts as an empty string rather than null, so it can be tested with equals or isEmpty
	 * before any token is stored.
	 */
	public static String token = "";
	/**
	 * Stays null until code assigns it, so reading it before login yields null.
	 */
	public static String Doctor_ID;// 医生的id
	/**
	 * Null until a login result is stored, so readers must allow for null.
	 */
	public static loginModel model = null;
	/**
	 * Null until the profile result is stored.
	 */
	public static MyCenter center = null;
	/**
	 * Starts empty until some code assigns an id.
	 */
	public static String registerId = "";
	/**
	 * Has no initial value and stays null until assigned.
	 */
	public static String uid;// 融云后台的属性用户id
	/**
	 * This is a final constant, so it cannot be replaced at runtime.
	 */
	public static final String FengToken = "YOUR_FENG_TOKEN";
	/**
	 * Ends with a slash so a file name can be appended directly, e.g. path + Path1 gives
	 * ".../zhongyibao/pic/doctorqualification1.jpg". The folder is spelled in lower case, unlike
	 * the Zhongyibao folder used for shared images, so on a case-sensitive file system they are
	 * two separate directories.
	 */
	public static String path = Environment.getExternalStorageDirectory()
			+ "/zhongyibao/pic/";

	/**
	 * These are bare file names with no directory, and they are meant to be joined onto path.
	 */
	public static String Path1 = "doctorqualification1.jpg";// 拍摄相片

	/**
	 * This is the second qualification photo name, and it resolves under path in the same way.
	 */
	public static String Path2 = "doctorqualification2.jpg";// 拍摄相片

	/**
	 * This is the job photo name, also joined onto path.
	 */
	public static String Path3 = "doctorjob.jpg";// 拍摄相片

	/**
	 * Starts as null, not an empty list, so code that iterates it must check for null first.
	 */
	public static List<wenxianthree> wenxianprolist = null;
	/**
	 * Also null until a list is stored, so the same null check applies.
	 */
	public static List<mycase> bingliprolist = null;
	/**
	 * The stored user name and password both start as empty strings.
	 */
	public static String User_Name = "";
	public static String User_Psd = "";
	/**
	 * Starts empty, so an empty value means no flag has been recorded.
	 */
	public static String Login_Flag = "";

	/**
	 * When the doctor.server property is not set, the default host is used, and the value has no
	 * trailing slash, so each suffix below starts with one. URL_Call and URL_newsInfo are built on
	 * this value directly and so carry no "/api" segment.
	 */
	public static String URL_GBase = System.getProperty("doctor.server", "http://203.0.113.10");
	public static String URL_Base = URL_GBase + "/api";

	// 检查更新
	public static String URL_gengxin = URL_Base
			+ "/User.ashx?model=gengxin&type=2";
	// 首页资讯
	public static String URL_indexNews = URL_Base
			+ "/Doctor.ashx?model=indexNews";
	// 查询医生账户信息
	public static String URL_loginPay = URL_Base
			+ "/Doctor.ashx?model=loginPay";
	// 查询资讯详情
	public static String URL_selctoneNews = URL_Base
			+ "/Doctor.ashx?model=selctoneNews";

	// 登录接口
	public static String URl_Loging = URL_Base + "/login?";

	// 医生注册
	public static String URl_Regist = URL_Base + "/registration?";

	// 短信验证码
	public static String URl_SMS = URL_Base + "/validations/smscode";

	// 重置密码
	public static String URl_ResetPassword = URL_Base + "/resetpassword?";

	// 医生获取会诊申请信息
	public static String URl_Consults = URL_Base + "/consults/doctors";

	// 医生主动注册获取信息接口
	public static String URl_register = URL_Base + "/Doctor.ashx?model=Dregister";

	// 医生注册获取手机验证码
	public static String URl_gettel = URL_Base + "/Doctor.ashx?model=gettel";

	// 验证手机接口
	public static String URL_YanzhengMa = URL_Base
			+ "/Doctor.ashx?model=YanzhengMa";

	// 修改密码接口
	public static String URL_UpdPassWord = URL_Base
			+ "/Doctor.ashx?model=UpdPassWord";

	// 查找医生患者
	public static String URL_selhuanzhe = URL_Base
			+ "/Doctor.ashx?model=selhuanzhe";

	// 查询单个患者
	public static String URl_oneuser = URL_Base + "/Doctor.ashx?model=oneuser";

	// 查询患者病历
	public static String URL_selcaseh = URL_Base
			+ "/Doctor.ashx?model=selcaseh";

	// 查询单条病历
	public static String URL_onecasehistory = URL_Base
			+ "/User.ashx?model=onecasehistory";

	// 医生开单接口（先享后付线下患者）未付款
	public static String URL_Doctorconsult = URL_Base
			+ "/Doctor.ashx?model=Doctorconsult";

	// 根据姓名或者手机号码查询患者详情
	public static String URL_searchpatient = URL_Base
			+ "/Doctor.ashx?model=selonehuanzhe";
	// 发送短信（模板 现享后付）
	public static String URL_addhuanzhe = URL_Base
			+ "/Doctor.ashx?model=addhuanzhe";

	// 医生免费会诊请求资讯
	public static String URL_freeconsult = URL_Base
			+ "/Doctor.ashx?model=freeconsult";

	// 根据医生id查询未完成会诊 ，团队会诊
	public static String URL_unFinish = URL_Base
			+ "/Doctor.ashx?model=selconsultstater";

	// 领单
	public static String URL_renling = URL_Base
			+ "/Doctor.ashx?model=updconsult";

	// 上传病历接口
	public static String URL_updconsultimg = URL_Base
			+ "/Doctor.ashx?model=updconsultimg";

	// 查询各科总量
	public static String URL_TypeSum = URL_Base
			+ "/Doctor.ashx?model=TypeSum";

	// 查询单条会诊信息
	public static String URL_oneconsult = URL_Base
			+ "/Doctor.ashx?model=oneconsult";
	// 去诊
	public static String URL_BackQue = URL_Base
			+ "/Doctor.ashx?model=BackQue";

	// 打赏
	public static String URL_payconsult = URL_Base
			+ "/Doctor.ashx?model=payconsult";

	// 查询文献
	public static String URL_literature = URL_Base
			+ "/Doctor.ashx?model=seltype";

	// 查询病历
	public static String URL_mycase = URL_Base
			+ "/Doctor.ashx?model=MyCase";

	// 发表病历
	public static String URL_PubCase = URL_Base
			+ "/Doctor.ashx?model=PubCase";

	// 删除病历
	public static String URL_DelCase = URL_Base
			+ "/Doctor.ashx?model=DelCase";

	// 查看详情
	public static String URL_XiangCase = URL_Base
			+ "/Doctor.ashx?model=XiangCase";

	// 分享
	public static String URL_ShareCase = URL_Base
			+ "/Doctor.ashx?model=ShareCase";

	// 收藏
	public static String URL_CollectCase = URL_Base
			+ "/Doctor.ashx?model=CollectCase";

	// 查询收益记录
	public static String URL_shouyijilu = URL_Base
			+ "/Doctor.ashx?model=shouyijilu";

	// 收益
	public static String URL_shouyi = URL_Base
			+ "/Doctor.ashx?model=shouyi";

	// 查询排班接口
	public static String URL_selschedule = URL_Base
			+ "/Doctor.ashx?model=selschedule";

	// 出诊坐席表保存接口
	public static String URL_addschedule = URL_Base
			+ "/Doctor.ashx?model=addschedule";

	// 添加简单的常用短语
	public static String URL_ADDdy = URL_Base
			+ "/Doctor.ashx?model=ADDdy";

	// 查询短语
	public static String URL_seldy = URL_Base
			+ "/Doctor.ashx?model=seldy";

	// 查文章
	public static String URL_ChaWenXian = URL_Base
			+ "/Doctor.ashx?model=ChaWenXian";

	// 查账
	public static String URL_ChaZhang = URL_Base
			+ "/Doctor.ashx?model=ChaZhang";

	// 更新当前科室几个位置
	public static String URL_T = URL_Base + "/User.ashx?model=T";

	// 查询保存在数据库已经添加的医院以及科室
	public static String URL_Hosname = URL_Base + "/User.ashx?model=Hosname";

	// 查询所有科室
	public static String URL_allkeshi = URL_Base
			+ "/User.ashx?model=allkeshi";

	// 查询所有医院
	public static String URL_MenZhenName = URL_Base
			+ "/User.ashx?model=MenZhenName";

	// 添加当前分组的下分组id
	public static String URL_adddoctor = URL_Base
			+ "/OldDoc.ashx?model=adddoctor";

	// 将医生的好友放在资讯表里面
	public static String URL_Addconsilia = URL_Base
			+ "/OldDoc.ashx?model=Addconsilia";
	// 添加小列表 病历信息 以及主列表的诊断情况 华图 医嘱 然后到只能分析里面去去
	public static String URL_addcaseh = URL_Base
			+ "/OldDoc.ashx?model=addcaseh";

	// 设置出诊时间表
	public static String URL_AddOutTime = URL_Base
			+ "/Doctor.ashx?model=AddOutTime";

	// 查询该医生的属性
	public static String URL_MyCenter = URL_Base
			+ "/Doctor.ashx?model=MyCenter";

	// 个人信息接口
	public static String URL_DocRenZheng = URL_Base
			+ "/OldDoc.ashx?model=DocRenZheng";

	// 上传图片接口
	public static String URL_UpdImg = URL_Base
			+ "/OldDoc.ashx?model=UpdImg";

	// 更具医生的id查询潜在的会诊信息
	public static String URL_selconsultstater = URL_Base
			+ "/Doctor.ashx?model=selconsultstater";

	// 回写医生的医职信息以及工作信息并停诊的才做接口
	public static String URL_DState = URL_Base
			+ "/Doctor.ashx?model=DState";

	// 设为余额优先
	public static String URL_DocSetMoney = URL_Base
			+ "/Doctor.ashx?model=DocSetMoney";

	// 设置费用
	public static String URL_SetMoney = URL_Base
			+ "/Doctor.ashx?model=SetMoney";

	// 获取当前科室下当前已存在的医院id
	public static String URL_huoqu = URL_Base
			+ "/Doctor.ashx?model=huoqu";

	// 获取二维码地址
	public static String URL_ErWeiMa = URL_Base
			+ "/Doctor.ashx?model=ErWeiMa";

	// 抢单接口
	public static String URL_PriDoc = URL_Base
			+ "/Consult.ashx?model=PriDoc";

	// 关键字查询文献
	public static String URL_Keywordliterature = URL_Base
			+ "/Doctor.ashx?model=Keywordliterature";

	// 关键字查询病历
	public static String URL_Keywordconsilia = URL_Base
			+ "/Doctor.ashx?model=Keywordconsilia";

	// 关联上级医院绑定问题 认证中间回写的接口
	public static String URL_KaiTongHos = URL_Base
			+ "/Doctor.ashx?model=KaiTongHos";

	// 上级修改密码
	public static String URL_UpdPass = URL_Base
			+ "/Doctor.ashx?model=UpdPass";

	// 绑定上级医院标号查询
	public static String URL_BangDingbranks = URL_Base
			+ "/Doctor.ashx?model=BangDingbranks";

	// 验证上级医院标号查询
	public static String URL_BangDingbrank = URL_Base
			+ "/Doctor.ashx?model=BangDingbrank";

	// 邀请用户出现的状态
	public static String URL_YaoQing = URL_Base
			+ "/Doctor.ashx?model=YaoQing";

	// 对咨询类型进行查询
	public static String URL_seltype = URL_Base
			+ "/Doctor.ashx?model=seltype";

	// 融云获取服务器的Token
	public static String URL_getToken = URL_Base
			+ "/Doctor.ashx?model=RongYun&DoctorId=";

	// 读行医生的基本属性
	public static String URL_Call = URL_GBase + "/Call/Default.aspx?";

	// 获取医生以及用户的基本属性 医生返回User 用户返回Doctor
	public static String URL_UserInfo = URL_Base
			+ "/User.ashx?model=RongYun_s&DoctorID=";

	// 获取自己的基本信息 返回jsonarray数组
	public static String URL_MyUserInfo = URL_Base
			+ "/Doctor.ashx?model=RongYun_s&Uid=";

	// 资讯 返回data===title内容为html
	public static String URL_newsInfo = URL_GBase + "/New_S.aspx?";

	// 医生当月阅读量
	public static String URL_yueduliang = URL_Base
			+ "/Doctor.ashx?model=ZhuanFangCount&id=";

	// 获取聊天信息
	public static String URL_liaotianxinxi = URL_Base
			+ "/conversation.ashx?model=get";

}
