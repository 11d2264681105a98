/*
 * Implements the configuration calls on top of the ShareDataManager key-value store; address
 * refresh is handed to the DataAutoInitService singleton.
 */
package com.elrolor.huidenglibrary.config;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.appinfo.AppInfoBean;
import com.elrolor.huidenglibrary.HDLibrary;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.utils.TextUtil;

public class ConfigServiceImp implements ConfigService {
    @Override
    public void replaceApi() {

    }

    @Override
    public void getAppVersion() {

    }

    @Override
    public void refreshAddress() {
        DataAutoInitService.getInstance().loadAddress();
    }
    @Override
    public AppInfoBean getServerAppInfoBean() {
        // Reads the JSON that DataAutoInitService.saveAppInfo stores under app_info; returns null
        // when nothing has been stored yet.
        String appInfoJson= ShareDataManager.getInstance().getPara("app_info");
        if(TextUtil.isNotEmpty(appInfoJson)){
            Gson gson=new Gson();
            return  gson.fromJson(appInfoJson,new TypeToken<AppInfoBean>(){}.getType());
        }
        return  null;
    }

    @Override
    public boolean isFirstStart() {
       // Both branches store false, so the first call after install returns true and every later
       // call returns false, including a second call in the same launch.
       String str=ShareDataManager.getInstance().getPara("is_app_first_start");
       if(str!=null&&str.equals("false")){
           ShareDataManager.getInstance().save(HDLibrary.getLibrary().getContext(), "is_app_first_start", "false");
          return  false;
       }else {
           ShareDataManager.getInstance().save(HDLibrary.getLibrary().getContext(), "is_app_first_start", "false");
           return  true;
       }
    }
}
