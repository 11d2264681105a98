/*
 * Stores the current user in ShareDataManager key-value storage. The whole UserInformation goes in
 * as Gson JSON under user_info, and a few fields are also copied under their own keys. Those keys
 * are user_id, user_phone, nick_name, password_status_ and show_price. getUserId reads the id back
 * as a String.
 */
package com.elrolor.huidenglibrary.userinfo;

import com.google.gson.Gson;
import com.elrolor.huidenglibrary.HDLibrary;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;
import com.elrolor.yunshllibrary.storage.ShareDataManager;

public class UserinfoUtil {

    /**
     * Deletes first, so the four keys that deleteUserInfo covers are cleared even when information
     * is null and saveUserInfo only removes user_info.
     */
    public static void updateUserInfo(UserInformation information){
        deleteUserInfo();
        saveUserInfo(information);
    }

    public static void saveUserInfo(UserInformation information) {
        // A null user removes only user_info; the separate field keys are left as they were.
        if (information == null) {
            ShareDataManager.getInstance().delete(HDLibrary.getLibrary().getContext(), "user_info");
            return;
        }
        // Saves run one after another with no rollback, so an exception midway leaves the earlier
        // keys written and the later ones unchanged.
        try {
            ShareDataManager.getInstance().save(HDLibrary.getLibrary().getContext(), "user_info", new Gson().toJson(information));
            // The numeric id is stored as text via String.valueOf, which is why getUserId returns
            // a String.
            ShareDataManager.getInstance().save(HDLibrary.getLibrary().getContext(), "user_id", String.valueOf(information.getId_()));
            ShareDataManager.getInstance().save(HDLibrary.getLibrary().getContext(), "user_phone", information.getPhone_());
            ShareDataManager.getInstance().save(HDLibrary.getLibrary().getContext(), "nick_name", information.getNickname_());
            ShareDataManager.getInstance().save(HDLibrary.getLibrary().getContext(), "password_status_", information.getPassword_status_());
            ShareDataManager.getInstance().save(HDLibrary.getLibrary().getContext(), "show_price", String.valueOf(information.getShow_price_()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * password_status_ and show_price are not removed here; they keep their values until the next
     * saveUserInfo overwrites them.
     */
    public static void deleteUserInfo(){
        try {
            ShareDataManager.getInstance().delete(HDLibrary.getLibrary().getContext(), "user_info");
            ShareDataManager.getInstance().delete(HDLibrary.getLibrary().getContext(), "user_id");
            ShareDataManager.getInstance().delete(HDLibrary.getLibrary().getContext(), "user_phone");
            ShareDataManager.getInstance().delete(HDLibrary.getLibrary().getContext(), "nick_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getUserId() {
        // Reads without a Context, unlike the save and delete calls above.
        return ShareDataManager.getInstance().getPara("user_id");
    }
}
