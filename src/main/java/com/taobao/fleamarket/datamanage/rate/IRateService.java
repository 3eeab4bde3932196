/*
 * Contract for reading user ratings: a paged list of the ratings a user received, and the detail
 * of one rating together with its follow-up ratings. Both calls return a jdeferred Promise that
 * resolves to MtopBaseReturn and fails with a ResponseParameter. The nested classes are the reply
 * shapes that the implementation asks the request builder to parse into.
 */
package com.taobao.fleamarket.datamanage.rate;

import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.bean.Appraisal;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;
import com.taobao.fleamarket.promise.Progress;

import java.util.List;

import org.jdeferred.Promise;
import org.jetbrains.annotations.NotNull;

/**
 * 评价模块相关业务接口
 */
public interface IRateService extends IDMBaseService {

    /**
     * A negative acctype means no rater type is sent at all, as RateServiceImpl shows.
     */
    Promise<MtopBaseReturn, ResponseParameter, Progress> getAppraisalList(@NotNull String raterUid, int acctype, @NotNull PageInfo pageInfo);

    Promise<MtopBaseReturn, ResponseParameter, Progress> getAppraisalDetail(@NotNull String tradeId, @NotNull String ratedUid, @NotNull PageInfo pageInfo);


    /**
     * Reply for getAppraisalList; nextPage is a string page number and totalCount counts all
     * ratings, not only the items in this page.
     */
    class AppraisalListResponse extends ResponseParameter {
        //分页到下一页的页号
        public String nextPage;
        // 总数
        public int totalCount;
        // 评价list
        public List<Appraisal> items;
        //服务器时间
        public String serverTime;
        //总体好评率
        public String totalGoodRateCount;
    }

    /**
     * Reply for getAppraisalDetail. Follow-up ratings reuse AppraisalListResponse, so they carry
     * their own nextPage and totalCount. Flags such as showTradeInfo and allowAppendRate arrive as
     * strings, not booleans.
     */
    class AppraisaDetailResponse extends ResponseParameter {
        //商品mainPictCdnUrl
        public String itemMainPictCdnUrl;
        //商品标题
        public String itemTitle;
        //是否显示交易信息
        public String showTradeInfo;
        //交易id
        public String tradeId;
        //被评价用户
        public String ratedUid;
        //买家uid
        public String buyerUid;
        //卖家uid
        public String sellerUid;
        //商品id
        public String itemId;
        //交易时间
        public String tradeTime;
        //评价
        public Appraisal idleRateDO;
        //是否允许追评
        public String allowAppendRate;
        //当前登录用户uid
        public String currentLoginUid;
        public String rateEffective;
        //追评列表
        public AppraisalListResponse idleAppendRateDOResult;
    }
}
