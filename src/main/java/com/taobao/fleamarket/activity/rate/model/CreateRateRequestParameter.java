/*
 * Builds the request body for the rating-create call from a RateData. A new rating (createOrAppend
 * 0) sends a score and picture records derived from each picture URL; any other value sends the
 * raw URLs instead. Whichever picture list is not used stays null.
 */
package com.taobao.fleamarket.activity.rate.model;

import com.taobao.fleamarket.util.PicUrlUtil;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 功能描述:<br/>
 * 创建评价接口
 */
public class CreateRateRequestParameter implements IMTOPDataObject {

    public int getCreateOrAppend() {
        return createOrAppend;
    }

    public void setCreateOrAppend(int createOrAppend) {
        this.createOrAppend = createOrAppend;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public Long getTradeId() {
        return tradeId;
    }

    public void setTradeId(Long tradeId) {
        this.tradeId = tradeId;
    }

    private int createOrAppend;
    private String feedback;
    private List<String> imageUrls;
    private int rate;
    private Long tradeId;

    /**
     * Reads the parameters, content and pictures from RateData, so getCreateReviewParameters must
     * be non-null; pictures without a URL are skipped in both branches.
     */
    public static CreateRateRequestParameter getWithRateData(RateData rateData) {
        CreateRateRequestParameter reviewRequestParameter = new CreateRateRequestParameter();
        reviewRequestParameter.setCreateOrAppend(rateData.getCreateReviewParameters().getCreateOrAppend());
        reviewRequestParameter.setFeedback(rateData.getReviewContent());
        reviewRequestParameter.setTradeId(rateData.getCreateReviewParameters().getTradeId());
        if (rateData.getCreateReviewParameters().getCreateOrAppend() == 0) {
            // Only YES scores 1; NO and EMPTY both send 0.
            reviewRequestParameter.setRate(rateData.getFavourReview() == RateData.FavourStatus.YES ? 1:0);
            List<RatePicInfos> ratePicInfosList = new ArrayList<>();
            for(int i=0;i<rateData.getImageDOs().size();i++) {
                if (rateData.getImageDOs().get(i).getPicUrl() != null) {
                    RatePicInfos picInfos = new RatePicInfos();
                    // Each kept picture becomes a record of id, suffix and size derived from its
                    // URL. The suffix gets a leading dot, so a helper result of "jpg" is sent as
                    // ".jpg", and the size is the file size as decimal text.
                    picInfos.setTfsId(PicUrlUtil.getTfsId(rateData.getImageDOs().get(i).getPicUrl()));
                    picInfos.setSuffix("."+PicUrlUtil.getSuffix(rateData.getImageDOs().get(i).getPicUrl()));
                    picInfos.setSize(String.valueOf(rateData.getImageDOs().get(i).getFileSize()));
                    ratePicInfosList.add(picInfos);
                }
            }
            reviewRequestParameter.setPicInfos(ratePicInfosList);
        } else {
            // Appended ratings send the URLs as stored and set no score, so rate stays 0 and
            // picInfos stays null.
            List<String> imageUrls = new ArrayList<>();
            for(int i=0;i<rateData.getImageDOs().size();i++) {
                if (rateData.getImageDOs().get(i).getPicUrl() != null) {
                    imageUrls.add(rateData.getImageDOs().get(i).getPicUrl());
                }
            }
            reviewRequestParameter.setImageUrls(imageUrls);
        }
        return reviewRequestParameter;
    }

    public List<RatePicInfos> getPicInfos() {
        return picInfos;
    }

    public void setPicInfos(List<RatePicInfos> picInfos) {
        this.picInfos = picInfos;
    }

    private List<RatePicInfos> picInfos;

}
