package com.elrolor.huidenglibrary.crowdfunding;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.huidenglibrary.crowdfunding.bean.CommentBean;
import com.elrolor.huidenglibrary.crowdfunding.bean.CrowdFundingBean;
import com.elrolor.huidenglibrary.crowdfunding.bean.CrowdfundingPageData;

import java.util.List;

/**
 * Requests for crowdfunding ("助力") data; results arrive through the callback, which may be null.
 */
public interface CrowdfundingService {

    /**
     * 获取助力详情
     * @param id
     * @param callback
     */
    void getCrowdfundingDetail(long id, YRequestCallback<CrowdFundingBean> callback);

    /**
     * 修改分享内容
     * @param id
     * @param explain
     * @param callback
     */
    void changeShareText(long id, String explain, YRequestCallback<CrowdFundingBean> callback);

    /**
     * 获取助力列表
     * @param currentPage
     * @param status
     * @param keyword
     * @param callback
     */
    void getCrowdfundingList(int currentPage, int status, String keyword, YRequestCallback<CrowdfundingPageData> callback);

    /**
     * 发送评论
     * @param supporterId
     * @param message
     * @param callback
     */
    void comment(long supporterId, String message, YRequestCallback<List<CommentBean>> callback);

}
