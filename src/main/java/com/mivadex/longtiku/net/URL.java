/*
 * Holds the app's endpoint URLs as string constants, plus one helper that strips a byte order mark
 * from response text. Constants ending in "?" or "=" are prefixes: callers append query pairs or
 * an id. Constants that already carry a query such as method=X are complete, and callers add more
 * pairs after "&". Many share one handler path and differ only in the method value, which picks
 * the operation on the server.
 */
package com.mivadex.longtiku.net;

public class URL {
	

	/**
	 * The fixed code value is already in the query, so this URL can be used as is.
	 */
	public static final String checkNewVersion = "http://www.learnsite.example/Topper/ajax/UpdateApk.ashx?code=longtiku";
	/**
	 * 在线答疑-提问 url
	 */
	public static final String QUESTION_FEEDBACK_URL = "http://tk.learnsite.example/app/AppFeedback.ashx?method=SaveTKFeedBack";
	
	/** 一月一元 **/
	public static final String Get1Yuan = "http://app.learnsite.example/app/ProductHandler/ProductQuery.ashx?method=Get1Yuan";
	/** 一月免费 **/
	public static final String GetFree = "http://app.learnsite.example/app/ProductHandler/ProductQuery.ashx?method=GetFree";
	/** 获取未读消息 **/
	public static final String UnreadCount = "http://app.learnsite.example/app/MessageHandler/FriendMessage.ashx?method=UnreadCount";
	/** 添加好友 **/
	public static final String FriendRequest = "http://app.learnsite.example/app/MessageHandler/FriendMessage.ashx?method=FriendRequest";

	/** 查询余额 **/
	public static final String QueryYuE = "http://app.learnsite.example/app/UserHandler/UserAccount.ashx?method=QueryYuE";
	/** 余额购买 **/
	public static final String YueBuy = "http://app.learnsite.example/Recharge/YuE/ajax.ashx?method=Buy";
	/** 直接购买 **/
	public static final String BuyNow = "http://app.learnsite.example/app/AndroidBuy.ashx?method=BuyNow";
	/** 声韵摇一摇 **/
	public static final String ShakeProductFriends = "http://app.learnsite.example/App/UserHandler/UserShake2.ashx?method=ShakeProductFriends";
	/** 听论坛 **/
	public static final String TalkHandlerNew = "http://app.learnsite.example/App/TalkHandler/UserTalks_New.aspx?";
	/** 个人根据关键字查询听论坛 **/
	public static final String GetAllByParam = "http://192.168.1.229/App/TalkHandler/TalkQuery.ashx?method=GetAllByParam";
	/**
	 * Shares the TalkQuery handler with GetAllFSByParam; only method=GetQuestion differs.
	 */
	public static final String GetQuestion = "http://app.learnsite.example/app/TalkHandler/TalkQuery.ashx?method=GetQuestion";
	/** 收藏接口 **/
	public static final String IsCollection = "http://app.learnsite.example/App/CollectionHandler/Collection.ashx?method=IsCollection";
	/** 添加收藏 **/
	public static final String AddCollection = "http://app.learnsite.example/App/CollectionHandler/Collection.ashx?method=AddCollection";
	/** 发布留言 **/
	public static final String AddTalkReply = "http://app.learnsite.example/app/TalkHandler/TalkReply.ashx?method=AddTalkReply";
	/** 留言回复 **/
	public static final String AddReplyReply = "http://app.learnsite.example/app/TalkHandler/TalkReply.ashx?method=AddReplyReply";
	/** 留言点赞 **/
	public static final String AddGood = "http://app.learnsite.example/app/TalkHandler/TalkReply.ashx?method=AddGood";
	/** 留言踩 **/
	public static final String AddBad = "http://app.learnsite.example/app/TalkHandler/TalkReply.ashx?method=AddBad";
	/**
	 * AddFeedback and AddNotes hit the same TalkEBookPage handler, and the method value alone
	 * selects the operation.
	 */
	public static final String AddFeedback = "http://app.learnsite.example/app/TalkHandler/TalkEBookPage.ashx?method=AddFeedback";
	/**
	 * The query is already started here, so any extra field appended to the URL needs a leading
	 * "&".
	 */
	public static final String AddNotes = "http://app.learnsite.example/app/TalkHandler/TalkEBookPage.ashx?method=AddNotes";
	
	/** 听论坛 **/
	public static final String GetAllFSByParam = "http://app.learnsite.example/app/TalkHandler/TalkQuery.ashx?method=GetAllByParam";
	// 收藏的帖子列表
	public static final String GetCollectionList = "http://app.learnsite.example/App/CollectionHandler/Collection.ashx?method=GetCollectionList";
	// 取消收藏
	public static final String DeleteCollection2 = "http://app.learnsite.example/App/CollectionHandler/Collection.ashx?method=DeleteCollection2";

	// 更改头像
	public static final String UpdateInfo = "http://app.learnsite.example/app/userhandler/UserEdit.ashx?method=UpdateInfo";
	// 删除头像
	public static final String DeleteHead = "http://app.learnsite.example/app/userhandler/UserEdit.ashx?method=DeleteHead";
	// 更换头像
	public static final String SortHead = "http://app.learnsite.example/app/userhandler/UserEdit.ashx?method=HeadsSort";
	// 获取简单的信息
	public static final String GetBase = "http://app.learnsite.example/app/userhandler/UserInfo.ashx?method=GetBase";
	// 获取详细的信息
	public static final String GetDetails = "http://app.learnsite.example/app/userhandler/UserInfo.ashx?method=GetDetails";
	// 获取多个的头像
	public static final String UserHeads = "http://app.learnsite.example/app/userhandler/UserInfo.ashx?method=UserHeads";
	// 第三方登录
	public static final String ThirdOpened = "http://app.learnsite.example/app/UserHandler/UserAccount.ashx?method=ThirdOpened";
	//用户更新附加资料
	public static final String ThirdOpenedChange = "http://app.learnsite.example/app/UserHandler/UserAccount.ashx?method=ThirdOpenedChange";
	/**
	 * The third of the ThirdOpened constants on the UserAccount handler, told apart only by
	 * method.
	 */
	public static final String ThirdOpenedInfos = "http://app.learnsite.example/app/UserHandler/UserAccount.ashx?method=ThirdOpenedInfos";

	/**
	 * Ends in a bare "?", so the first appended pair goes directly after it, with later pairs
	 * joined by "&".
	 */
	public static final String GetClassList = "http://tk.learnsite.example/app/GetClassList.ashx?";
	// 购物车接口
	public static final String GetEbookForOrder = "http://tk.learnsite.example/app/GetEbookForOrder.ashx?";
	// 试读列表
	public static final String UserByFreeEbook = "http://tk.learnsite.example/app/UserByFreeEbook.ashx?";
	//买书URL 购物车
	public static final String bookBuy = "http://tk.learnsite.example/app/EBookOrderHandle.ashx?";
	
	/**
	 * These four share one host and path prefix, and each ends in "?". The operation depends
	 * entirely on the parameters the caller appends.
	 */
	public static final String TKQuestionsHandle = "http://mobiletk.learnsite.example/TK/TKQuestionsHandle.ashx?";//用户答题接口
	public static final String TKTempHandle = "http://mobiletk.learnsite.example/TK/TKTempHandle.ashx?";//临时接口
	public static final String TKAnswerSheetHandle = "http://mobiletk.learnsite.example/TK/TKAnswerSheetHandle.ashx?";//答案的提交
	public static final String ZuoTiRight = "http://mobiletk.learnsite.example/TK/ZuoTiRight.ashx?";//正确答案的显示
	
	/**
	 * A complete URL with a fixed method, unlike the prefix-style constants near it.
	 */
	public static final String MobileClientInstallRecord = "http://app.learnsite.example/App/StatisticsHandler/Statistics.ashx?method=MobileClientInstallRecord";
	

	/**
	 * A bare "?" prefix: every query parameter comes from the caller.
	 */
	public static final String getAddress = "http://api.map.baidu.com/geocoder/v2/?";
	/** sina access_token **/
	public static final String access_token = "https://api.weibo.com/oauth2/access_token";
	/** sina show_json **/
	public static final String show_json = "https://api.weibo.com/2/users/show.json?";
	/**
	 * Login sits under the TkMobileService path while registration sits under app, so the two do
	 * not share a handler.
	 */
	public static final String MobileUserLogin = "http://tk.learnsite.example/TkMobileService/MobileUserLogin.ashx?";
	/**
	 * MobileUserRegister and MobileUserReg hold identical strings, so either constant reaches the
	 * same handler.
	 */
	public static final String MobileUserRegister = "http://tk.learnsite.example/app/MobileUserReg.ashx?";
	public static final String MobileUserReg = "http://tk.learnsite.example/app/MobileUserReg.ashx?";
	//我的书库
	public static final String book_class = "http://emobile.learnsite.example/api/v1/book_class.php?";
	//获取真题分类
	public static final String GetClassType = "http://tk.learnsite.example/app/GetClassType.ashx?type=typeOne";
	//一级分类
	public static final String getType = "http://tk.learnsite.example/app/GetClassType.ashx?type=getType";
	//三级分类
	public static final String getType_three = "http://www.booksite.example/app/GetClassType.ashx?type=getType_three";
	
	/**
	 * A prefix ending in "?"; callers add the full query.
	 */
	public static final String ConfigEbook = "http://tk.learnsite.example/app/ConfigEbook.ashx?";
	
	/**
	 * A prefix; the type id and any other fields are appended by the caller.
	 */
	public static final String GetBooksListByTypeId = "http://tk.learnsite.example/app/GetBooksListByTypeId.ashx?";
	
	/**
	 * A prefix; the user id and other fields come from the caller.
	 */
	public static final String GetQuestionByUserId = "http://tk.learnsite.example/app/GetQuestionByUserId.ashx?";
	
	/**
	 * Same prefix style as the tk host endpoints above.
	 */
	public static final String GetTikuDetails = "http://tk.learnsite.example/app/GetTikuDetails.ashx?";
	/**
	 * A PHP endpoint under api/v1; the query is appended after "?".
	 */
	public static final String bookCheck = "http://eMobile.learnsite.example/api/v1/book_check.php?";
	/**
	 * phonetype is already set, so callers continue the query with "&".
	 */
	public static final String bookCheckNew = "http://www.booksite.example/app/GetBookDetailBuys.ashx?phonetype=android"; //新的查看状态接口

	// 试读URL
	public static final String UserOrderOtherBuy = "http://tk.learnsite.example/app/UserOrderOtherBuy.ashx?";
	/**
	 * Complete with method=video; further fields go after "&".
	 */
	public static final String video = "http://app.learnsite.example/EBook/EbookVideoHandle.ashx?method=video";
	/**
	 * A prefix; the keyword and paging fields are appended by the caller.
	 */
	public static final String SearchByKeyword = "http://tk.learnsite.example/app/SearchByKeyword.ashx?";
	// 订单查询
	public static final String orderQuery = "https://api.mch.weixin.qq.com/pay/orderquery";
	//用户反馈(在线答疑)
	public static final String GetUnreadTKReply = "http://tk.learnsite.example/app/AppFeedback.ashx?method=GetUnreadTKReply";
	/**
	 * Same UserAccount handler as ThirdOpened and QueryYuE, selected by method=MobileOpenLogin.
	 */
	public static final String MobileOpenLogin = "http://app.learnsite.example/app/UserHandler/UserAccount.ashx?method=MobileOpenLogin";
	//支付宝签名
	public static final String pay_ini = "http://eMobile.learnsite.example/api/v1/pay_ini.php?";
	
	/**
	 * A prefix with a bare "?".
	 */
	public static final String AppEbookQuery = "http://app.learnsite.example/App/AppEbookQuery.ashx?";

	//支付请求的链接
	public static final String DoRecharge = "http://app.learnsite.example/EBook/EBookAliPayHandle.ashx?method=DoRecharge";
	public static final String EBookAliPayHandle = "mobiletk.learnsite.example/EBook/EBookAliPayHandle.ashx?";
	/**
	 * One of several Circle handler endpoints, alongside GetUsers, SearchCircle and Recommend;
	 * each differs only in its method value.
	 */
	public static final String GetCirclesByHXGroupIds = "http://app.learnsite.example/App/CircleHandler/Circle.ashx?method=GetCirclesByHXGroupIds";
	//听论坛邀请函
	public static final String GetUsers = "http://app.learnsite.example/app/CircleHandler/Circle.ashx?method=GetUsers";
	//听论坛搜索圈子
	public static final String SearchCircle = "http://app.learnsite.example/App/CircleHandler/Circle.ashx?method=SearchCircle";
	//推荐圈子
	public static final String Recommend = "http://app.learnsite.example/app/CircleHandler/Circle.ashx?method=Recommend";
	//点击邀请函的查看人信息
	public static final String ByPosition = "http://app.learnsite.example/app/FriendHandler/FindFriend.ashx?method=ByPosition";
	
	//参数的视频地址
	public static final String VideoInMobile = "http://203.0.113.11:8000/Org/Courses/VideoInMobile.aspx?LiveCourseId=";
	//学堂直播
	public static final String GetLiveCourse = "http://www.booksite.example/org/courses/CourseService.ashx?Action=GetLiveCourse";
	//直播的ppt地址
	public static final String SlideInMobile = "http://203.0.113.11:8000/Org/Courses/SlideInMobile.aspx?LiveCourseId=";
	// 好友群组内的昵称（个人）
	public static final String GetFriendsNickName = "http://app.learnsite.example/app/FriendHandler/Friend.ashx?method=GetFriendsNickName";
	
	
	/**
	 * A prefix on the booksite host, unlike the tk host prefixes above.
	 */
	public static final String GetAllBooks = "http://www.booksite.example/app/GetAllBooks.ashx?";
	/**
	 * All query fields are fixed in the string, so callers use it without appending anything.
	 */
	public static final String URL_FREE_TODAY = "http://www.learnsite.example/Topper/ajax/AppFreeEbook.ashx?SpecialType=1&Terrace=2&time=1";

	// 获取网页json字符串的公共方法
		public  static String  JSONTokener(String in) {
			// consume an optional byte order mark (BOM) if it exists
			if (in != null && in.startsWith("\ufeff")) {
				in = in.substring(1);
			}
			return in;	

		}
		
		/**
		 * help, about and startimg are complete URLs with no query, used as they are.
		 */
		public static final String help= "http://eMobile.learnsite.example/api/v1/help.php"; // 帮助
		public static final String about = "http://eMobile.learnsite.example/api/v1/about.php"; // 关于
		public static final String startimg = "http://emobile.learnsite.example/api/v1/start_img.php"; // 引导页接口
		/**
		 * An HTTPS endpoint with no query prefix, like orderQuery on the same host.
		 */
		public static final String getWXPrepayId = "https://api.mch.weixin.qq.com/pay/unifiedorder";
		/**
		 * Uses an EBookOrderHandle.ashx path on the app host, which differs from bookBuy's host,
		 * with method=ClientRecharge.
		 */
		public static final String ClientRecharge = "http://app.learnsite.example/EBook/EBookOrderHandle.ashx?method=ClientRecharge";
		/**
		 * Shares the EBookAliPayHandle handler with DoRecharge; the method value selects the
		 * operation.
		 */
		public static final String ComposeYueBuy = "http://app.learnsite.example/EBook/EBookAliPayHandle.ashx?method=ComposeYueBuy";
		

		
}
