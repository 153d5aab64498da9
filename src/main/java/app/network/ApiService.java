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

import uadhe.abvbv;
import uadhe.aiwjr_2;
import uadhe.efjfv_2;
import uadhe.ejevi_2;
import uadhe.nrapw_2;
import uadhe.ovfui_2;
import uadhe.ovuhi_2;
import uadhe.pjlfi_2;
import uadhe.vevfo_2;
import uadhe.zjjuh_2;

/**
 * Endpoint paths are relative, so each resolves against the base URL of the Retrofit instance that
 * created the service.
 */
public interface ApiService {


    /**
     * 保存键鼠配置
     *
     * @param model 配置实体
     * @return 结果
     */
    @vevfo_2("user/v1/app/setting/key/save")
    Call<PostPCControllerResponse> saveKey(@efjfv_2 KeyboardSettingBean model);

    /**
     * 我的键鼠配置列表
     */
    @abvbv("user/v2/app/setting/key_handle/list")
    Call<MyControllerListModel> listKeyHandles(@aiwjr_2("index") int index, @aiwjr_2("offset") int offset, @aiwjr_2("operation_type") int operation_type);

    /**
     * 选择的键鼠列表
     *
     * @param search    搜索名称
     */
    @abvbv("user/v2/app/setting/key_handle/list")
    Call<MyControllerListModel> searchKeyHandles(@aiwjr_2("index") int index, @aiwjr_2("offset") int offset, @aiwjr_2("operation_type") int operation_type, @aiwjr_2("search") String search);

    /**
     * 键鼠配置详情
     */
    @abvbv("user/v1/app/setting/key/info")
    Call<KeyBoardModel> getKeyInfo(@aiwjr_2("file_id") int file_id, @aiwjr_2("operation_type") int operation_type, @aiwjr_2("file_uid") int file_uid);

    /**
     * 修改键鼠名称
     */
    @nrapw_2
    @zjjuh_2("user/v1/app/setting/key_handle/rename")
    Call<BaseModel> renameKeyHandle(@ejevi_2("file_id") int file_id, @ejevi_2("name") String name);

    /**
     * 删除键鼠配置
     */
    @ovuhi_2("user/v1/app/setting/key_handle/del")
    Call<BaseModel> deleteKeyHandle(@aiwjr_2("file_id") int file_id);

    /**
     * 手柄配置详情
     *
     * @param game_id        游戏id
     */
    @abvbv("app/user/handpad/detail")
    Call<HandleModel> getHandpadDetail(@aiwjr_2("gameid") int game_id, @aiwjr_2("operation_type") int operation_type);

    /**
     * 提示
     */
    @abvbv("user/v1/tips")
    Call<BaseHttpRes<TipRes>> getTips();

    /**
     * 手柄详情
     */
    @abvbv("user/v1/app/setting/handle/info")
    Call<HandleModel> getHandleInfo(@aiwjr_2("file_id") int file_id, @aiwjr_2("operation_type") int operation_type, @aiwjr_2("file_uid") int file_uid);

    /**
     * 保存手柄
     */
    @vevfo_2("user/v1/app/setting/handle/save")
    Call<PostPCControllerResponse> saveHandle(@efjfv_2 HandpadControllerBean model);

    /**
     * 根据游戏id获取绑定信息
     *
     * @param game_id 游戏id
     */
    @abvbv("user/v1/app/setting/key_handle/bind_info")
    Call<BindKeyModel> getBindInfo(@aiwjr_2("game_id") String game_id);

    /**
     * 绑定键鼠
     */
    @vevfo_2("user/v1/app/setting/key_handle/bind")
    Call<BaseModel> bindKeyHandle(@efjfv_2 KeyOperationInfo info);

    /**
     * 增加使用数量
     */
    @vevfo_2("user/v2/app/setting/key_handle/add_use")
    Call<BaseModel> addKeyUse(@efjfv_2 IdBean id);

    /**
     * 上传文件
     */
    @vevfo_2("user/v2/app/setting/key_handle/upload")
    Call<BaseModel> uploadKeyHandle(@efjfv_2 FileInfo fileInfo);

    /**
     * 图标配置
     */
    @abvbv("user/v1/icon/clocked")
    Call<IconConfig> getClockedIcon(@aiwjr_2("kind") String kind);

    /**
     * 点赞
     */
    @vevfo_2("user/v2/app/setting/key_handle/like")
    Call<BaseModel> likeKeyHandle(@efjfv_2 FileLikeState likeState);

    /**
     * 上传文件到服务器
     */
    @ovfui_2
    @vevfo_2("upload_server/up_collect_file")
    Call<UploadModel> uploadCollectFile(@pjlfi_2 List<MultipartBody.Part> parts);

    /**
     * 收藏
     */
    @vevfo_2("user/v2/app/setting/key_handle/collect")
    Call<BaseModel> collectKeyHandle(@efjfv_2 FileCollectState likeState);

    /**
     * qq登陆
     */
    @nrapw_2
    @vevfo_2("auth/login/user_bind_qq")
    Call<BaseModel> bindQq(@ejevi_2("auth_code") String authCode);

}
