/*
 * Declares the server's HTTP API as a Retrofit interface. DataServiceHandler builds Retrofit for a
 * base URL and creates an implementation of this interface. A callback's onCall then picks one
 * method and passes it the form fields. Every method sends a form-encoded POST whose body comes
 * from the given map, and whose relative path is appended to a base URL that ends in a slash. The
 * returned Call is not run here; the handler enqueues it. Each return type is BaseResult or a
 * subclass, and the callbacks later re-parse that class from the wrapper's result string.
 */
package com.fenrotix.auntserver.dataservices;

import com.fenrotix.auntserver.Result.AuntDetailDataResult;
import com.fenrotix.auntserver.Result.AuntInfoSetResult;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ChangeInfoResult;
import com.fenrotix.auntserver.Result.CompanyLoginResult;
import com.fenrotix.auntserver.Result.DoUploadFilePathResult;
import com.fenrotix.auntserver.Result.GetUploadTokenResult;
import com.fenrotix.auntserver.Result.LoginResult;
import com.fenrotix.auntserver.Result.PointResult;
import com.fenrotix.auntserver.Result.RedPacketListResult;
import com.fenrotix.auntserver.Result.SignMonthResult;
import com.fenrotix.auntserver.Result.SignResult;
import com.fenrotix.auntserver.Result.StaffResult;
import com.fenrotix.auntserver.Result.StaffWithServerResult;
import com.fenrotix.auntserver.Result.UpdateSetResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The methods carry no logic; Retrofit generates each one from its annotations. Changing a path or
 * a return type therefore changes what is requested and which class Gson maps the response into.
 */
public interface DataService {

    @FormUrlEncoded
    @POST("user/userRegister")
    Call<BaseResult> userRegister(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/login")
    Call<BaseResult> login(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/getVCode")
    Call<BaseResult> getVCode(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/thirdLogin")
    Call<BaseResult> thirdLogin(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/hasPassword")
    Call<BaseResult> hasPassword(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/setPassword")
    Call<BaseResult> setPassword(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/identification")
    Call<BaseResult> identification(@FieldMap Map<String, Object> map);

    /**
     * From here on, several methods return a BaseResult subclass instead of BaseResult. That class
     * is the one the callback's second Gson pass builds from the result string.
     */
    @FormUrlEncoded
    @POST("user/bindPhone")
    Call<LoginResult> doBindPhone(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/companyAutoLogin")
    Call<LoginResult> doCompanyAutoLogin(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/autoLogin")
    Call<LoginResult> doUserAutoLogin(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("order/orderListNew")
    Call<BaseResult> orderListNew(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/getUserApply")
    Call<BaseResult> getUserApply(@FieldMap Map<String, Object> map);

    /**
     * The method name differs from its path; the request goes to user/refreshOrganizationInfo.
     */
    @FormUrlEncoded
    @POST("user/refreshOrganizationInfo")
    Call<BaseResult> getMyCompanyInfo(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/getAuntExtraInfo")
    Call<BaseResult> getAuntExtraInfo(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("company/agentRegist")
    Call<BaseResult> agentRegist(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/applyCompany")
    Call<BaseResult> applyCompany(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/saveAuntExtraInfo")
    Call<BaseResult> saveAuntExtraInfo(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/searchCompany")
    Call<BaseResult> searchCompany(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/updateMustInfo")
    Call<BaseResult> updateMustInfo(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/updateMustFillInfo")
    Call<BaseResult> updateMustFillInfo(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/updateOptionalInfo")
    Call<BaseResult> updateOptionalInfo(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/checkIdentity")
    Call<BaseResult> checkIdentity(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("company/addStaff")
    Call<BaseResult> addStaff(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("company/getStaffListWithServer")
    Call<StaffWithServerResult> getStaffListWithServer(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("company/getStaffList")
    Call<StaffResult> getStaffList(@FieldMap Map<String, Object> map);

    /**
     * searchStaff and the next method post to the same path with the same result type, so they
     * send identical requests. Only the name the caller uses differs.
     */
    @FormUrlEncoded
    @POST("company/searchStaff")
    Call<StaffResult> searchStaff(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("company/searchStaff")
    Call<StaffResult> searchStaffWithServer(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("company/delStaff")
    Call<BaseResult> delStaff(@FieldMap Map<String, Object> map);

    /**
     * auntPass and auntNoPass post to company/pass and company/noPass, and both parse into plain
     * BaseResult.
     */
    @FormUrlEncoded
    @POST("company/pass")
    Call<BaseResult> auntPass(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("company/noPass")
    Call<BaseResult> auntNoPass(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("company/transfer")
    Call<BaseResult> transferMoney(@FieldMap Map<String, Object> map);

    /**
     * companyLogin parses into CompanyLoginResult, while login above parses into plain BaseResult.
     * The two therefore expose different fields to their callbacks.
     */
    @FormUrlEncoded
    @POST("user/companyLogin")
    Call<CompanyLoginResult> companyLogin(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("home/auntDetail")
    Call<AuntDetailDataResult> auntDetail(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/getCommentList")
    Call<BaseResult> getCommentList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/changePassword")
    Call<BaseResult> changePassword(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/sign")
    Call<SignResult> sign(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/getAuntInfoSet")
    Call<AuntInfoSetResult> getAuntInfoSet(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/feedBack")
    Call<BaseResult> feedBack(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/checkVCode")
    Call<BaseResult> checkVCode(@FieldMap Map<String, Object> map);

    /**
     * The method name checkPhoneNunExist stays as it is; the path it posts to is
     * user/checkPhoneExist.
     */
    @FormUrlEncoded
    @POST("user/checkPhoneExist")
    Call<BaseResult> checkPhoneNunExist(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/getPointRecord")
    Call<PointResult> getPointRecord(@FieldMap Map<String, Object> map);

    /**
     * getChangeUserInfo posts to user/changeInfo and parses into ChangeInfoResult.
     */
    @FormUrlEncoded
    @POST("user/changeInfo")
    Call<ChangeInfoResult> getChangeUserInfo(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/canCashToday")
    Call<BaseResult> canCashToday(@FieldMap Map<String, Object> map);

    /**
     * getUploadToken and uploadFilePath use the file/ prefix, unlike the user/, company/, order/
     * and home/ groups. All of them resolve against the same base URL.
     */
    @FormUrlEncoded
    @POST("file/getUploadToken")
    Call<GetUploadTokenResult> getUploadToken(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("file/uploadFilePath")
    Call<DoUploadFilePathResult> uploadFilePath(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/redPacketList")
    Call<RedPacketListResult> redPacketList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/getSignMonth")
    Call<SignMonthResult> getSignMonth(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("user/delAuntExtraInfo")
    Call<BaseResult> delAuntExtraInfo(@FieldMap Map<String, Object> map);

    /**
     * updateSet is the only endpoint that parses into UpdateSetResult.
     */
    @FormUrlEncoded
    @POST("user/updateSet")
    Call<UpdateSetResult> updateSet(@FieldMap Map<String, Object> map);

}
