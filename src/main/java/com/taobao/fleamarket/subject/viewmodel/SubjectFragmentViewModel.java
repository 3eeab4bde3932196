/*
 * Loads the subject list for a selected tab index and reports the result to a DataListener.
 * loadSubjects maps the index to a remote Api and a login flag, and shows or hides the chats
 * entrance through the observable chatsViewVisibility. It then sends the request through
 * MtopRequester. The callback casts a successful result to SubjectResponse and forwards its data;
 * on either error path it forwards the response message instead. setData and destroy do nothing
 * here.
 */
package com.taobao.fleamarket.subject.viewmodel;

import android.content.Context;
import android.databinding.ObservableInt;
import android.view.View;

import com.taobao.fleamarket.datamanage.request.MtopRequester;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.RemoteCallBack;
import com.taobao.fleamarket.subject.model.BaseModel;
import com.taobao.fleamarket.subject.model.SubjectModel;
import com.taobao.fleamarket.subject.model.SubjectResponse;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class SubjectFragmentViewModel implements IViewModel<SubjectModel> {
    private Context context;
    /**
     * Bound visibility of the chats entrance; it starts VISIBLE and is set again on every
     * loadSubjects call.
     */
    public ObservableInt chatsViewVisibility;
    private DataListener dataListener;

    public String getName() {
        return "";
    }

    public SubjectFragmentViewModel(Context context, DataListener dataListener) {
        this.context = context;
        this.dataListener = dataListener;
        chatsViewVisibility = new ObservableInt(View.VISIBLE);
    }

    @Override
    public void setData(BaseModel data) {

    }

    @Override
    public void destroy() {

    }

    public void loadSubjects(int mCurrentIndex, Map requestParameter) {
        // Only index 0 shows the chats entrance; index 3, for example, uses the same Api as index
        // 0 but sets GONE.
        chatsViewVisibility.set(mCurrentIndex != 0 ? View.GONE : View.VISIBLE);
        Api api = null;
        // Indexes 0 and 3 need no login, while 1, 2 and 4 need one; any other index leaves api
        // null and needLogin true.
        boolean needLogin = true;
        if (mCurrentIndex == 0 || mCurrentIndex == 3) {
            api = Api.com_taobao_idle_topic_list;
            needLogin = false;
        } else if (mCurrentIndex == 1) {
            api = Api.com_taobao_idle_topic_my_attend;
            needLogin = true;
        } else if (mCurrentIndex == 2 || mCurrentIndex == 2) {
            api = Api.com_taobao_idle_topic_user;
            needLogin = true;
        } else if (mCurrentIndex == 4) {
            api = Api.com_taobao_idle_topic_favor;
            needLogin = true;
        }
        MtopRequester.request(api, needLogin, requestParameter, new RemoteCallBack() {

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                if (dataListener != null) {
                    // A null response yields an empty message, so the listener always receives a
                    // string.
                    dataListener.onNetDataError(response != null ? response.getRetMsg() : "");
                }
            }

            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo, Object requestContext) {
                if (dataListener != null) {
                    // The cast holds because SubjectResponse.class is passed below as the result
                    // type of this request.
                    SubjectResponse responseData = (SubjectResponse) pojo;
                    dataListener.onSubjectsChanged(responseData.getData());
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
                if (dataListener != null) {
                    dataListener.onNetDataError(response != null ? response.getRetMsg() : "");
                }
            }
        }, SubjectResponse.class);
    }

    /**
     * Receives outcomes on the callback path; when the listener is null, every outcome is dropped
     * without notice.
     */
    public interface DataListener {
        void onSubjectsChanged(SubjectResponse.ResponseData data);

        void onNetDataError(String retMsg);
    }
}
