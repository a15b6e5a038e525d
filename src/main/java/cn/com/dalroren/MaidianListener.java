package cn.com.dalroren;

import org.json.JSONObject;

/**
 * @Description 埋点监听
 */

public interface MaidianListener{
    /**
     * jsonObject：传到那一页的JSONObject值，接口回调相关数据
     */
   void putDate(JSONObject jsonObject);
}
