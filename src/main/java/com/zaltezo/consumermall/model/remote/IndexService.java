/*
 * Declares the Retrofit calls for the home page: the index data, the category list, the
 * announcement list and detail, and the filtered goods list. Each call posts to a path relative to
 * the Retrofit base URL and returns an Observable of the mapped reply bean. Nullable fields are
 * left out of the form when null. Page numbers are primitive ints, so they are always sent.
 */
package com.zaltezo.consumermall.model.remote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zaltezo.consumermall.model.remote.bean.CategoryListBean;
import com.zaltezo.consumermall.model.remote.bean.IndexBean;
import com.zaltezo.consumermall.model.remote.bean.NewsDetailBean;
import com.zaltezo.consumermall.model.remote.bean.NewsListBean;
import com.zaltezo.consumermall.model.remote.bean.SearchListBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 主页相关
 */
public interface IndexService {

    @POST("Api/Buyer/index")
    @FormUrlEncoded
    Observable<IndexBean> getIndexInfo(@Field("token") @NonNull String token);

    /**
     * Has no form annotation and no fields, so the POST carries no parameters and no token.
     */
    @POST("Api/Buyer/getCategoryList")
    Observable<CategoryListBean> getIndexCategoryList();

    /**
     * page is a primitive int, so it is present in every request even though it is only annotated.
     */
    @POST("Api/Buyer/getAnnounceList")
    @FormUrlEncoded
    Observable<NewsListBean> getAnnounceList(@Field("token") @NonNull String token,
                                             @Field("page") @NonNull int page);

    @POST("Api/Buyer/getAnnounceInfo")
    @FormUrlEncoded
    Observable<NewsDetailBean> getAnnounceInfo(@Field("token") @NonNull String token,
                                               @Field("id") @NonNull String id);

    /**
     * Every filter is optional and left out when null, while page is always present. For example,
     * name "tea" with page 1 and all else null sends only name=tea and page=1. seller_id and
     * seller_cat_id go into the same form as the other filters when given.
     */
    @POST("Api/Goods/getGoodsList")
    @FormUrlEncoded
    Observable<SearchListBean> getGoodsList(@Field("token") @Nullable String token,
                                            @Field("max_price") @Nullable String maxPrice,
                                            @Field("min_price") @Nullable String minPrice,
                                            @Field("brand_id") @Nullable String brand_id,
                                            @Field("name") @Nullable String name,
                                            @Field("cat_id") @Nullable String cat_id,
                                            @Field("orderby") @Nullable String orderby,
                                            @Field("page") @NonNull int page,
                                            @Field("seller_id") @Nullable String seller_id,
                                            @Field("type") @Nullable String type,
                                            @Field("seller_cat_id") @Nullable String seller_cat_id
    );

}
