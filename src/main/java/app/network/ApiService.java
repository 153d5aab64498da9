/*
 * Declares the backend endpoints as a Retrofit interface, which HttpManager turns into a client
 * bound to a base URL, so every relative path here is resolved against that host. Each method only
 * builds a Call, and nothing is sent until the caller runs execute or enqueue. Bodies marked @Body
 * are turned into JSON by the Gson converter set up in HttpManager, rename and bindQq send form
 * fields, and the multipart uploadFile sends its parts as given. Calls typed BaseModel suit
 * ModelCallback, while getTip's BaseHttpRes wrapper suits ToastCallback, which unwraps the TipRes.
 */
package app.network;

import com.calnelor.cloudgame.bean.BaseHttpRes;
import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.bean.TipRes;
import com.calnelor.cloudgame.http.model.BindKeyModel;
import com.calnelor.cloudgame.http.model.HandleModel;
import com.calnelor.cloudgame.http.model.HandpadControllerBean;
import com.calnelor.cloudgame.http.model.IconConfig;
import com.calnelor.cloudgame.http.model.KeyBoardModel;
import com.calnelor.cloudgame.http.model.KeyboardSettingBean;
import com.calnelor.cloudgame.http.model.MyControllerListModel;
import com.calnelor.cloudgame.http.model.PostPCControllerResponse;
import com.calnelor.cloudgame.http.model.UploadModel;

import calratra.FileCollectState;
import calratra.FileInfo;
import calratra.FileLikeState;
import calratra.IdBean;
import calratra.KeyOperationInfo;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.DELETE;
import retrofit2.http.Part;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface ApiService {


    /**
     * 保存键鼠配置
     *
     * @param model 配置实体
     * @return 结果
     */
    @POST("user/v1/app/setting/key/save")
    Call<PostPCControllerResponse> saveKeyboard(@Body KeyboardSettingBean model);

    /**
     * 我的键鼠配置列表
     */
    @GET("user/v2/app/setting/key_handle/list")
    Call<MyControllerListModel> list(@Query("index") int index, @Query("offset") int offset, @Query("operation_type") int operation_type);

    /**
     * 选择的键鼠列表
     *
     * @param search    搜索名称
     */
    @GET("user/v2/app/setting/key_handle/list")
    Call<MyControllerListModel> search(@Query("index") int index, @Query("offset") int offset, @Query("operation_type") int operation_type, @Query("search") String search);

    /**
     * 键鼠配置详情
     */
    @GET("user/v1/app/setting/key/info")
    Call<KeyBoardModel> loadKeyboard(@Query("file_id") int file_id, @Query("operation_type") int operation_type, @Query("file_uid") int file_uid);

    /**
     * 修改键鼠名称
     */
    @FormUrlEncoded
    @PUT("user/v1/app/setting/key_handle/rename")
    Call<BaseModel> rename(@Field("file_id") int file_id, @Field("name") String name);

    /**
     * 删除键鼠配置
     */
    @DELETE("user/v1/app/setting/key_handle/del")
    Call<BaseModel> delete(@Query("file_id") int file_id);

    /**
     * 手柄配置详情
     *
     * @param game_id        游戏id
     */
    @GET("app/user/handpad/detail")
    Call<HandleModel> fetchHandle(@Query("gameid") int game_id, @Query("operation_type") int operation_type);

    /**
     * 提示
     */
    @GET("user/v1/tips")
    Call<BaseHttpRes<TipRes>> getTip();

    /**
     * 手柄详情
     */
    @GET("user/v1/app/setting/handle/info")
    Call<HandleModel> getControllerHandle(@Query("file_id") int file_id, @Query("operation_type") int operation_type, @Query("file_uid") int file_uid);

    /**
     * 保存手柄
     */
    @POST("user/v1/app/setting/handle/save")
    Call<PostPCControllerResponse> postPcController(@Body HandpadControllerBean model);

    /**
     * 根据游戏id获取绑定信息
     *
     * @param game_id 游戏id
     */
    @GET("user/v1/app/setting/key_handle/bind_info")
    Call<BindKeyModel> getBindKey(@Query("game_id") String game_id);

    /**
     * 绑定键鼠
     */
    @POST("user/v1/app/setting/key_handle/bind")
    Call<BaseModel> bindKeyboard(@Body KeyOperationInfo info);

    /**
     * 增加使用数量
     */
    @POST("user/v2/app/setting/key_handle/add_use")
    Call<BaseModel> addKeyUse(@Body IdBean id);

    /**
     * 上传文件
     */
    @POST("user/v2/app/setting/key_handle/upload")
    Call<BaseModel> uploadFile(@Body FileInfo fileInfo);

    /**
     * 图标配置
     */
    @GET("user/v1/icon/clocked")
    Call<IconConfig> getIconConfig(@Query("kind") String kind);

    /**
     * 点赞
     */
    @POST("user/v2/app/setting/key_handle/like")
    Call<BaseModel> like(@Body FileLikeState likeState);

    /**
     * 上传文件到服务器
     */
    @Multipart
    @POST("upload_server/up_collect_file")
    Call<UploadModel> uploadFile(@Part List<MultipartBody.Part> parts);

    /**
     * 收藏
     */
    @POST("user/v2/app/setting/key_handle/collect")
    Call<BaseModel> collect(@Body FileCollectState likeState);

    /**
     * qq登陆
     */
    @FormUrlEncoded
    @POST("auth/login/user_bind_qq")
    Call<BaseModel> bindQq(@Field("auth_code") String authCode);

}
