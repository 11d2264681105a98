/*
 * Sends a TV's play count, total play time and MAC address to the server and hands the returned
 * screensaver settings to the caller's callback. The three values go into a map, which is passed
 * through ParamsAndResultUtil.getBase64Params before the getTvScreenData request is made. The
 * request runs on an IO thread and its result is delivered on the Android main thread, so the
 * callback may touch views.
 */
package com.elrolor.huidenglibrary.screen;

import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.callback.ElroLorAction;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.elrolor.hdbaselibrary.retrofit.Network;
import com.elrolor.hdbaselibrary.retrofit.utils.ParamsAndResultUtil;
import com.elrolor.huidenglibrary.common.IHuiDengApi;
import com.elrolor.huidenglibrary.screen.entity.GetScreenDataResult;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ScreenServiceImp implements ScreenService {
    @Override
    public void updateInfo(long total_playtime_, int play_count_, String mac_, final YRequestCallback<GetScreenDataResult> callback) {
        // Keys keep the trailing underscore used by the request parameters; getTvScreenData
        // receives only the encoded form of this map, not the raw values.
        Map<String, Object> params = new HashMap<>();
        params.put("play_count_", play_count_);
        params.put("total_playtime_", total_playtime_);
        params.put("mac_",mac_);
        // Errors thrown by the request go to the ElroLorAction built around the same callback, so
        // the Action1 below only ever sees parsed results.
        Network.getApi(IHuiDengApi.class)
                .getTvScreenData(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<GetScreenDataResult>>() {
                    @Override
                    public void call(ElroLorResult<GetScreenDataResult> result) {
                        // A result that is not a success goes to onFailed with code 0 and the
                        // server's message, as in HomeNewServiceImp.
                        if (result.isSuccess()) {
                            // The anonymous TypeToken subclass keeps the GetScreenDataResult type
                            // at runtime, so getData can turn the result's data into that class.
                            callback.onSuccess(result.getData(new TypeToken<GetScreenDataResult>() {
                            }.getType()));
                        } else {
                            callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }
}
