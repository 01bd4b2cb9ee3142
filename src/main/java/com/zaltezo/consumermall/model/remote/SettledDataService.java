package com.zaltezo.consumermall.model.remote;

import android.support.annotation.NonNull;

import com.zaltezo.consumermall.model.remote.bean.JoinSellerInfoBean;
import com.zaltezo.consumermall.model.remote.bean.JoinSellerItemsBean;
import com.zaltezo.consumermall.model.remote.bean.RegionListBean;
import com.zaltezo.consumermall.model.remote.bean.SellerCategoryListBean;
import com.zaltezo.consumermall.net.BaseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * 入驻数据服务
 */
public interface SettledDataService {
    /**
     * 入驻类型列表接口
     * @return
     */
    @POST("Api/Buyer/getJoinSellerCategory")
    Observable<SellerCategoryListBean> getJoinSellerCategory();

    /**
     * 获取入驻信息接口
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getJoinSellerInfo")
    Observable<JoinSellerInfoBean> getJoinSellerInfo(@Field("token") @NonNull String token);

    /**
     * 地区接口
     * @return
     */
    @POST("Api/Buyer/getRegions")
    Observable<RegionListBean> getRegions();

    /**
     * 获取入驻条件项及保证金等信息
     * @return
     */
    @POST("Api/Buyer/getJoinSellerItems")
    Observable<JoinSellerItemsBean> getJoinSellerItems();

    /**
     * 提交入驻申请
     * @param pic
     * @return
     */
    @Multipart
    @POST("Api/Buyer/applyJoinSeller")
    Observable<BaseBean> sumitSettledData(@PartMap Map<String, RequestBody> pic);
}
