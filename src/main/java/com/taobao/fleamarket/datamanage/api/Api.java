/*
 * Maps each remote call the client makes to a fixed pair of strings: the method name in the public
 * final field api and the version in version. Each constant also passes a third label to the
 * constructor, which reads only the first two arguments. Callers get the data as Api.X.api and
 * Api.X.version, with no lookup or computation at run time. Version strings are kept exactly as
 * written and come in several shapes, such as "1.0", "1", "v3", "*" and empty. Any code that
 * compares or sends them must handle each shape itself.
 */
package com.taobao.fleamarket.datamanage.api;

/**
 * 所有API统一定义的地方
 */
public enum Api {
	//定义规则范例，除特别说明外，version均可使用*(注意可以被占用，但建议*符号的优先级低于指定版本号的定义)
	//新首页全部数据
	com_taobao_idle_home_alldata("com.taobao.idle.home.alldata","1.0", "新首页"),
	//详情相关
	com_taobao_idle_item_detail("com.taobao.idle.item.detail", "3.0", "宝贝信息"),
	/**
	 * Versions belong to each constant. The snapshot call here is "1.0" while the detail call
	 * above is "3.0", so raising one endpoint's version changes only its own line.
	 */
	com_taobao_idle_trade_get_snapshot("com.taobao.idle.trade.get.snapshot", "1.0", "宝贝快照"),
	com_taobao_idle_item_recommend_list("com.taobao.idle.item.recommend.list", "1.0", "推荐宝贝"),
	com_taobao_idle_favor_item_users("com.taobao.idle.favor.item.users", "1.0", "赞列表"),

	//鱼塘相关
	com_taobao_idle_fishpool_list("com.taobao.idle.fishpool.list", "3.0", "鱼塘范围"),
	/**
	 * Calls in one group can sit at different versions: this nearby list is at "1.0" while the
	 * range list above is at "3.0".
	 */
	com_taobao_idle_fishpool_nearby_list("com.taobao.idle.fishpool.nearby.list", "1.0", "周边鱼塘"),
	com_taobao_idle_fishpool_pubList("com.taobao.idle.fishpool.pubList", "2.0", "可发布鱼塘列表"),
	com_taobao_idle_user_init("com.taobao.idle.user.init", "1.0", "登陆成功"),

	//留言表情
	com_taobao_idle_fishpool_load_face_categories("com.taobao.idle.fishpool.load.face.categories","1.0", "表情分类"),
	/**
	 * The empty third argument has no effect, because the constructor never stores the label; only
	 * the api and version strings are kept.
	 */
	com_taobao_idle_fishpool_load_faces_by_category("com.taobao.idle.fishpool.load.faces.by.category","1.0", ""),

	//运费
	com_taobao_idle_get_postage("com.taobao.idle.get.postage","1.0", "运费"),
	com_taobao_idle_add_item_browse_count("com.taobao.idle.add.item.browse.count", "1.0", "浏览数+1"),
	//旧首页
	get_home_data("get.home.data", "1", "首页"),
	//闲鱼首页
	get_fish_home_data("com.taobao.idle.fish.home", "1.0", "闲鱼首页"),
	/**
	 * The constant name speaks of a boot image, but its api string is the welcome picture call at
	 * "2.0". Code should read the api field rather than infer the remote method from name() or
	 * toString().
	 */
	get_boot_img("com.taobao.idle.home.welcome.pic", "2.0", "首页"),
	com_taobao_idle_home_welcome_uninitialized_pic("com.taobao.idle.home.welcome.uninitialized.pic", "1.0", "闪屏url"),
	com_taobao_idle_gps_geocode("com.taobao.idle.gps.geocode", "1.0", "GPS地址"),

	//扫码相关
	er_code_white_list("com.taobao.idle.host.authorize", "1.0", "扫描黑白名单"),
	mtop_etao_kaka_barcode_search("mtop.etao.kaka.barcode.search", "1.0", "类目匹配"),
	/**
	 * "*" is stored as a literal one-character string. The constructor does no parsing, so
	 * whatever reads version must recognise it.
	 */
	com_taobao_search_api_getSuggest("com.taobao.search.api.getSuggest", "*", "关键字"),

	//搜索相关
	idle_item_detail("idle.item.detail", "1", "宝贝搜索"),
	/**
	 * This group mixes bare integer versions such as "1" and "2" with dotted ones such as "4.0".
	 * The two forms are different strings, so "1" and "1.0" never compare equal with
	 * String.equals.
	 */
	comment_list("comment.list", "1", "留言"),
	idle_item_search("idle.item.search", "2", ""),
	/**
	 * The comment list appears under two api strings: comment.list at "1" above, and the prefixed
	 * call here at "4.0". They are separate constants, and changing one leaves the other as it is.
	 */
	com_taobao_idle_comment_list("com.taobao.idle.comment.list", "4.0", "留言"),
	com_taobao_idle_item_search("com.taobao.idle.item.search", "4.0", "搜索"),
	com_taobao_idle_user_item_search("com.taobao.idle.user.item.search", "1.0", "搜索"),
	com_taobao_idle_item_search_hot_keyword_get("com.taobao.idle.item.search.hot.keyword.get", "1.0", "热词搜索"),
	com_taobao_idle_user_my_order("com.taobao.idle.user.my.order", "1.0", "一键转卖"),

	//gps 获取地址
	gc_ditu_aliyun("http://gc.ditu.aliyun.com/regeocoding?l=%s,%s&type=001", "", "gps位置"),

	//用户体系
	//用户自动登陆
	com_taobao_client_sys_autoLogin("com.taobao.client.sys.autoLogin", "v3", "自动登录"),
	//授权码
	com_taobao_client_sys_getAppToken("com.taobao.client.sys.getAppToken", "*", "token"),
	//用户登陆
	com_taobao_client_sys_login("com.taobao.client.sys.login", "v3", "登录"),
	//地址
	com_taobao_mtop_deliver_getAddressList("com.taobao.mtop.deliver.getAddressList", "*", "地址"),

	//下单
	taobao_trade_idle_create("taobao.trade.idle.create", "2.0", "订单"),
	/**
	 * Two order-creation entries exist side by side with different api strings and versions ("2.0"
	 * above, "1.0" here). Each keeps its own fields.
	 */
	com_taobao_idle_trade_createOrder("com.taobao.idle.trade.createOrder", "1.0","订单"),

	//检查升级
	mtop_taobao_wireless_wop_check_upgrade_package("mtop.taobao.wireless.wop.check.upgrade.package", "1.0", "应用升级"),
	//检查升级
	mtop_atlas_getbaseupdatelist("mtop.atlas.getBaseUpdateList", "1.0", "应用升级mtl"),

	//全部主题
	get_theme_list("get.theme.list", "1", "随便逛逛"),
	//请求指定主题
	get_theme_by_id("com.taobao.idle.theme.id","1.0", "单主题"),


	//图片视频上传
	upload_idle_voice("upload.idle.voice", "1", "上传"),
	/**
	 * Both upload entries use version "1" and the same label, so only the api string tells them
	 * apart.
	 */
	upload_idle_pic("upload.idle.pic", "1", "上传"),

	//消息
	my_publish_comment("com.taobao.idle.comment.my.published","1.0", ""),
	my_receive_comment("com.taobao.idle.comment.my.received","1.0", ""),
	unread_message("com.taobao.idle.message.system.unread.count", "1.0", ""),
	system_message("com.taobao.idle.message.system.get.messages", "1.0", ""),

	//删除
	//管理宝贝
	idle_item_delete("com.taobao.idle.item.delete","1.1", "删除宝贝"),
	//猜
	guess_category("com.taobao.idle.guess.category","1.0","猜"),

	//发布
	idle_item_publish("com.taobao.idle.item.publish.picurl", "4.0","发布"),
	/**
	 * Publish above and edit here both sit at "4.0", but nothing in the enum links the two. Each
	 * version changes only where it is written.
	 */
	idle_item_edit("com.taobao.idle.item.edit.picurl", "4.0", "编辑"),
	com_taobao_idle_user_alipay("com.taobao.idle.user.alipay", "1.0", "支付宝空间验证"),
	mtop_taobao_validateService_isVirtualItem("mtop.taobao.validateService.isVirtualItem", "1.0", "虚拟物品检测"),
	com_taobao_idle_item_draft_change_status("com.taobao.idle.item.draft.change.status", "1.0", "帖子解决"),

	//不谈钱
	com_taobao_idle_item_conditions("com.taobao.idle.item.conditions","1.0","发布-不谈钱-热词"),

	//发布&编辑 & 搜索 category
	//卖家类目
	idle_get_std_category("idle.get.std.category","1", "卖家类目"),
	//搜索类目
	idle_get_category("idle.get.category","1", "搜索类目"),
	//抽奖
	com_taobao_idle_activity_lottery_draw("com.taobao.idle.activity.windvaneWeb.draw", "1.0","二手买卖抽奖"),
	com_taobao_idle_get_config("com.taobao.idle.get.config", "1.0", "获取配置"),


	/**
	 * This home data call is at "5.0", while the earlier home constants are at "1.0" and "2.0".
	 * Each home-related caller picks its own entry, and with it its own version.
	 */
	com_taobao_idle_fish_home_data("com.taobao.idle.fish.home.data", "5.0", "首页的数据"),
	com_taobao_idle_fish_get_theme_data("com.taobao.idle.fish.get.theme.data","2.0", "主题商品列表"),

	com_taobao_idle_fish_get_theme_info("com.taobao.idle.fish.get.theme.info","2.0", "主题信息"),
	/**
	 * The constant name says theme rules, yet its api string is the fishpool recommend rule query.
	 * Code should rely on the field, not the constant name, to know which remote method it calls.
	 */
	com_taobao_idle_fish_get_theme_rules("com.taobao.idle.fishpool.admin.recommend.rule.query","2.0", "主题"),

	/*
		主题&加入主题
	 */
	com_taobao_idle_fishpool_admin_recommend_query("com.taobao.idle.fishpool.admin.recommend.query","1.0","推荐专题"),
	com_taobao_idle_fishpool_admin_recommend("com.taobao.idle.fishpool.admin.recommend","1.0","加入专题"),

	/*
		任务
	 */
	//你的首发任务
	mission_redirect("mtop.taobao.idle.firstpublish.redirect", "1.0", "首页跳转"),
	mission_banner("com.taobao.idle.home.firstpublish.banner", "1.0", "首页首发"),
	mission_guide("mtop.taobao.idle.firstpublish.guide", "1.0", "首发任务"),
	mission_update_guide("mtop.taobao.idle.firstpublish.updateguide", "1.0", "完成首发任务"),
	mission_awards("mtop.taobao.idle.firstpublish.awards", "1.0", "完成首发奖励"),
	/**
	 * 新手引导
	 */
	com_taobao_idle_home_guide("com.taobao.idle.home.guide","1.0", "首页新手引导"),

	/**
	 * 待售，已卖出，已买到
	 */
	com_taobao_idle_user_items("com.taobao.idle.user.items", "3.0", "待售"),
	/**
	 * These trade list calls sit alongside the prefixed sold and bought entries further down.
	 * Those also use "2.0" but have different api strings, so the two pairs are distinct entries.
	 */
	taobao_trades_sold_get("taobao.trades.sold.get", "2.0", "已出售"),
	taobao_trades_bought_get("taobao.trades.bought.get", "2.0", "已买到"),

	/**
	 * 宝贝赞
	 */
	com_taobao_idle_favor_item("com.taobao.idle.favor.item","1.0","点赞"),
	com_taobao_idle_unfavor_item("com.taobao.idle.unfavor.item", "1.0", "取消点赞"),
	com_taobao_idle_isfavor_item("com.taobao.idle.isfavor.item", "1.0", "是否点赞"),
	com_taobao_idle_favor_item_list("com.taobao.idle.favor.item.list", "2.0", "我点过的赞"),
	com_taobao_idle_message_favor_list("com.taobao.idle.message.favor.list", "2.0", "收到的赞"),
	com_taobao_idle_subscribe_list_get("com.taobao.idle.subscribe.list.get", "3.0", "收藏"),


	/**
	 * cell 主页
	 */
	com_taobao_mtop_trade_notifyDelivery("com.taobao.mtop.trade.notifyDelivery","*","提醒发货"),
	com_taobao_mtop_trade_consign_remind("com.taobao.idle.trade.consign.remind","1.0","提醒发货&提醒确认收货"),

	//个人主页
	com_taobao_idle_user_page_info("com.taobao.idle.user.page.info","3.0","用户个人主页信息获取接口"),
	com_taobao_idle_user_info("com.taobao.idle.user.info.get","3.0","获取闲鱼用户信息"),

	//交易
	mtop_order_dopay("mtop.order.doPay","2.0", "付款&确认收货"),
	/**
	 * The two trade operations here use different version forms: "2.0" for pay above and "*" for
	 * this one.
	 */
	mtop_trade_orderOperate("mtop.trade.orderOperate","*","取消订单"),


	//问题修复
	mtop_taobao_wireless_wop_check_package("mtop.taobao.wireless.wop.check.package","1.0","hotpatch"),
	mtop_taobao_wireless_wop_push_status("mtop.taobao.wireless.wop.push.status","1.0","hotpatch"),


	/**
	 * 鱼塘公告
	 */
	com_taobao_idle_fishpool_announcement_id("com.taobao.idle.fishpool.announcement.id","1.0","查询公告"),
	com_taobao_idle_fishpool_announcement_update("com.taobao.idle.fishpool.announcement.update","1.0","更新公告"),
	com_taobao_idle_fishpool_announcement_add("com.taobao.idle.fishpool.announcement.add","1.0","发布公告"),

	//鱼塘物品相关
	com_taobao_idle_fishpool_item_pushtotop("com.taobao.idle.fishpool.item.pushtotop","1.0","置顶或取消置顶"),
	com_taobao_idle_fishpool_item_remove("com.taobao.idle.fishpool.item.remove","1.0","屏蔽"),

	//鱼塘信息
	com_taobao_idle_fishpool_id("com.taobao.idle.fishpool.id","3.0","鱼塘信息"),

	//关注塘相关
	com_taobao_idle_fishpool_like("com.taobao.idle.fishpool.like","3.0","喜欢鱼塘"),
	com_taobao_idle_fishpool_cancellike("com.taobao.idle.fishpool.cancellike","1.0","取消喜欢鱼塘"),
	com_taobao_idle_fishpool_islike("com.taobao.idle.fishpool.islike","1.0","是否喜欢鱼塘"),
	com_taobao_idle_fishpool_item_list("com.taobao.idle.fishpool.item.list","3.0","鱼塘宝贝列表"),

	//塘禁言相关
	com_taobao_idle_user_fishpool_silence("com.taobao.idle.user.fishpool.silence","2.0","禁言"),
	/**
	 * Silence and silence-cancel share "2.0", while the status check below is at "1.0", so the
	 * three calls in this group do not share one version.
	 */
	com_taobao_idle_user_fishpool_silence_cancel("com.taobao.idle.user.fishpool.silence.cancel","2.0","取消禁言"),
	com_taobao_idle_user_fishpool_issilence("com.taobao.idle.user.fishpool.issilence","1.0","是否被禁言"),

	//评论相关
	com_taobao_idle_fishpool_comment_create("com.taobao.idle.fishpool.comment.create","1.0","鱼塘留言"),
	com_taobao_idle_fishpool_comment_list("com.taobao.idle.fishpool.comment.list","2.0","获取留言"),

	//快递运费
	com_taobao_idle_item_logistics_helpdesc("com.taobao.idle.item.logistics.helpdesc","1.0","运费帮助信息"),

	//首页鱼塘
	com_taobao_idle_fishpool_home_list("com.taobao.idle.fishpool.homeList","3.0","首页鱼塘列表"),

	//是否有新的鱼塘
	com_taobao_idle_fishpool_hasnew("com.taobao.idle.fishpool.hasNew","1.0","鱼塘物品是否有新的"),

	//快递
	com_taobao_idle_logistics_new_dummy_send("com.taobao.idle.logistics.new.dummy.send","2.0","发货"),
	/**
	 * The logistics calls span "1.0", "2.0" and "3.0", and offline send here is the only one at
	 * "3.0". A version change for the group has to be made entry by entry.
	 */
	com_taobao_idle_logistics_new_offline_send("com.taobao.idle.logistics.new.offline.send","3.0","线下发货"),
	com_taobao_idle_logistics_new_get_companies("com.taobao.idle.logistics.new.get.companies","1.0","获取快递公司"),
	com_taobao_idle_logistics_new_resend("com.taobao.idle.logistics.new.resend","2.0","更换快递"),

	//买卖
	com_taobao_idle_trade_sold_get("com.taobao.idle.trade.sold.get","2.0","已卖出"),
	com_taobao_idle_trade_bought_get("com.taobao.idle.trade.bought.get","2.0","已买到"),
	com_taobao_idle_trade_full_info("com.taobao.idle.trade.full.info","2.0","订单详情"),
	com_taoao_idle_trade_reminds("com.taobao.idle.trade.reminds","1.0","交易提醒信息"),
	com_taobao_idle_trade_close_by_seller("com.taobao.idle.trade.close.by.seller","2.0","卖家关闭订单"),

	//赶集流量 非同城列表
	com_taobao_idle_local_cityData("com.taobao.idle.local.cityData","1.0","同城数据"),

	//首页广告banner, 和卡片广告曝光
	com_taobao_idle_home_mixData("com.taobao.idle.home.mixData","1.0","首页banner和卡片数据"),


	//交易会话中订单type查询接口
	com_taobao_idle_message_order("com.taobao.idle.message.order","2.0","交易会话获取订单"),


	//是否显示发布引导
	com_taobao_idle_home_publishGuide("com.taobao.idle.home.publishGuide","1.0","是否显示发布引导"),

	//举报
	com_taobao_idle_util_report("com.taobao.idle.util.report","2.0", "举报"),

	/**
	 * 黑名单 相关接口
	 */
	com_taobao_idle_message_blacklist_add("com.taobao.idle.message.blacklist.add","2.0", "添加到黑名单"),
	/**
	 * All four blacklist entries use "2.0", but each lists it separately. A shared version bump
	 * means editing all four lines.
	 */
	com_taobao_idle_message_blacklist_remove("com.taobao.idle.message.blacklist.remove","2.0", "移出黑名单"),
	com_taobao_idle_message_blacklist_list("com.taobao.idle.message.blacklist.list","2.0", "黑名单列表"),
	com_taobao_idle_message_blacklist_include("com.taobao.idle.message.blacklist.include","2.0", "是否在我的黑名单中"),
	//宝贝擦亮

	com_taobao_idle_item_polish("com.taobao.idle.item.polish","3.0","宝贝擦亮"),

	//宝贝状态提示
	com_taobao_idle_item_status_prompt("com.taobao.idle.item.status.prompt","1.0","宝贝状态提示"),

	/**消息推送开关 动态推送获取关闭新消息推送*/

	com_taobao_idle_message_push_flags("com.taobao.idle.message.push.flags","2.0","获取消息推送设置"),
	com_taobao_idle_message_push_close("com.taobao.idle.message.push.close","2.0","关闭推送"),
	com_taobao_idle_message_push_open("com.taobao.idle.message.push.open","2.0","开启推送"),

	/**
	 * 搜索关联词
	 */
	com_taobao_idle_item_search_remind("com.taobao.idle.item.search.remind","2.0","关联推荐"),
	/**
	 * 搜索鱼塘关联词
	 */
	com_taobao_idle_fishpool_search_remind("com.taobao.idle.fishpool.search.remind","1.0","搜索鱼塘关联推荐"),
	/**
	 * 鱼塘首页搜索
	 */
	com_taobao_idle_fishpool_search("com.taobao.idle.fishpool.search","2.0","搜索鱼塘"),

	/**
	 * 创建买卖评价
	 */
	com_taobao_idle_rate_create("com.taobao.idle.rate.create","1.0","创建评价"),
	/**
	 * 获取评价列表
	 */
	com_taobao_idle_rate_list("com.taobao.idle.rate.list","1.0","评价列表"),
	/**
	 * 获取评价详情
	 */
	com_taobao_idle_rate_detaild("com.taobao.idle.rate.detail","1.0","评价列表"),
	/**
	 * 获取用户信息
	 */
	com_taobao_idle_user_page_headinfo("com.taobao.idle.user.page.headinfo","2.0","用户头信息"),

	/**
	 * 更新用户相关信息，在完善用户信息界面
	 */
	com_taobao_idle_user_page_update("com.taobao.idle.user.page.update","2.0","用户信息更新"),
	/**
	 * 鱼塘内搜索
	 */
	com_taobao_idle_fishpool_itemsearch("com.taobao.idle.fishpool.itemsearch","2.0","鱼塘搜索"),


	/**
	 * No block comment sits above this entry, and its label is dropped by the constructor like
	 * every other. What the call does is recorded only in its api string and in the code that uses
	 * it.
	 */
	com_taobao_idle_zhima_user_verify_get("com.taobao.idle.zhima.user.verify.get","1.0","获取用户手机和身份证"),
	/*
	 *用户是否授权芝麻信用
	 */
	com_taobao_idle_zhima_auth_check("com.taobao.idle.zhima.auth.check","1.0","用户是否授权芝麻信用"),
	/**
	 * 获取查看另一个用户芝麻分的结果
	 */
	com_taobao_idle_zhima_user_pair_get("com.taobao.idle.zhima.user.pair.get","1.0","获取查看另一个用户芝麻分的结果"),
	/**
	 * 跳转授权芝麻信用页面
	 */
	com_taobao_idle_zhima_auth_redirect("com.taobao.idle.zhima.auth.redirect","1.0","跳转授权芝麻信用页面"),
	/**
	 * 获取用户芝麻分
	 */
	com_taobao_idle_zhima_user_score_get("com.taobao.idle.zhima.user.score.get","1.0","获取用户芝麻分"),

	/**
	 * 物流详情
	 */
	mtop_cnwireless_cnlogisticDetailService_queryLogisticPackageByMailNo("mtop.cnwireless.CNLogisticDetailService.queryLogisticPackageByMailNo","1.0","获取物流"),
	/**
	 * 物流详情全方位
	 */
	mtop_cnwireless_cnlogisticdetailservice_querylogisdetailbytradeid("mtop.cnwireless.CNLogisticDetailService.queryLogisDetailByTradeId","1.0","查看物流"),

	/**
	 * 获取活动弹框数据
	 */
	com_taobao_idle_activity_popup("com.taobao.idle.activity.popup","1.0","活动弹框"),
	/**
	 *获取自定义icon接口
	 */
	com_taobao_idle_home_tabbar_icon("com.taobao.idle.home.tabbar.icon","1.0","自定义icon"),

	/**
	 * 鱼塘用户列表
	 */
	com_taobao_idle_fishpool_userList("com.taobao.idle.fishpool.userList","1.0","鱼塘用户列表"),


	 /**
	  * 用户打的TAG
	  */
	com_taobao_idle_user_tags_update("com.taobao.idle.user.tags.update","1.0","更新标签"),

	/**
	 * 发现页面鱼塘banner图片
	 */
	com_taobao_idle_fishpool_show_banner("com.taobao.idle.fishpool.show.banner","1.0","发现鱼塘banner"),

	/**
	 * 微信分享配置
	 */
	com_taobao_idle_share_short_url("com.taobao.idle.share.short.url","2.0","微信分享配置信息查询"),

	/**微信分享图片*/
	com_taobao_idle_share_weixin_imageurl("com.taobao.idle.share.weixin.imageurl","1.0","微信图片查询"),
	/**
	 * 个人金额分享
	 */
	com_taobao_idle_share_personal_config("com.taobao.idle.share.personal.config","2.0","个人金额分享炫耀"),

	/**
	 *鱼塘新鲜事
	 */
	com_taobao_idle_post_recommend("com.taobao.idle.post.recommend","1.0","鱼塘新鲜事"),
	/**
	 *鱼塘推荐
	 */
	com_taobao_idle_fishpool_discovery("com.taobao.idle.fishpool.discovery","1.0","推荐鱼塘"),
	/**
	 *发现鱼塘 加入的鱼塘 + 推荐鱼塘
	 */
	com_taobao_idle_fishpool_show_list("com.taobao.idle.fishpool.show.list","1.0","发现鱼塘"),

	/**
	 *获取定位信息
	 */
	mtop_taobao_wireless_lbs_regeo_getAddress("mtop.taobao.wireless.lbs.regeo.getAddress","1.0","poi"),

	/**
	 *地图页面鱼塘
	 */
	com_taobao_idle_mapfishpool_nearbylist("com.taobao.idle.fishpool.nearby.distance.list","1.0","地图鱼塘"),

	/**
	 * Both video entries are at "5.0". Versions are independent per constant, so these two can
	 * move apart if only one is edited.
	 */
	com_taobao_idle_video_oss_sts("com.taobao.idle.video.oss.sts","5.0","获取oss的sts信息"),
	com_taobao_idle_video_play("com.taobao.idle.video.play","5.0","获取视频播放地址"),

	/**
	 *鱼塘签到
	 */
	com_taobao_idle_score_fishpool_signin("com.taobao.idle.score.fishpool.signin","1.0","鱼塘签到接口"),
	/**
	 *宝贝擦亮积分信息
	 */
	com_taobao_idle_score_item_polish_info("com.taobao.idle.score.item.polish.info","1.0","鱼塘签到接口"),

	/**
	 * The api string ends in createOrderbySeller with a lower-case b, while the constant uses By.
	 * Code that matches on the api string must use the field's exact case, since the enum does no
	 * case folding.
	 */
	com_taobao_idle_trade_createOrderBySeller("com.taobao.idle.trade.createOrderbySeller","1.0","卖家同意出价动作"),

	//消息模块
	/**
	 * 服务窗下拉列表
	 */
	com_taobao_idle_message_service_window_menu("com.taobao.idle.message.service.window.menu","1.0","服务窗菜单"),

	/**
	 * 获取服务窗内聊天列表
	 */
	com_taobao_idle_message_service_window_list("com.taobao.idle.message.service.window.list","1.0","服务窗聊天"),

	/**
	 * 发送会话消息
	 */
	com_taobao_idle_message_chat_send("com.taobao.idle.message.chat.send","3.0","发送消息"),

	com_taobao_idle_item_submit_service_list("com.taobao.idle.item.submit.service.list","1.0","塘主抽佣服务"),

	/**
	 * 获取出价列表
	 */
	com_taobao_idle_bid_list("com.taobao.idle.bid.list","1.0","出价列表"),
	/**
	 * 拍卖出价列表
	 */
	com_taobao_idle_biditem_bid_list("com.taobao.idle.biditem.bid.list","1.0","拍卖出价列表"),
	/**
	 * 获取商品浮出层信息
	 */
	com_taobao_idle_service_item_info_get("com.taobao.idle.service.item.info.get","1.0"," 获取浮出信息"),
	/**
	 * 出价
	 */
	com_taobao_idle_bid_price("com.taobao.idle.bid.price","1.0","出价"),

	/**
	 * 宝贝流量卡
	 */
	com_taobao_idle_score_pvcard_detail("com.taobao.idle.score.pvcard.detail","1.0","宝贝流量卡详细"),

	/**
	 * 话题接口
	 */
	com_taobao_idle_topic_list("com.taobao.idle.topic.list","1.0","话题列表"),
	/**
	 * These topic constants put their words in a different order from their api strings:
	 * topic_favor maps to favor.topic.list and topic_user to user.topic. Search by the api field
	 * when tracing a remote call.
	 */
	com_taobao_idle_topic_favor("com.taobao.idle.favor.topic.list","1.0","赞过的话题列表"),
	com_taobao_idle_topic_user("com.taobao.idle.user.topic","1.0","用户话题列表"),
	com_taobao_idle_topic_my_attend("com.taobao.idle.topic.list.my.attend","1.0","我参与的话题列表"),
	com_taobao_idle_fishpool_item_select("com.taobao.idle.fishpool.item.select","1.0","加入精选"),
	com_taobao_idle_fishpool_item_select_delete("com.taobao.idle.fishpool.item.select.delete","1.0","删除精选"),

	/**
	 * 获取拍卖商品详情
	 */
	com_taobao_idle_detail_bid_get("com.taobao.idle.detail.bid.get","1.0","获取拍卖详情"),

	/**
	 *  发布话题
	 */
	com_taobao_idle_topic_publish("com.taobao.idle.topic.publish","1.0","发布话题"),
	/**
	 *  编辑话题
	 */
	com_taobao_idle_topic_edit("com.taobao.idle.topic.edit","2.0","编辑话题"),
	/**
	 * 是否支持透传 裹裹在线服务
	 */
	com_taobao_idle_online_exp_support("com.taobao.idle.online.exp.support","1.0","是否透传裹裹在线服务"),
	/**
	 * 删除话题
	 */
	com_taobao_idle_topic_delete("com.taobao.idle.topic.delete","1.0","删除话题"),
	/**
	 * 话题置顶
	 */
	com_taobao_idle_fishpool_topic_pushtotop("com.taobao.idle.fishpool.topic.pushtotop","1.0","置顶"),

	/**
	 * 话题详情
	 */
	com_taobao_idle_topic_detail("com.taobao.idle.topic.detail","2.0","话题详情"),

	/**
	 * 闲鱼小脚本动态下发 config
	 */
	com_taobao_idle_get_script_config("com.taobao.idle.get.script.config","1.0","script config "),

	/**
	 * 导航 config
	 */
	com_taobao_idle_get_nav_config("com.taobao.idle.get.nav.config","1.0","nav config"),
	/**
	 * wifi集市 config
	 */
	com_taobao_idle_get_wifi_fair_config("com.taobao.idle.get.wifi.fair.config","1.0","wifi集市"),
	/**
	 * LBS的位置信息
	 */
	com_taobao_idle_location_update("com.taobao.idle.location.update","1.0","LBS信息上传"),
	/**
	 * 获取爱心捐赠名单
	 */
	com_taobao_idle_topic_donator_list("com.taobao.idle.topic.donator.list","1.0","爱心捐赠名单"),
	/**
	 * 关注与粉丝
	 */
	com_taobao_idle_user_follow_list("com.taobao.idle.user.follow.list","1.0","关注列表"),
	com_taobao_idle_user_fans_list("com.taobao.idle.user.fans.list","1.0","粉丝列表"),
	com_taobao_idle_item_modify_price("com.taobao.idle.item.modify.price","1.0","宝贝改价"),
	/**
	 * 首页主题列表、首页首屏数据、不感兴趣的广告
	 */
	com_taobao_idle_theme_homeList("com.taobao.idle.theme.homeList","1.0","首页主题列表"),
	/**
	 * The first-data and advertise-dislike calls use an mtop prefix, while the theme list above
	 * uses the com prefix. The enum stores both prefixes unchanged in api.
	 */
	mtop_taobao_idle_home_firstdata("mtop.taobao.idle.home.firstdata","1.0","首页首屏数据"),
	mtop_taobao_idle_user_advertise_dislike("mtop.taobao.idle.user.advertise.dislike","1.0","广告不感兴趣"),

	/**
	 * The semicolon closes the constant list and is required because fields and a constructor
	 * follow. The trailing comma on the last constant is legal Java. New constants go above this
	 * line. Since values() and ordinal() follow declaration order, inserting in the middle shifts
	 * the ordinals of every constant after it.
	 */
	;

	//API定义
	public final String api;
	//API版本
	public final String version;

	//desc 仅作说明，不保存
	Api(String api, String version, String desc ){
		// Both strings are set once per constant, when the enum class initialises, and cannot be
		// reassigned because the fields are final. A null passed in would be stored as is, since
		// nothing checks the arguments.
		this.api = api;
		this.version = version;
	}
}
