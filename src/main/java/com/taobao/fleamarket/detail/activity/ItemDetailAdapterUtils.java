/*
 * Turns an item detail record into the ordered list of typed rows that the detail adapter shows.
 * The order is an optional video row, up to three leading single rows (the first may carry the
 * voice clip), one extra single row when needed to leave an even remainder, grids of up to four
 * images, then an optional resell row and a praise row. Comments and recommendations are handed to
 * the adapter separately, the recommendations as one trailing row. Each row is an ItemDetailBean
 * whose viewType tells the adapter how to read its itemBean.
 */
package com.taobao.fleamarket.detail.activity;

import com.taobao.fleamarket.detail.bean.Comment;
import com.taobao.fleamarket.detail.bean.ItemDetailBean;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.bean.ItemImageBean;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.detail.bean.ItemVideoBean;
import com.taobao.fleamarket.detail.bean.ItemViewType;
import com.taobao.fleamarket.detail.bean.ItemVoiceBean;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemDetailAdapterUtils {
	
	/** 单图最大张数,默认是3张*/
	private static int singlePictureNum = 3;
	
	/** 多图最大张数,默认是4张*/
	private static int morePictureNum = 4;
	
	
	/**
	 * 设置图片、二手转介绍、赞的数据
	 * @param itemDetailAdapter
	 * @param itemDetailDO
	 */
	public static void setAdapterItemData(ItemDetailAdapter itemDetailAdapter,ItemDetailDO itemDetailDO){
		if(itemDetailDO != null && itemDetailAdapter != null){
			// Rows are appended in display order, so the three parse calls must keep this
			// sequence: images, then resell, then praise.
			List<ItemDetailBean> list = new ArrayList<ItemDetailBean>();
			//1.解析图片
			parseImages(itemDetailDO,list);
			//2.解析二手
			parseResell(itemDetailDO,list);
			//3.解析赞
			parsePraiseData(itemDetailDO,list);
			
			itemDetailAdapter.setItemDetailDO(itemDetailDO);
			itemDetailAdapter.setItemData(list);
			
		}
	}
	
	/**
	 * 解析赞数据
	 * @param itemDetailDO
	 * @param list
	 */
	private static void parsePraiseData(ItemDetailDO itemDetailDO,
			List<ItemDetailBean> list) {
		//只有有赞用户的时候才显示这个赞
		if(itemDetailDO.favoredUserIds != null && itemDetailDO.favoredUserIds.size() > 0){
			// The praise row carries the whole record, not just the ids of the users who praised
			// it.
			ItemDetailBean auto = new ItemDetailBean();
			auto.viewType = ItemViewType.PRAISE;
			auto.itemBean = itemDetailDO;
			list.add(auto);
		}
	}

	/**
	 * 单独初始化评论数据
	 * @param itemDetailAdapter
	 * @param commentList
	 */
	public static void setAdapterCommentData(ItemDetailAdapter itemDetailAdapter,List<Comment> commentList){		
		if(commentList != null && itemDetailAdapter != null){
			itemDetailAdapter.setCommentData(commentList);
		}
	}
	
	/**
	 * 单独初始化推荐数据
	 * @param itemDetailAdapter
	 * @param reCommendList
	 */
	public static void setAdapterReCommendData(ItemDetailAdapter itemDetailAdapter,List<ItemInfo> reCommendList){		
		if(reCommendList != null && itemDetailAdapter != null){
			List<ItemDetailBean> list = new ArrayList<ItemDetailBean>();
			
			ItemDetailBean autoCommend = new ItemDetailBean();
			autoCommend.viewType = ItemViewType.RECOMMEND;
			// All recommended items share one row, which the adapter keeps as its last list.
			autoCommend.itemBean = reCommendList;
			list.add(autoCommend);
			
			itemDetailAdapter.setLastList(list);
			TBSUtil.commitEvent(19999, "PomotionItem");
		}
	}
	
	
	/**
	 * 计算二手转介绍
	 * @param itemDetailDO
	 * @param list
	 */
	private static void parseResell(ItemDetailDO itemDetailDO,List<ItemDetailBean> list) {
		// The resell row carries only the short link string; resell data without a link adds no
		// row.
		if(itemDetailDO != null && itemDetailDO.resellData != null  && itemDetailDO.resellData.shortUrl != null){
			ItemDetailBean itemResell = new ItemDetailBean();
			itemResell.viewType = ItemViewType.RESELL;
			itemResell.itemBean = itemDetailDO.resellData.shortUrl ;
			list.add(itemResell);
		}
	}


	/**
	 * 图片解析:视频占一张位
	 * @param itemDetailDO
	 * @param list
	 */
	private static void parseImages(ItemDetailDO itemDetailDO,List<ItemDetailBean> list) {
		// With no images, no media rows are built at all, even when a video cover is present.
		if(itemDetailDO.imageUrls == null || itemDetailDO.imageUrls.size() <= 0){
			return;
		}
		// preNum shifts the positions of the leading rows by one when the video takes position 0.
		int preNum = 0;
		
		//如果有视频的话
		if(!StringUtil.isEmptyOrNullStr(itemDetailDO.videoCoverUrl)){
			preNum = 1;
			parseVideo(preNum - 1,itemDetailDO,list);
		}
		
		//其他的图片张数
		int num = itemDetailDO.imageUrls.size() >= singlePictureNum ? singlePictureNum : itemDetailDO.imageUrls.size();
		for(int i = preNum ; i < num + preNum ; i++){
			String url = itemDetailDO.imageUrls.get(i - preNum);
			if(i == preNum){//第一个
				parseVoice(i,itemDetailDO,url,list);
			}else{
				parseImage(i,url,list);
			}
		}
		
		//可能有一张单图
		if((itemDetailDO.imageUrls.size() - num) % 2 != 0 && (itemDetailDO.imageUrls.size() - num)  > 0){
			String url = itemDetailDO.imageUrls.get(num);
			parseImage(num + preNum,url,list);
			num ++;
		}
		
		//其他的多图
		parseMoreImages(num, itemDetailDO, list);
		
		
	}


	/**
	 * 计算多图
	 * @param num
	 * @param itemDetailDO
	 * @param list
	 */
	private static void parseMoreImages(int num,ItemDetailDO itemDetailDO,List<ItemDetailBean> list) {
		//可能有多图
		if(num < itemDetailDO.imageUrls.size()){
			ItemDetailBean auto = new ItemDetailBean();
			auto.viewType = ItemViewType.IMG_MORE;
			List<ItemImageBean> itemImageBeanList = new ArrayList<ItemImageBean>(morePictureNum);
			auto.itemBean = itemImageBeanList;
			list.add(auto);
			// count runs from 1 to 4 within a group. The fifth image resets it to 1 and opens a
			// new IMG_MORE row before being added. E.g. indexes 4 to 9 give the groups 4 to 7 and
			// 8 to 9.
			int count = 0;
			for(int i = num ; i < itemDetailDO.imageUrls.size() ; i++){
				count ++;
				ItemImageBean itemImageBean = new ItemImageBean();
				itemImageBean.position = i;
				itemImageBean.imageUrl = itemDetailDO.imageUrls.get(i);
				//如果是5个就重新生成ui 
				if(count >= 5){
					count = 1;
					ItemDetailBean temp = new ItemDetailBean();
					temp.viewType = ItemViewType.IMG_MORE;
					itemImageBeanList = new ArrayList<ItemImageBean>(morePictureNum);
					temp.itemBean = itemImageBeanList;
					list.add(temp);
				}
				itemImageBeanList.add(itemImageBean);
			}
		}
	}
	
	/**
	 * 创建一图
	 * @param i
	 * @param url
	 * @param list
	 */
	private static void parseImage(int i,String url,List<ItemDetailBean> list){
		ItemDetailBean item = new ItemDetailBean();
		item.viewType = ItemViewType.IMG_SINGLE;
		ItemImageBean itemImageBean = new ItemImageBean();
		itemImageBean.imageUrl = url;
		itemImageBean.position = i;
		item.itemBean = itemImageBean;
		list.add(item);
	}
	
	/**
	 * 创建语音
	 * @param i
	 * @param itemDetailDO
	 * @param url
	 * @param list
	 */
	private static void parseVoice(int i,ItemDetailDO itemDetailDO,String url,List<ItemDetailBean> list){
		// With a voice clip, the first image becomes a voice row that carries both the clip and
		// the image. Otherwise it falls back to a plain single row at the same position.
		if(!StringUtil.isEmptyOrNullStr(itemDetailDO.voiceUrl)){
			ItemDetailBean item = new ItemDetailBean();
			item.viewType = ItemViewType.VOICE_IMG;
			ItemVoiceBean itemVoiceBean = new ItemVoiceBean();
			itemVoiceBean.position = i;
			itemVoiceBean.voicePath = itemDetailDO.voiceUrl;
			itemVoiceBean.voiceTime = itemDetailDO.voiceTime;
			itemVoiceBean.imageUrl =url ;
			item.itemBean = itemVoiceBean;
			list.add(item);
		}else{
			parseImage(i,url,list);
		}
	}
	
	/**
	 * 计算是否是视频的情况
	 */
	private static void parseVideo(int i,ItemDetailDO itemDetailDO,List<ItemDetailBean> list){
		// Repeats the caller's check; when called from parseImages, position i is always 0.
		if(!StringUtil.isEmptyOrNullStr(itemDetailDO.videoCoverUrl)){
			ItemDetailBean item = new ItemDetailBean();
			item.viewType = ItemViewType.VIDEO_IMG;
			ItemVideoBean videoBean = new ItemVideoBean();
			videoBean.position = i;
			videoBean.coverUrl = itemDetailDO.videoCoverUrl;
			videoBean.itemId = itemDetailDO.id;
			videoBean.videoId = itemDetailDO.videoid;
			item.itemBean = videoBean;
			list.add(item);
		}
	}
}
